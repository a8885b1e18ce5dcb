/*
 * Pages a report by limit and offset; the one-argument constructor starts at offset 0.
 */
package gtt.android.apps.bali.model.request;

public class ReportReq implements Request
{
    public int limit;
    public int offset;

    public ReportReq(int limit, int offset)
    {
        this.limit = limit;
        this.offset = offset;
    }

    public ReportReq(int limit)
    {
        this.limit = limit;
        this.offset = 0;
    }
}
