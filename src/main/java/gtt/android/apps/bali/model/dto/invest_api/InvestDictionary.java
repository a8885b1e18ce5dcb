/*
 * Looks up error messages in a caller-supplied string map by putting the error_ prefix in front of
 * an error code.
 */
package gtt.android.apps.bali.model.dto.invest_api;

import java.util.Map;

public class InvestDictionary
{

    public static String ERROR_PREFIX = "error_";
    private Map<String, String> mDictionary;

    public InvestDictionary(Map<String, String> dictionary)
    {
        mDictionary = dictionary;
    }

    public String getErrorMessage(String error)
    {
        // For code x the key is error_x; a code with no entry in the map gives null.
        return mDictionary.get(ERROR_PREFIX + error);
    }

}
