/*
 * Tracks one promo code at a time from the set kept in AppPreferences. An empty string means no
 * code.
 */
package gtt.android.apps.bali.promo;

import android.content.Context;

import gtt.android.apps.bali.AppPreferences;

import java.util.HashSet;

public class PromoCodesManager {

    private AppPreferences mPreferences;
    private String currentCode = "";

    public PromoCodesManager(Context context) {
        mPreferences = AppPreferences.getInstance(context);
    }

    public String getCurrentCode() {
        // When nothing is cached, takes the first code from the set. HashSet order is unspecified,
        // so which of several codes is picked is arbitrary.
        if(currentCode.isEmpty())
        {
            HashSet<String> list = mPreferences.getPromoCodeList();
            if(list.isEmpty()) return "";
            currentCode = list.iterator().next();
            return currentCode;
        }
        return currentCode;
    }

    public void removeLastCode() {
        mPreferences.removePromoCode(currentCode);
        // Clearing the cache makes the next getCurrentCode pick another stored code.
        currentCode = "";
    }

    public void saveCode(String code)
    {
        // Adds the code to the stored set without changing the cached one.
        mPreferences.putPromoCode(code);
    }
}
