/*
 * Shows one game's details in a screen of its own, themed from the saved setting. The "uri" extra
 * is passed as the game id to the fragment's updateJeu, which saves it and fills in the views. In
 * landscape the screen closes at once unless the intent set "finish" to false. The home button
 * closes it.
 */
package simon.application.jeuxaboire.jeux;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class JeuFragmentActivity extends TrackingActivity {

	@Override
	public void onCreate(Bundle icicle) {
		// This has to run before any content is set, and it enables the spinner that the
		// fragment's vote task shows.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.setTheme(Util.getTheme() == Util.Theme.DARK ?
				R.style.blue_dark :
				R.style.blue_light);
		super.onCreate(icicle);

		String uri = "";
		Intent launchingIntent = getIntent();
		boolean finish = true;
		if (launchingIntent != null) {
			Bundle extras = launchingIntent.getExtras();
			if (extras != null) {
				uri = extras.getString("uri");
				if (uri == null) uri = "";
				finish = extras.getBoolean("finish", true);
			}
		}

		// Without a "finish" extra, a landscape launch finishes before inflating the layout.
		if (finish && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		}
		else {
			setContentView(R.layout.frag_act_jeu);
			setSupportProgressBarIndeterminateVisibility(false);
			// On récupère le fragment
			JeuFragment viewer = (JeuFragment) getSupportFragmentManager().findFragmentById(R.id.JeuFragment);

			// On lui dit qu'il doit charger un jeu (réf uri) !
			viewer.updateJeu(uri);

			getSupportActionBar().setIcon(Util.getTheme() == Util.Theme.DARK ?
					R.drawable.ic_ab_jeux_n_dark :
					R.drawable.ic_ab_jeux_n_light);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			Util.loadAd(this);
		}
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home is handled; other items return false.
		boolean value = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				value = true;
				break;
		}
		return value;
	}
}
