/*
 * Describes the calling app by name and version plus an int timezone offset. The two-argument
 * constructor leaves the offset at 0, and the no-argument constructor leaves every field at its
 * default.
 */
package gtt.android.apps.bali.model.request;

import gtt.android.apps.bali.model.dto.Dto;

public class AppClient implements Dto
{
    public String app;
    public String version;
    public int timezone_offset;

    public AppClient()
    {
    }

    public AppClient(String app, String version)
    {
        this.app = app;
        this.version = version;
    }

    public AppClient(String app, String version, int timezone_offset)
    {
        this.app = app;
        this.version = version;
        this.timezone_offset = timezone_offset;
    }

}
