package gtt.android.apps.bali.view.navigation.calendar_events.model.request;

import gtt.android.apps.bali.model.request.Request;

/**
 * News request object carrying the requested locale.
 */
public class NewsReq implements Request {

    public String locale;

    /**
     * The locale string is stored as given, with no check for null or format.
     */
    public NewsReq(String locale){
        this.locale = locale;
    }
}
