/*
 * Static helpers show a Toast at once, long or short, from either literal text or a string
 * resource id.
 */
package com.pritatec.pure.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void ToastLg(String message, Context activity) {

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void ToastSht(String message, Context activity) {

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Int overloads use makeText's resource form, so an invalid string resource id makes the
     * lookup throw.
     */
    public static void ToastLg(int messagestr, Context activity) {

        Toast.makeText(activity, messagestr, Toast.LENGTH_LONG).show();
    }

    public static void ToastSht(int messagestr, Context activity) {

        Toast.makeText(activity, messagestr, Toast.LENGTH_SHORT).show();
    }

}
