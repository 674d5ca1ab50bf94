package com.belmemex.utils;

import android.content.Context;

public class PreHelper {

    /**
     * Both readers use the "BBINS" store. "" and 0 are the fallbacks passed for absent keys.
     */
    public static String getAccount(Context context) {
        String account = new SharedPrefUtil(context, "BBINS").getString("U_ACCOUNT","");
        return account;
    }

    public static int getUserType(Context context) {
        int type = new SharedPrefUtil(context, "BBINS").getInt("U_TYPE",0);
        return type;
    }

}
