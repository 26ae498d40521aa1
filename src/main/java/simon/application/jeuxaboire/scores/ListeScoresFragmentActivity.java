/*
 * Hosts the score-list screen, choosing the yellow dark or light style before super.onCreate so
 * the layout is inflated with it, matching the action-bar icon to the theme, enabling Up
 * navigation and loading an ad.
 */
package simon.application.jeuxaboire.scores;

import android.os.Bundle;
import android.view.MenuItem;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class ListeScoresFragmentActivity extends TrackingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.yellow_dark : R.style.yellow_light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_act_liste_scores);
		getSupportActionBar().setIcon(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_ab_scores_n_dark : R.drawable.ic_ab_scores_n_light);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Util.loadAd(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up arrow is handled here, by closing the activity; other items return false so
		// the fragment's menu handling receives them.
		boolean handled = false;
		switch(item.getItemId()) 
		{
		case android.R.id.home:
			ListeScoresFragmentActivity.this.finish();
			handled = true;
			break;
		}
		return handled;
	}

}
