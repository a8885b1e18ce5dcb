/*
 * Carries a single long sid, passed to its one constructor.
 */
package gtt.android.apps.bali.model.request;

public class UnsubscribeReq implements Request
{
    public long sid;

    public UnsubscribeReq(long sid)
    {
        this.sid = sid;
    }

}
