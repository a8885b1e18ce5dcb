/*
 * Asks for one option's history by option id at a given bar size; no no-argument constructor
 * exists.
 */
package gtt.android.apps.bali.model.request;

public class OptionHistoryReq implements Request
{
    public long option_id;
    public int bar_size;

    public OptionHistoryReq(long option_id, int bar_size)
    {
        this.option_id = option_id;
        this.bar_size = bar_size;
    }

}
