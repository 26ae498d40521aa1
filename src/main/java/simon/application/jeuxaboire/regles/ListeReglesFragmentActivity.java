package simon.application.jeuxaboire.regles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class ListeReglesFragmentActivity extends TrackingActivity implements
        ListeReglesFragment.OnRegleSelectedListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested, and the theme set, before the content view is
        // created.
        super.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.green_dark : R.style.green_light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_act_liste_regles);

        // The progress spinner starts hidden.
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setIcon(
                Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_ab_regles_n_dark
                        : R.drawable.ic_ab_regles_n_light);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Util.loadAd(this);
        Util.showWarningTranslate(this, ListeReglesFragmentActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                handled = true;
                break;
        }

        // Returning false lets the fragment handle its own menu items, such as sort and filter.
        return handled;
    }

    /**
     * Called by the list fragment when the selection of a rule has changed
     *
     *  @param idRegle the id of the rule to show
     *
     *  @param start when the rule fragment is not in the layout, the rule activity is only
     *               started if start is true
     */
    public void onRegleSelected(String idRegle, boolean start) {
        Log.e("", "onRegleSelected with idRegle = " + idRegle);
        RegleFragment viewer = (RegleFragment) getSupportFragmentManager().findFragmentById(
                R.id.RegleFragment);

        // Would be null in portrait mode (because the fragment regle is not in the xml in this
        // case). Now if this fragment RegleFragment is in the layout then we can update it in
        // order to show the selected rule
        if (viewer != null && viewer.isInLayout()) {
            // In dual pane the viewer is updated in place, including with "-1".
            viewer.updateRegle(idRegle);
        } else if (!idRegle.equals("-1") && start) {
            // Start the rule activity
            Intent showContent = new Intent(this, RegleFragmentActivity.class);
            // Only reached with a real id and start true. "-1" and re-sort notifications never
            // open a new screen.
            Bundle b = new Bundle();
            b.putBoolean("finish", false);
            // The id travels as a String extra under "uri".
            b.putString("uri", "" + idRegle);
            showContent.putExtras(b);
            startActivity(showContent);
        }
    }
}
