/*
 * Names an option by id together with rate_value and rate_lts; the constructor stores all three as
 * given.
 */
package gtt.android.apps.bali.model.request;

public class EarlyExerciseReq implements Request
{
    public long option_id;
    public double rate_value;
    public long rate_lts;

    public EarlyExerciseReq()
    {
    }

    public EarlyExerciseReq(long option_id, double rate_value, long rate_lts)
    {
        this.option_id = option_id;
        this.rate_value = rate_value;
        this.rate_lts = rate_lts;
    }

}
