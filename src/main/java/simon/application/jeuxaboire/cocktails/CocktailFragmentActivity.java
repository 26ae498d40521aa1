/*
 * Shows a single cocktail full screen, themed before the window is built. The id comes from the
 * "uri" extra and is passed to the layout's CocktailFragment. In landscape the activity closes at
 * once unless the intent carries finish set to false. A missing intent or missing extras count as
 * finish true.
 */
package simon.application.jeuxaboire.cocktails;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class CocktailFragmentActivity extends TrackingActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        // Window features must be requested before any content is set. This one provides the
        // spinner that RateTask shows.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The theme is set before super.onCreate so that it applies to the window being created.
        super.setTheme((Util.getTheme() == Util.Theme.DARK)? R.style.purple_dark : R.style.purple_light);
	    super.onCreate(savedInstanceState);

        String content = "";
        final boolean finish;
        Intent launchingIntent = getIntent();
        if(launchingIntent != null){
            Bundle extras = launchingIntent.getExtras();
            if(extras != null) {
                content = extras.getString("uri");
                if(content == null)content = "";

                finish = extras.getBoolean("finish", true);
            } else finish = true;
        } else finish = true;

        // For example, with no extras in landscape, finish stays true and the activity closes.
        // With finish false, the cocktail is shown in either orientation.
        if(finish && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)finish();
        else {
            setContentView(R.layout.frag_act_cocktail);
            setSupportProgressBarIndeterminateVisibility(false);

            // The fragment is declared in the layout, so it can be found by id once the content
            // view is set.
            CocktailFragment viewer = (CocktailFragment) getSupportFragmentManager().findFragmentById(R.id.CocktailFragment);
            viewer.updateCocktail(content);

            getSupportActionBar().setIcon((Util.getTheme() == Util.Theme.DARK) ? R.drawable.ic_ab_cocktails_n_dark : R.drawable.ic_ab_cocktails_n_light);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Util.loadAd(this);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Returning false lets the fragments handle the item, which is how
                // CocktailFragment's favourite and vote items reach it.
                return false;
        }
    }
}
