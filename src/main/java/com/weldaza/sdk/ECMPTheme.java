package com.weldaza.sdk;

import android.graphics.Color;

/**
 * Colours and switches for every SDK screen. The host sets the public fields it wants to change
 * and passes the theme to ECMPActivity.buildIntent; the screens read the fields directly through
 * ThemeManager. A new theme starts with the SDK's default light look.
 */
public class ECMPTheme {

    /** Window background behind the screens (dims the host when the content is smaller). */
    public int overlayColor = Color.parseColor("#99000000");
    /**
     * Passed to Color.parseColor like the others; each new theme parses these strings again, and a
     * malformed one would throw IllegalArgumentException.
     */
    public int statusBarColor = Color.parseColor("#1F2A44");

    /** Header bar of the screens and the items on it (back, close, info icons, titles). */
    public int navigationBarColor = Color.parseColor("#FFFFFF");
    /**
     * Colour of the back, close and info icons and the titles on the header bar.
     */
    public int navigationBarItemsColor = Color.parseColor("#1F2A44");

    /** Accent of buttons, progress spinners, selection marks and dialog buttons. */
    public int primaryTintColor = Color.parseColor("#1E6FD9");

    /** Input fields, list rows and cards. */
    public int fieldBackgroundColor = Color.parseColor("#F1F3F6");
    public int fieldTextColor = Color.parseColor("#1B1B1B");
    public int fieldPlaceholderTextColor = Color.parseColor("#8A8F98");
    public int fieldImageTintColor = Color.parseColor("#6B7280");

    /** Pay / done buttons. The enabled background is primaryTintColor. */
    public int actionButtonTextColor = Color.parseColor("#FFFFFF");
    /**
     * Used only while the button is disabled; enabled it uses actionButtonTextColor on
     * primaryTintColor.
     */
    public int actionButtonDisableTextColor = Color.parseColor("#F5F5F5");
    public int actionButtonDisableBackgroundColor = Color.parseColor("#A9B4C2");

    /** Menu items such as the cancel button and the payment information icon. */
    public int menuTextColor = Color.parseColor("#1E6FD9");
    /** Secondary texts: descriptions, hints under fields, small captions. */
    public int supportiveTextColor = Color.parseColor("#5F6570");

    /** Background of screens shown as a card over the overlay. */
    public int modalBackgroundColor = Color.parseColor("#FFFFFF");
    /** Background of screens that fill the whole window. */
    public int fullScreenBackgroundColor = Color.parseColor("#FFFFFF");

    /** Selected item mark and its background. */
    public int selectorColor = Color.parseColor("#1E6FD9");
    /**
     * Fill behind the selected item, drawn under the selectorColor mark.
     */
    public int selectorBackgroundColor = Color.parseColor("#E3EDFB");

    /** Rows and cards are drawn with a shadow background instead of a flat one. */
    public boolean showShadow = true;
    /** Method and card logos use their light variants on the selection screens. */
    public boolean showLightAPSLogosOnSelection = false;
    /** Payment method rows show the method name next to the logo. */
    public boolean isShowNameAPS = true;

    /**
     * All defaults come from the field initialisers; the constructor adds nothing.
     */
    public ECMPTheme() {
    }
}
