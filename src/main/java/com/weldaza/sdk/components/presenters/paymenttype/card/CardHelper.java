/*
 * Wires a card form's PAN, holder, expiry and CVV views to validators, and reports the form's
 * overall validity to a listener after each edit of the PAN, holder or CVV. The PAN goes through
 * CardFieldManager, which detects the card brand from the typed number. It then resizes the CVV
 * limit, the formatting watcher and the minimum validation length to that brand's parameters. Each
 * FieldValidator owns the focus listener and a text watcher on its field, and swaps the field
 * background between focus, default and error drawables as the text is checked. All these pieces
 * share the current brand parameters, which start as DEFAULT.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.validators.ECMPPanValidator;

import java.util.regex.Pattern;

/**
 * Helper class to work with card views
 */
class CardHelper {
    private final EditText cardPan;
    private final EditText cardHolder;
    private final TextView cardDate;
    private final EditText cardCvv;
    /**
     * Created before the brand parameters are first applied; its validator registers the first
     * text watcher on the PAN field.
     */
    private final CardFieldManager cardFieldManager;
    private final FieldValidator cardHolderValidator;
    private final FieldValidator cvvValidator;
    private ImageView cardPanIcon;
    /**
     * Brand parameters in effect, read by the CVV validator, the PAN length check and the watcher
     * sizes.
     */
    private CardFieldParamsLogo currentCardFieldParams;
    private CardHelperListener listener;
    /**
     * When false, valid() ignores the CVV field.
     */
    private boolean validateCVV;


    CardHelper(Activity activity,
               EditText cardPan,
               final EditText cardHolder,
               TextView cardDate,
               final EditText cardCvv,
               ImageView cardPanIcon,
               boolean validateCVV) {
        this.cardPan = cardPan;
        this.cardHolder = cardHolder;
        this.cardDate = cardDate;
        this.cardCvv = cardCvv;
        this.validateCVV = validateCVV;
        this.cardFieldManager = new CardFieldManager(this.cardPan);

        // Runs before cardPanIcon is assigned, so this first call only sets the CVV length filter
        // and skips the icon.
        updateCardFieldParams(CardFieldParamsLogo.DEFAULT);

        // The holder must be non-empty and contain only capitals, spaces, dots, apostrophes and
        // hyphens. It must also split into more than one word and pass isValidCardHolder(). Its
        // size of Integer.MAX_VALUE is never reached while typing, so its background is updated
        // only on focus change.
        final Pattern holderInputPattern = Pattern.compile("^[A-Z .'\\-]+$");
        cardHolderValidator = new FieldValidator(this.cardHolder, Integer.MAX_VALUE) {
            @Override
            public boolean validate() {
                Editable editable = cardHolder.getText();

                if (editable.length() > 0 &&
                        holderInputPattern.matcher(editable).find() &&
                        editable.toString().split("\\s+").length > 1 &&
                        isValidCardHolder(editable.toString())) {
                    return true;
                } else {
                    return false;
                }
            }
        };


        // AllCaps upper-cases typed letters so they can match the capitals-only pattern.
        this.cardHolder.setFilters(
                new InputFilter[]{new InputFilter.AllCaps()});

        this.cardPanIcon = cardPanIcon;
        // The typing threshold is fixed at the CVV length at construction, while validate()
        // compares against the brand length in effect at call time.
        cvvValidator = new FieldValidator(cardCvv, currentCardFieldParams.cvvLength) {
            @Override
            public boolean validate() {
                return cardCvv.length() == currentCardFieldParams.cvvLength;
            }
        };

        cardPan.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkValidityForListener();
            }
        });

        cardHolder.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkValidityForListener();
            }
        });

        cardCvv.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Hides the keyboard once the CVV has 3 or more characters, before reporting form
                // validity.
                if (s.length() >= 3) {
                    EcmpUtils.hideKeyboard(activity);
                }
                checkValidityForListener();
            }
        });
    }

    /**
     * Requires exactly two parts when split on single spaces, one at least 2 characters long and
     * the other at least 1. "JO D" and "J DO" pass, and "J D" fails. Three words fail, and so does
     * a double space, which yields an empty middle part.
     */
    private boolean isValidCardHolder(String text) {
        String[] splitString = text.split(" ");

        if (splitString.length != 2) {
            return false;
        }

        String firstName = splitString[0];
        String lastName = splitString[1];

        return (firstName.length() >= 1 && lastName.length() >= 2) || (firstName.length() >= 2 && lastName.length() >= 1);
    }

    /**
     * Replaces the CVV length filter and trims text already longer than the new length, so a
     * 4-character CVV is cut to 3 when the brand's cvvLength becomes 3. The icon gets the theme
     * tint only for DEFAULT; brand icons get a transparent filter.
     */
    private void updateCardFieldParams(CardFieldParamsLogo cardFieldParams) {
        this.currentCardFieldParams = cardFieldParams;
        if (cardPanIcon != null) {
            if (currentCardFieldParams == CardFieldParamsLogo.DEFAULT) {
                cardPanIcon.setColorFilter(ThemeManager.getInstance().getTheme().fieldImageTintColor);
            } else {
                cardPanIcon.setColorFilter(Color.TRANSPARENT);
            }
            this.cardPanIcon.setImageResource(currentCardFieldParams.icon);
        }

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(cardFieldParams.cvvLength);
        this.cardCvv.setFilters(filters);

        if(cardCvv.getText().length() > cardFieldParams.cvvLength) {
            cardCvv.setText(cardCvv.getText().subSequence(0, cardFieldParams.cvvLength));
        }
    }

    public void setCardHelperListener(CardHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Recomputes every field's validity on each call instead of caching it. With no listener set,
     * nothing is reported.
     */
    public void checkValidityForListener() {
        if (listener != null) {
            listener.onAllFieldValidationChange(valid());
        }
    }

    boolean isPanValid() {
        return cardFieldManager.mCardValidator.validate();
    }

    boolean isHolderValid() {
        return cardHolderValidator.validate();
    }

    boolean isCvvValid() {
        return cvvValidator.validate();
    }

    /**
     * Only checks that some date text is present; the text is not parsed here.
     */
    boolean isDateValid() {
        return cardDate.getText().length() > 0;
    }

    /**
     * All checks run even after one fails.
     */
    boolean valid() {
        boolean isPanValid = isPanValid();
        boolean isHolderValid = isHolderValid();
        boolean isDateValid = isDateValid();

        boolean isCvvValid = true;
        if (validateCVV) {
            isCvvValid = isCvvValid();
        }

        return isPanValid && isHolderValid && isDateValid && isCvvValid;
    }

    /**
     * Returns the PAN with the formatting spaces and any other non-digits removed.
     */
    String getPan() {
        return getDigits(cardPan.getText());
    }

    String getHolder() {
        return cardHolder.getText().toString();
    }

    String getCvv() {
        return cardCvv.getText().toString();
    }

    /**
     * Counts digits only, so the spaces added by the formatting watcher do not count toward the
     * brand's minimum and maximum. A number that fits the range must also pass the Luhn check.
     */
    private boolean isCardValid() {
        String text = getDigits(cardPan.getText());
        return (text.length() >= currentCardFieldParams.minLength && text.length() <= currentCardFieldParams.maxLength)
                && new ECMPPanValidator().checkForLuhn(text);
    }

    private static String getDigits(Editable text) {
        return text.toString().replaceAll("\\D", "");
    }

    private class CardFieldManager {
        private final int DIVIDER_POSITION = 4;
        private EditText mEditText;
        private CardTextWatcher mCardTextWatcher;
        public CardValidator mCardValidator;

        /**
         * The validator adds its watcher in its constructor, so on each PAN change it runs before
         * the brand watcher below, as watchers fire in registration order. The 19 and 16 match
         * what updateWatchers() derives for a 16-digit maximum, and 13 is the starting minimum
         * until a brand sets one.
         */
        public CardFieldManager(final EditText editText) {
            mEditText = editText;

            mCardTextWatcher = new CardTextWatcher(19, 16, DIVIDER_POSITION, ' ');
            mCardValidator = new CardValidator(mEditText, 13);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Brand detection waits for more than 6 characters, spaces included. A
                    // non-DEFAULT result is applied, but a DEFAULT result keeps the brand already
                    // detected. The brand resets only when the text drops to 6 characters or
                    // fewer.
                    if (s.length() > 6) {
                        CardFieldParamsLogo cardFieldParams = CardFieldParamsLogo.getByNumber(s.toString(), true);
                        if (cardFieldParams != CardFieldParamsLogo.DEFAULT) {
                            updateCardFieldParams(cardFieldParams);
                        }
                    } else {
                        updateCardFieldParams(CardFieldParamsLogo.DEFAULT);
                    }
                    // Runs on every change and reapplies the current brand's sizes, even when the
                    // brand is unchanged.
                    updateWatchers(currentCardFieldParams);
                }
            });
            mEditText.addTextChangedListener(mCardTextWatcher);
            mEditText.addTextChangedListener(paymentSystemImage());
        }

        /**
         * Sizes the formatting watcher for the brand's maximum digits plus one divider per group
         * of 4, minus one when the last group is full. So 16 digits give 16 + 4 - 1 = 19 symbols,
         * and 19 digits give 19 + 4 = 23. The validator's threshold becomes the brand's minimum
         * length.
         */
        private void updateWatchers(CardFieldParamsLogo cardFieldParams) {
            int panLength = cardFieldParams.maxLength;
            int maxLength = panLength + panLength / DIVIDER_POSITION;
            if (panLength % DIVIDER_POSITION == 0) maxLength -= 1;
            mCardTextWatcher.setTotalSymbols(maxLength);
            mCardTextWatcher.setTotalDigits(panLength);
            mCardValidator.mValueSize = cardFieldParams.minLength;
        }

        private TextWatcher paymentSystemImage() {
            return new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    /**
     * Validates through isCardValid(), and its threshold counts digits rather than characters. It
     * reacts once the typed digits reach the brand's minimum.
     */
    private class CardValidator extends FieldValidator {
        CardValidator(EditText editText, int valueSize) {
            super(editText, valueSize);
        }

        @Override
        public boolean validate() {
            return isCardValid();
        }

        @Override
        public void afterTextChangedInner(Editable s) {
            setBackgroundAndSavePadding(R.drawable.ecmp_background_edit_focus);
            if (getDigits(s).length() >= mValueSize) {
                handleValidation();
            }
        }
    }

    /**
     * Each instance installs its field's only focus-change listener, replacing any earlier one. It
     * also adds a text watcher that forwards to the overridable hooks.
     */
    private abstract class FieldValidator {
        EditText mEditText;
        int mValueSize;

        FieldValidator(EditText editText, int valueSize) {
            mValueSize = valueSize;
            mEditText = editText;
            // On any focus change, a non-empty field is validated, so leaving it shows the error
            // or default background.
            mEditText.setOnFocusChangeListener((view, hasFocus) -> {
                onFocusChangeInner(view, hasFocus);
                if (!TextUtils.isEmpty(editText.getText())) {
                    handleValidation();
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeTextChangedInner(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    afterTextChangedInner(s);
                }
            });
        }

        abstract public boolean validate();

        public void beforeTextChangedInner(CharSequence s, int start, int count, int after) {
        }

        /**
         * Resets to the focus background on every edit, then validates only once the text has at
         * least mValueSize characters. A short partial entry is therefore never marked as an error
         * while typing.
         */
        public void afterTextChangedInner(Editable s) {
            setBackgroundAndSavePadding(R.drawable.ecmp_background_edit_focus);
            if (s.length() >= mValueSize) {
                handleValidation();
            }
        }

        /**
         * Valid text gets the focus background while focused and the default one otherwise.
         * Invalid text gets the error background whatever the focus.
         */
        public boolean handleValidation() {
            boolean res = validate();
            if (res) {
                if (mEditText.hasFocus()) {
                    setBackgroundAndSavePadding(R.drawable.ecmp_background_edit_focus);
                } else {
                    setBackgroundAndSavePadding(R.drawable.ecmp_background_edit_default);
                }
            } else {
                setBackgroundAndSavePadding(R.drawable.ecmp_background_edit_error);
            }
            return res;
        }

        public void onFocusChangeInner(View v, boolean hasFocus) {
        }

        /**
         * setBackgroundResource() can replace the view's padding with the drawable's padding, so
         * the four values are saved first and reapplied.
         */
        public void setBackgroundAndSavePadding(int id) {
            int paddingLeft = mEditText.getPaddingLeft();
            int paddingTop = mEditText.getPaddingTop();
            int paddingRight = mEditText.getPaddingRight();
            int paddingBottom = mEditText.getPaddingBottom();
            mEditText.setBackgroundResource(id);
            mEditText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    /**
     * Receives the combined result of valid() after each PAN, holder or CVV edit.
     */
    public interface CardHelperListener {
        void onAllFieldValidationChange(boolean isValid);
    }
}
