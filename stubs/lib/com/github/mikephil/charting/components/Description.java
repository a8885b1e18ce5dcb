// Stand-in for MPAndroidChart v3.1.0's Description (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.components;

/**
 * The chart draws no description text, so only the switch of {@link ComponentBase} remains.
 */
public class Description extends ComponentBase {
}
