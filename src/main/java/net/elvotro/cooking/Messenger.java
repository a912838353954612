/*
 * Thin static helpers that show a long-duration toast or write a debug log line under a fixed tag.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Messenger {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void logDebug(String message) {
        Log.d("payam", message);
    }
}
