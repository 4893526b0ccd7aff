package com.tortatix.zhuxian;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the plug-in needs no R class.
 */
public class ResUtilities {

    public static String GetResStringByName(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int GetResLayoutIdByName(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int findResourcesIdInContextByName(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
