/*
 * Pairs the first report with the dictionary that resolves its rows; the fragment reads
 * report.total for paging.
 */
package gtt.android.apps.bali.view.history;

import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Report;

public class HistoryViewModel {
    public Report report;
    public Dictionary dictionary;

    public HistoryViewModel(Report report, Dictionary dictionary) {
        this.report = report;
        this.dictionary = dictionary;
    }
}
