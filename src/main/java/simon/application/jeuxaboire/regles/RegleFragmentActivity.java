/*
 * Hosts a RegleFragment on its own screen and hands it the rule id taken from the starting intent,
 * with an up button that closes the activity. It closes at once instead when the intent's finish
 * flag is true, which is the default, and the device is in landscape.
 */
package simon.application.jeuxaboire.regles;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class RegleFragmentActivity extends TrackingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, and the theme before
        // super.onCreate, so both come first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.green_dark : R.style.green_light);
        super.onCreate(savedInstanceState);

        // Defaults used when the intent has no extras: no id and finishing enabled.
        String content = "";
        boolean finish = true;

        // grab the uri passed by starting intent
        Intent launchingIntent = getIntent();
        if (launchingIntent != null) {
            Bundle extras = launchingIntent.getExtras();
            if (extras != null) {
                content = extras.getString("uri");
                if (TextUtils.isEmpty(content))
                    content = "";
                finish = extras.getBoolean("finish", true);
            }
        }

        // finish if wants to finish and its landscape
        if (!finish
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(R.layout.frag_act_regle);
            setSupportProgressBarIndeterminateVisibility(false);

            RegleFragment viewer = ((RegleFragment) getSupportFragmentManager().findFragmentById(
                    R.id.RegleFragment));
            // The fragment is declared in the layout, so it exists after setContentView; the
            // string from the "uri" extra is passed as the rule id.
            viewer.updateRegle(content);

            getSupportActionBar().setIcon(
                    Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_ab_regles_n_dark
                            : R.drawable.ic_ab_regles_n_light);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Util.loadAd(this);

        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                // Returning false leaves other items to other handlers, such as the fragment's own
                // menu.
                return false;
        }
    }

}
