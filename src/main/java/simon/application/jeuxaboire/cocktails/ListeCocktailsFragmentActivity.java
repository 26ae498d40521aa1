/*
 * Shows the cocktail list screen, themed purple dark or light from Util.getTheme(), with an up
 * button that finishes the activity and an ad loaded at creation. When the list reports a
 * selection, the id goes to an embedded cocktail viewer if the current layout holds one. Otherwise
 * a separate CocktailFragmentActivity is started for it.
 */
package simon.application.jeuxaboire.cocktails;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class ListeCocktailsFragmentActivity extends TrackingActivity implements ListeCocktailsFragment.OnCocktailSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The theme is applied before super.onCreate so that the views inflated afterwards pick it
		// up.
		super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.purple_dark : R.style.purple_light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_act_liste_cocktails);
		// The progress spinner is enabled as a window feature but starts hidden.
		setSupportProgressBarIndeterminateVisibility(false);

		getSupportActionBar().setIcon((Util.getTheme() == Util.Theme.DARK) ? R.drawable.ic_ab_cocktails_n_dark
		        : R.drawable.ic_ab_cocktails_n_light);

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
			return false;
		}
	}

	/** Shows the selected cocktail in the embedded CocktailFragment if it is in the layout,
	 * otherwise starts CocktailFragmentActivity for it.
	 */
	@Override
	public void onCocktailSelected(String idCocktail, boolean start) {
		Log.e("", "onCocktailSelected with idCocktail = " + idCocktail);
		// Check what fragment is currently shown, replace if needed.
		CocktailFragment viewer = (CocktailFragment) getSupportFragmentManager().findFragmentById(
		        R.id.CocktailFragment);

		// isInLayout is true only when the viewer was declared in this activity's layout, as in a
		// two-pane arrangement, so it can be updated in place.
		if (viewer != null && viewer.isInLayout()) {
			viewer.updateCocktail(idCocktail);
		} else if (!idCocktail.equals("-1") && start) {

			// Reached only when no in-layout viewer exists, the id is not "-1" and the caller
			// passed start as true. The id travels under "uri", with "finish" set to false.
			Intent showContent = new Intent(this, CocktailFragmentActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("finish", false);
			extras.putString("uri", idCocktail + "");
			showContent.putExtras(extras);
			startActivity(showContent);
		}
	}

}
