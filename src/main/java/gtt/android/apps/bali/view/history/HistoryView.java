/*
 * Presenter callbacks: setData delivers the first page, setReport each later one.
 */
package gtt.android.apps.bali.view.history;

import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.view.DataView;

public interface HistoryView extends DataView<HistoryViewModel, Throwable> {
    void setReport(Report report);
}
