// Stands in for AppCompatActivity: the base of the app's screens, on the framework Activity.
package base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity {

    public void dispatchResume() {
        super.onResume();
    }

    public void dispatchPause() {
        super.onPause();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** The action bar's up arrow lands here. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
