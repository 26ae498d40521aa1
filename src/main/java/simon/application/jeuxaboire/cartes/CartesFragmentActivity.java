/*
 * Hosts the card screen. It chooses the red dark or light style and the matching action-bar icon
 * from Util's theme, shows an up arrow that just finishes the activity, and loads an ad.
 */
package simon.application.jeuxaboire.cartes;

import android.os.Bundle;
import android.view.MenuItem;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class CartesFragmentActivity extends TrackingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to affect the inflated views.
		super.setTheme((Util.getTheme() == Util.Theme.DARK) ? R.style.red_dark : R.style.red_light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_act_cartes);

		getSupportActionBar().setIcon((Util.getTheme() == Util.Theme.DARK) ? R.drawable.ic_ab_cartes_n_dark
		        : R.drawable.ic_ab_cartes_n_light);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Util.loadAd(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			// Other items are left unhandled so the framework can route them elsewhere.
			return false;
		}
	}

}
