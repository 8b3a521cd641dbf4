/*
 * Saves string and boolean settings through one private shared-preferences file that is opened on
 * first use and reused by every later call.
 */
package com.dranobex.kenworth.dealerlocator.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranobex.kenworth.dealerlocator.R;

@SuppressWarnings("ALL")
public class GlobalUtil {

    /**
     * Static field: the context passed first decides which file is opened, and later contexts are
     * ignored.
     */
    static SharedPreferences localDB;

    // private shared preferences file named after the app, cached after first use
    public static SharedPreferences getSettings(Context context) {
        if (localDB == null) {
            localDB = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return localDB;
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putString(key, value);
        // commit writes to storage synchronously before returning, unlike apply.
        editor.commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
