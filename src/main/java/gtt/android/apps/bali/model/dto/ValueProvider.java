/*
 * Lets callers read a timestamp and a value from any implementing type.
 */
package gtt.android.apps.bali.model.dto;

public interface ValueProvider {

    long getTs();
    double getValue();

}
