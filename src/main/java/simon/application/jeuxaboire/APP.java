/*
 * Initialises the app-wide theme through Util, creates a Google Analytics tracker from the
 * global_tracker XML configuration, then runs the framework's onCreate.
 */
package simon.application.jeuxaboire;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;

import simon.application.jeuxaboire.utils.Util;

public class APP extends Application {

    @Override
    public void onCreate() {

        Util.initTheme();

        GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);

        super.onCreate();
    }
}
