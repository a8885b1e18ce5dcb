package com.weldaza.sdk.components;

import com.weldaza.sdk.ECMPTheme;

/**
 * Holds the theme of the SDK screens for the whole process. Until the host sets one, the default
 * theme is used.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private ECMPTheme theme;

    private ThemeManager() {
    }

    /**
     * Created lazily, under the class lock.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * null goes back to the default theme.
     */
    public void setTheme(ECMPTheme theme) {
        this.theme = theme;
    }

    /**
     * Never returns null. The default theme is made on first use and kept until setTheme replaces
     * it.
     */
    public ECMPTheme getTheme() {
        if (theme == null) {
            theme = new ECMPTheme();
        }
        return theme;
    }
}
