/*
 * Reads the saved account string and user type from the "BBINS" preferences, falling back to an
 * empty string and 0.
 */
package com.belmemex.utils;

import android.content.Context;

public class PreHelper {

    public static String getAccount(Context context) {
        return new SharedPrefUtil(context, "BBINS").getString("U_ACCOUNT","");
    }

    public static int getUserType(Context context) {
        return new SharedPrefUtil(context, "BBINS").getInt("U_TYPE",0);
    }

}
