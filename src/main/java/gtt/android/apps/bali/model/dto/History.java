/*
 * One history entry that pairs an option with an operation.
 */
package gtt.android.apps.bali.model.dto;

public class History implements Dto {

    public Option option;
    public Operation operation;


}
