/*
 * Shows one error text in a full-width dialog with a close button. The text travels through the
 * fragment arguments: newInstance stores it, onCreate reads it into mMessage, and onViewCreated
 * puts it in the bound TextView. onStart then widens the dialog window.
 */
package gtt.android.apps.bali.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;

public class ErrorMessageDialog extends BaseDialogFragment {
    public static final String MESSAGE = "message";
    private static final String TAG = "ErrorMessageDialog";

    @BindView(R.id.error_message)
    TextView mErrorMessage;
    @BindView(R.id.close_button)
    View mCloseButton;

    private String mMessage = "";

    /**
     * Null becomes an empty string, so a null message shows as blank.
     */
    public static ErrorMessageDialog newInstance(String message) {
        if (message == null) {
            message = "";
        }
        ErrorMessageDialog dlg = new ErrorMessageDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mMessage keeps its empty default.
        if (args == null) {
            return;
        } else {
            mMessage = args.getString(MESSAGE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog window's attributes can be updated. copyFrom
        // keeps the other attributes, and only the width becomes MATCH_PARENT.
        setupWidth();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mErrorMessage.setText(mMessage);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorMessageDialog.this.dismiss();
            }
        });
    }
    
    private void setupWidth(){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if(dialog == null) return;
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
    
    /**
     * Returns the fixed TAG instead of the tag the fragment was shown with.
     */
    @Override
    public String getDialogTag(){
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_error;
    }

}
