/*
 * Builds a full-screen form in the host activity that collects additional payment fields, with one
 * element per field, and reports back through the callbacks. present() replaces the activity
 * content, applies theme and translations, creates the pay button, then adds the field elements.
 * Each element's callbacks recheck every field to enable or disable the button, and track which
 * element is being edited. The tracked element drives the scroll helpers, which keep it above the
 * bottom of the scroll view as the layout changes. Pressing the button freezes the form and hands
 * the same field array, with the clarification flag, to the callbacks.
 */
package com.weldaza.sdk.components.presenters.additionalfields;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement;
import com.weldaza.sdk.components.customelements.ECMPPayButton;
import com.weldaza.sdk.components.interfaces.AdditionalFieldsPresenterCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for display Additional Fields Presenter
 */
public class AdditionalFieldsPresenter extends ECPBasePresenter {
    /**
     * Payment method type handed to every field element created in present().
     */
    private SDKSupportedPaymentMethod.TypeMethod typeMethod;

    private ECMPPayButton doneButton;

    /**
     * Field models shown by the form; the button's enabled state comes from their isValid(), not
     * from the views. Starts as an empty array, so the validity check loops zero times before
     * present() runs.
     */
    private ECMPAdditionalField[] fields;
    private List<ECMPAdditionalFieldElement> fieldElements;
    /**
     * Element that most recently reported it is being edited. It is null when nothing is tracked,
     * which makes the scroll helpers do nothing. Reset by present() and by the pay button.
     */
    private ECMPAdditionalFieldElement lastEditedElement;
    private ImageView imgViewBack;

    private AdditionalFieldsPresenterCallbacks callbacks;

    /**
     * Set by disableUI(); true while a submission is under way.
     */
    private boolean isDisable;
    private boolean isClarification;

    /**
     * Changed only by present() and setIsPresenting(), and read through isPresenting().
     */
    private boolean isPresenting = false;

    public AdditionalFieldsPresenter() {
        this.fields = new ECMPAdditionalField[] {};
        this.fieldElements = new ArrayList<>();
    }

    /**
     * Keys looked up in TranslationsManager for the title and the two pay button labels.
     */
    final private String TITLE_REQUIRED_FIELDS = "title_required_fields";
    final private String BUTTON_PROCEED = "button_proceed";
    final private String BUTTON_PAYMENT_IN_PROGRESS = "button_pay_loading";
    /**
     * Scroll Y recorded after the layout listener's last scroll, used to skip near-identical
     * scrolls.
     */
    private int lastScrollPosition = 0;


    /**
     * Every call rebuilds the screen from scratch: the element list is replaced and
     * lastEditedElement cleared, so state from an earlier presentation does not carry over. An
     * image of -1 means no title image, so the translated text title is shown instead.
     */
    public void present(Activity activity,
                        ECMPAdditionalField[] fields,
                        boolean showBackButton,
                        boolean isClarification,
                        int image,
                        SDKSupportedPaymentMethod.TypeMethod typeMethod,
                        AdditionalFieldsPresenterCallbacks callbacks) {
        final Activity localActivity = activity;
        this.activity = localActivity;

        isPresenting = true;

        this.fields = fields;
        this.callbacks = callbacks;
        this.isClarification = isClarification;

        isDisable = false;

        // A fresh list rather than clear(), so disableUI() and setIsPresenting() reach only the
        // elements of this presentation.
        fieldElements = new ArrayList<>();

        this.typeMethod = typeMethod;

        // Must come first, because every findViewById below resolves against this layout.
        activity.setContentView(R.layout.ecmp_additional_fields_presenter);

        // Looked up before setupTheme() so the theme's tint reaches the back arrow.
        imgViewBack = (ImageView) activity.findViewById(R.id.imgViewBack);

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutMaximumWidth2);
        setupMaximumWidth(activity, linearLayout);

        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        imgViewBack.setOnClickListener(v -> callbacks.onBackPressed());

        // The back arrow and its label are shown or hidden together.
        int visible = showBackButton ? View.VISIBLE : View.GONE;
        imgViewBack.setVisibility(visible);
        activity.findViewById(R.id.textViewBackLabel).setVisibility(visible);

        ImageView closeButtonView = (ImageView) activity.findViewById(R.id.buttonCloseNavigation);
        closeButtonView.setOnClickListener(v -> callbacks.onClosePressed());

        LinearLayout containerLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutMaximumWidth);

        lastEditedElement = null;

        RelativeLayout additionalButtonContainer = (RelativeLayout) activity.findViewById(R.id.additionalButtonContainer);
        // Built after fields and callbacks are stored, because setupPayButton() runs the validity
        // check over this.fields to set the button's starting state, and its press listener uses
        // the callbacks.
        setupPayButton(additionalButtonContainer, activity.getApplicationContext());

        NestedScrollView scrollViewMain = (NestedScrollView) activity.findViewById(R.id.scrollViewMain);

        TextView textViewTitle = (TextView) activity.findViewById(R.id.textViewTitle);
        ImageView textViewImageTitle = (ImageView) activity.findViewById(R.id.imageViewTitle);
        if (image != -1) {
            textViewImageTitle.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.GONE);
            textViewImageTitle.setImageResource(image);
            // With the back button showing, the image loses its START_OF rule and its start
            // margin, and is centred in its parent instead.
            if (imgViewBack.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        textViewImageTitle.getLayoutParams();
                params.removeRule(RelativeLayout.START_OF);
                params.setMarginStart(0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                textViewImageTitle.setLayoutParams(params);
            }
        } else {
            textViewImageTitle.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.VISIBLE);
        }

        // Runs on every global layout pass of the scroll view, such as a resize, and scrolls the
        // edited element back into view. It stays registered for the view's lifetime.
        scrollViewMain.getViewTreeObserver().addOnGlobalLayoutListener(() ->  moveScrollViewToEditFieldForOldVersion(scrollViewMain));

        for (ECMPAdditionalField field : this.fields) {
            ECMPAdditionalFieldElement fieldElement = new ECMPAdditionalFieldElement(activity, field, typeMethod,
                                                    new ECMPAdditionalFieldElement.ECMPAdditionalFieldCallback() {
                @Override
                public void valueDidChange() {
                    // Every edit rechecks all fields, so the button reflects the whole form rather
                    // than this element alone.
                    checkFieldsForValidity();
                    if (lastEditedElement != null) {
                        // Arms a one-shot scroll listener instead of scrolling at once.
                        moveScrollViewToEditFieldFocusableField(scrollViewMain);
                    }
                }

                @Override
                public void beingEditing(ECMPAdditionalFieldElement fieldElement) {
                    // Deselects the previous element so that at most one element shows as
                    // selected.
                    if (lastEditedElement != null && lastEditedElement != fieldElement) {
                        lastEditedElement.setSelected(false);
                    }
                    lastEditedElement = fieldElement;
                }
            });
            fieldElements.add(fieldElement);
            containerLayout.addView(fieldElement);
        }

        // Focus goes to the first element only when it is not a drop-down. A drop-down first field
        // instead has focus cleared from every element and moved to the scroll container. That
        // move is posted so it runs after the current pass, and it leaves no field focused.
        if(fieldElements != null && fieldElements.size() > 0) {
            if (!fieldElements.get(0).getField().isDropDown()) {
                fieldElements.get(0).requestFocusField();
                fieldElements.get(0).setSelected(true);
            } else {
                if (this.fieldElements != null) {
                    for (ECMPAdditionalFieldElement fieldElement : fieldElements) {
                        fieldElement.clearFocusField();
                    }
                    containerLayout.clearFocus();
                    LinearLayout viewGroup = (LinearLayout) findViewById(R.id.scrollViewContainer);
                    if(viewGroup != null){
                        viewGroup.post(() -> {
                            viewGroup.setFocusable(true);
                            viewGroup.setFocusableInTouchMode(true);
                            viewGroup.requestFocus();
                        });
                    }
                }
            }
        }
    }

    /**
     * Scrolls so the bottom of the edited element sits 70 dp above the bottom of the scroll view.
     * At density 2 the offset is 140 px. A 1000 px view and a 100 px element give 1000 - 100 - 140
     * = 760, so an element at Y 1200 scrolls to 440.
     */
    private void moveScrollViewToEditField(NestedScrollView scrollView) {
        if (lastEditedElement != null) {
            final float scale = activity.getResources().getDisplayMetrics().density;
            int offset = (int) ((70 * scale) + 0.5f);

            offset = scrollView.getHeight() - lastEditedElement.getHeight() - offset;
            int lastEditedElementPosition = (int) (lastEditedElement.getY() - offset);
            scrollView.smoothScrollTo(0, lastEditedElementPosition);
        }
    }

    /**
     * Uses the same target as moveScrollViewToEditField(), with two guards. It returns when the
     * last recorded scroll is within 10 px of the target, so repeated layout passes do not restart
     * the scroll. It never scrolls to a negative position, which means the element already fits
     * above the margin.
     */
    private void moveScrollViewToEditFieldForOldVersion(NestedScrollView scrollView) {
        if (lastEditedElement != null) {
            final float scale = activity.getResources().getDisplayMetrics().density;
            int offset = (int) ((70 * scale) + 0.5f);
            offset = scrollView.getHeight() - lastEditedElement.getHeight() - offset;
            float lastEditedElementPosition = lastEditedElement.getY() - offset;

            if (lastScrollPosition < Math.abs(lastEditedElementPosition) + 10 &&
                    lastScrollPosition > Math.abs(lastEditedElementPosition) - 10 ) {
                return;
            }

            if (lastEditedElementPosition < 0) return;
            scrollView.smoothScrollTo(0,(int) lastEditedElementPosition);
            // Read right after the animated scroll starts, so it may hold a position from before
            // the animation ends.
            lastScrollPosition = scrollView.getScrollY();
        }
    }

    /**
     * Adds a listener that, on the next scroll of the view, realigns the edited element and then
     * removes itself. It fires once per call, and each call adds its own listener.
     */
    private void moveScrollViewToEditFieldFocusableField(NestedScrollView scrollViewMain) {
        scrollViewMain.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        moveScrollViewToEditField(scrollViewMain);
                        scrollViewMain.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    });
    }

    /**
     * The button's enabled state is set from the current field validity before it is added to the
     * given container.
     */
    private void setupPayButton(RelativeLayout font, Context context) {
        doneButton = new ECMPPayButton(context, null);
        doneButton.setTitleLoading(TranslationsManager.getText(BUTTON_PAYMENT_IN_PROGRESS, context));
        doneButton.setTitle(TranslationsManager.getText(BUTTON_PROCEED, context));
        // On press, focus is cleared and tracking stopped, so the scroll helpers do nothing while
        // submitting. The form is then frozen, and the fields array itself is handed to the
        // callback.
        doneButton.setPayButtonListener(() -> {
            if (lastEditedElement!= null) {
                lastEditedElement.clearFocusField();
                lastEditedElement = null;
            }
            disableUI(true);
            callbacks.onAdditionalFieldsSubmitPress(fields,isClarification);
        });
        doneButton.setupForAdditionalFields();
        checkFieldsForValidity();

        font.addView(doneButton);
    }

    /**
     * Each view is tinted only if it exists in the current layout. imgViewBack is tinted only if
     * present() found it before this call.
     */
    @Override
    protected void setupTheme (Activity activity) {
        super.setupTheme(activity);

        ImageView closeButton = activity.findViewById(R.id.buttonCloseNavigation);
        if (closeButton != null) {
            closeButton.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
        View header = activity.findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }
        TextView title = activity.findViewById(R.id.textViewTitle);
        if (title != null) {
            title.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
        View backgroundFrameLayout = activity.findViewById(R.id.layoutBackground);
        if (backgroundFrameLayout != null){
            backgroundFrameLayout.setBackgroundColor(ThemeManager.getInstance().getTheme().fullScreenBackgroundColor);
        }
        View bottomPlace = activity.findViewById(R.id.bottomPlace);
        if (bottomPlace != null){
            bottomPlace.setBackgroundColor(ThemeManager.getInstance().getTheme().fullScreenBackgroundColor);
        }

        ImageView paymentInformationButton = activity.findViewById(R.id.paymentInformationButton);
        if (paymentInformationButton != null) {
            paymentInformationButton.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

        if (imgViewBack != null) {
            imgViewBack.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
    }

    /**
     * Passing true disables every element and dims the back arrow to half opacity. Passing false
     * re-enables them, restores full opacity and turns off the pay button's loading state.
     */
    private void disableUI(boolean needToDisable) {
        isDisable = needToDisable;

        if (isDisable) {

            for (ECMPAdditionalFieldElement fieldElement : fieldElements) {
                fieldElement.disableUI(isDisable);
            }

            imgViewBack.setEnabled(false);
            imgViewBack.setAlpha(0.5f);

        } else {
            for (ECMPAdditionalFieldElement fieldElement : fieldElements) {
                fieldElement.disableUI(isDisable);
            }

            imgViewBack.setEnabled(true);
            imgViewBack.setAlpha(1.0f);

            doneButton.showLoading(false);

        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();

        TextView textViewTitle = (TextView)activity.findViewById(R.id.textViewTitle);
        if (textViewTitle != null) {
            textViewTitle.setText(TranslationsManager.getText(TITLE_REQUIRED_FIELDS, context));
        }
    }

    public boolean isPresenting() {
        return isPresenting;
    }

    /**
     * Checks all fields for validity and disables the done button unless every field is valid
     */
    private void checkFieldsForValidity() {
        boolean isValid = true;
        // Checks every field without stopping at the first invalid one. An empty array leaves
        // isValid true, which enables the button.
        for (ECMPAdditionalField field : fields) {
            if (!field.isValid()) {
                isValid = false;
            }
        }
        doneButton.setDisable(!isValid);
    }

    /**
     * Turning presentation off first clears focus from every element of the current presentation.
     */
    public void setIsPresenting(boolean isPresenting){
        if (!isPresenting){
            for (ECMPAdditionalFieldElement fieldElement : fieldElements) {
                fieldElement.clearFocusField();
            }
        }
        this.isPresenting = isPresenting;
    }
}
