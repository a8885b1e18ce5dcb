/*
 * View contract for a promo dialog: dismiss, progress, fill from strings.
 */
package gtt.android.apps.bali.view.promo;

import java.util.List;

public interface PromoDialogView {
    void dismiss();
    void showProgress();
    void initViewModel(List<String> list);
}
