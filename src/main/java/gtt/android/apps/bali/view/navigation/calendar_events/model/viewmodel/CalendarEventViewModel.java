package gtt.android.apps.bali.view.navigation.calendar_events.model.viewmodel;

/**
 * What the drawer shows of the next calendar event: its name, the country's display name and code
 * (for the flag), and ts, the milliseconds left until the event.
 */
public class CalendarEventViewModel {

    private String uid;
    private String countryLabel;
    private String name;
    /**
     * A duration, not a point in time: for example, 90000 means one and a half minutes left. It is
     * 0 until set.
     */
    private long ts;
    /**
     * Used to pick the flag; countryLabel is the text shown.
     */
    private String countryCode;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
