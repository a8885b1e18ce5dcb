/*
 * Adds an operation id to the inherited demo bonus fields.
 */
package gtt.android.apps.bali.model.dto;

public class StaDemoBonusOperation extends StaDemoBonusSettings {

    public int operation_id;

}
