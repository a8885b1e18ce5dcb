// Stand-in for RippleAnimationListener of the RippleEffect "OG" fork
// (com.github.traex.rippleeffect:ripple:1.3.1-OG, not served on Maven Central).
package com.andexert.library;

/**
 * Told by a {@link RippleView} when its ripple animation has ended.
 */
public interface RippleAnimationListener {

    void onRippleAnimationEnd();
}
