/*
 * Error reply holding a code string and a description.
 */
package gtt.android.apps.bali.model.dto;

public class Error implements Dto {

    public String code;
    public String description;
}
