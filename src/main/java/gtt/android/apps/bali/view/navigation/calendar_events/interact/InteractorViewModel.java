package gtt.android.apps.bali.view.navigation.calendar_events.interact;

import gtt.android.apps.bali.view.navigation.calendar_events.model.response.CalendarEvent;
import gtt.android.apps.bali.view.navigation.calendar_events.model.viewmodel.CalendarEventViewModel;

import java.util.Locale;

/***
 * Class for mapping backend response to ViewModel object.
 */
public class InteractorViewModel {

    /**
     * Backend response object
     */
    private CalendarEvent response;

    /**
     * The response is kept by reference and read on every getCalendarViewModel call, so later
     * changes to it show up in new view models.
     */
    public InteractorViewModel(CalendarEvent response) {
        this.response = response;
    }

    /**
     * Creates new ViewModel object from backend's response.
     * @return valid ViewModel object.
     */
    public CalendarEventViewModel getCalendarViewModel() {
        CalendarEventViewModel calendarEventViewModel = new CalendarEventViewModel();
        // The label is derived from the same country code set below, so both always describe one
        // country.
        calendarEventViewModel.setUid(response.getUid());
        calendarEventViewModel.setCountryLabel(createCountryLabel());
        calendarEventViewModel.setName(response.getName());
        calendarEventViewModel.setTs(response.getTs());
        calendarEventViewModel.setCountryCode(response.getCountryCode());
        return calendarEventViewModel;
    }

    /**
     * Creates new String label, which represents country label, from country code.
     * @return country label.
     */
    private String createCountryLabel() {
        // An empty language with only a country gives the country name in the device's default
        // locale; a null country code would throw here.
        return new Locale("", response.getCountryCode()).getDisplayCountry();
    }
}
