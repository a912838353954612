/* Stand-in for the support library's AppCompatActivity: a plain android.app.Activity whose
 * support action bar is the framework action bar. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        // Needs the framework toolbar API of Android 5.0, unlike AppCompat, which works on older
        // versions.
        setActionBar(toolbar);
    }
}
