/*
 * Returns the host activity cast to BaliActivity; any other host type throws ClassCastException.
 */
package gtt.android.apps.bali.view;

public abstract class BaliFragment extends BaseFragment {

    @Override
    public BaliActivity getBaliActivity() {
        return (BaliActivity) getActivity();
    }
}
