/*
 * Base for the app's dialog fragments. A subclass supplies a layout id, and onCreateView inflates
 * it, binds the annotated fields with ButterKnife and asks the dialog window for no title. The
 * Unbinder kept from onCreateView is released in onDestroyView, so each binding is paired with an
 * unbind for the same view.
 */
package gtt.android.apps.bali.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends DialogFragment {
    protected abstract int getLayoutId();

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        removeTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Returns early when getDialog is null, so calling it where no dialog exists does nothing.
     */
    public void removeTitle(){
        Dialog dialog = getDialog();
        if(dialog == null){
            return;
        }
        Window window = dialog.getWindow();
        window.requestFeature(STYLE_NO_TITLE);
    }

    /**
     * Both casts throw ClassCastException if the host activity is not of that type.
     */
    public BaliActivity getBaliActivity(){
        return (BaliActivity) getActivity();
    }
    public BaseActivity getBaseActivity(){
        return (BaseActivity) getActivity();
    }

    public String getDialogTag(){
        return getTag();
    }
}
