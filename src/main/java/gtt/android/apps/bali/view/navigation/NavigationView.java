/*
 * Lists what the navigation screen accepts from outside: account, clock time, turnover bonus,
 * option set and single option changes, logout and a calendar event model or an order to hide it.
 * Data and errors also arrive through DataView, typed as NavigationViewModel and Throwable.
 */
package gtt.android.apps.bali.view.navigation;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.view.DataView;
import gtt.android.apps.bali.view.navigation.calendar_events.model.viewmodel.CalendarEventViewModel;

public interface NavigationView extends DataView<NavigationViewModel,Throwable> {

    void setAccount(Account account);

    void setTime(long millis);

    void setTurnoverBonus(TurnoverBonus turnoverBonus);

    void setOptions(Options options);

    void onOptionChange(Option option);

    void logout();

    void setCalendarEventViewModel(CalendarEventViewModel calendarEventViewModel);

    void hideCalendarEventsView();
}
