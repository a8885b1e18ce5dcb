/*
 * Thin wrappers over Android resources: colors, drawables, dimensions, orientation and view
 * backgrounds through compat calls. It also finds string resources by field name through
 * reflection on R.string. When no matching resource exists, the string helpers return the key
 * itself, so the raw key is shown instead of an error.
 */
package gtt.android.apps.bali.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

import gtt.android.apps.bali.R;

public class ResourcesUtils {
    /**
     * The sentinel that getStringRes returns when no R.string field matches.
     */
    public static final int NOT_FOUND = -1;

    public static final String TAG = "ResourcesUtils";

    private ResourcesUtils(){

    }

    public static int getColor(Context context, int colorId){
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId){
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Resolves a drawable by its resource name in this app's package, so "icon_range" resolves to
     * R.drawable.icon_range.
     */
    public static Drawable getDrawableByName(Context context, String name){
        return getDrawable(context, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    public static float getDimension(Context context, int dimId){
        return context.getResources().getDimension(dimId);
    }

    /**
     * setBackground exists from API 16 (Jelly Bean); earlier releases need setBackgroundDrawable.
     */
    public static void setViewBackground(View view, Drawable d){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(d);
        else
            view.setBackgroundDrawable(d);
    }

    public static void setViewBackground(View view, Context context, int drawableId){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(getDrawable(context, drawableId));
        else
            view.setBackgroundDrawable(getDrawable(context, drawableId));
    }

    /**
     * Reads the static int field of R.string named by pattern. Any failure, such as a missing
     * field, is logged and returns NOT_FOUND.
     */
    public static int getStringRes(String pattern){
        try {
            Field field = R.string.class.getDeclaredField(pattern);
            return field.getInt(null);
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
            return NOT_FOUND;
        }
    }

    public static String getStringByKey(Context context, String key){
        int res = getStringRes(key);

        if (res == NOT_FOUND){
            return key;
        }

        return context.getString(res);
    }

    /**
     * Looks up "<param>_<pattern>", so param "error" and pattern "timeout" look up error_timeout.
     * If that resource is missing, it returns the pattern alone, not the combined key.
     */
    public static String getStringByKey(Context context, String pattern, String param){
        int res = getStringRes(param + "_" + pattern);

        if (res == NOT_FOUND){
            return pattern;
        }

        return context.getString(res);
    }

    public static int getOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }
}
