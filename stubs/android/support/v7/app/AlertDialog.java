/* Stand-in for the support library's v7 AlertDialog: its Builder hands on to
 * android.app.AlertDialog.Builder. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() gives an android.app.AlertDialog here, unlike the support library, whose create()
     * gives its own AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
