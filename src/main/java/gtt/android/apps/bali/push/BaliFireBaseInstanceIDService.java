/*
 * Declares an empty class with no fields or methods.
 */
package gtt.android.apps.bali.push;

public class BaliFireBaseInstanceIDService {
}
