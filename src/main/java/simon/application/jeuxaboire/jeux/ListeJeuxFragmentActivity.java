/*
 * Hosts the game list fragment and receives its selections. In a two-pane layout, a selection is
 * shown in the JeuFragment beside the list. Otherwise, a selection with start true opens
 * JeuFragmentActivity with the game id.
 */
package simon.application.jeuxaboire.jeux;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class ListeJeuxFragmentActivity extends TrackingActivity implements ListeJeuxFragment.OnJeuSelectedListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The theme is chosen before super.onCreate, so the views created afterwards use it.
		super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.blue_dark : R.style.blue_light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_act_liste_jeux);
		setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setIcon(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_ab_jeux_n_dark : R.drawable.ic_ab_jeux_n_light);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Util.loadAd(this);

        Util.showWarningTranslate(this, ListeJeuxFragmentActivity.class.getSimpleName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
			
		default:
			// Returning false lets the fragment's own handler receive the sort and filter items.
			return false;
		}
	}

	@Override
	public void onJeuSelected(String idJeu, boolean start) {
		Log.e("", "onJeuSelected with idJeu = " + idJeu);
		
		JeuFragment viewer = (JeuFragment) getSupportFragmentManager().findFragmentById(R.id.JeuFragment);
	 
	    // A detail fragment in this layout means dual pane, so the game is shown in place whatever
	    // start says.
	    if (viewer != null && viewer.isInLayout()) {	   

	    	viewer.updateJeu(idJeu);
	    }
	    else if (!idJeu.equals("-1")) {
	    	
	    	if(start){
	        	
	        	Intent showContent = new Intent(this, JeuFragmentActivity.class);
	        	Bundle b = new Bundle();
	        	b.putBoolean("finish", false);
	        	// The id goes under the "uri" key, and finish is false, for JeuFragmentActivity to
	        	// read.
	        	b.putString("uri", ""+idJeu);
	        	showContent.putExtras(b);
	        	
	        	startActivity(showContent);
	    	}	    	
	    }
	}

}
