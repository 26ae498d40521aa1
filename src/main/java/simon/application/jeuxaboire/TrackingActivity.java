/*
 * Base activity that reports each screen's visible span to Google Analytics. The start is reported
 * after super.onStart and the stop before super.onStop, so the report sits inside the framework's
 * own transitions.
 */
package simon.application.jeuxaboire;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Base of every screen: an AppCompat activity that reports its start and stop to the analytics
 * set up by APP.
 */
public class TrackingActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
