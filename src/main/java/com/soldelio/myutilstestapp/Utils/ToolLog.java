/*
 * Error-level logging; String.valueOf turns a null message into the text null.
 */
package com.soldelio.myutilstestapp.Utils;

import android.util.Log;

public class ToolLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
