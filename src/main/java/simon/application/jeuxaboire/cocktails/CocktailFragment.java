/*
 * Shows one cocktail's details and lets the user mark it as a favourite or cast a single vote on
 * it. updateCocktail saves the id in the default shared preferences, loads the cocktail through
 * Repertoire and calls renderComponents, which fills or hides the views. Both then invalidate the
 * options menu, so onPrepareOptionsMenu rebuilds the favourite icon, the vote counts and the
 * checked vote from the current cocktail. A vote runs in RateTask off the UI thread. On a "TRUE"
 * reply the vote is recorded through Util, the cached counts are bumped and the screen is drawn
 * again.
 */
package simon.application.jeuxaboire.cocktails;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.API;
import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class CocktailFragment extends Fragment {
    /**
     * The vote request in progress, or null. finishTask clears it when the task ends or is
     * cancelled, and another tap while it runs is ignored.
     */
    private RateTask rateTask;

    private TextView title;
    private TextView ingredients;
    private TextView recette;
    private TextView astuces;
    private TextView decors;
    private ImageView image;
    private RatingBar popularity;
    private LinearLayout astuces_layout;
    private LinearLayout decors_layout;
    private ScrollView scroll;

    /**
     * Null until updateCocktail finds a cocktail. While null, the view is hidden, the favourite
     * and vote items are hidden and menu clicks are consumed without effect.
     */
    private Cocktail cocktail;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.frag_cocktail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up once here, so updateCocktail and renderComponents can only run
        // after the view exists.
        title = (TextView) view.findViewById(R.id.title);
        ingredients = (TextView) view.findViewById(R.id.ingredients);
        recette = (TextView) view.findViewById(R.id.recette);
        astuces = (TextView) view.findViewById(R.id.astuces);
        decors = (TextView) view.findViewById(R.id.decors);
        image = (ImageView) view.findViewById(R.id.image);
        popularity = (RatingBar) view.findViewById(R.id.r_popularity);

        astuces_layout = (LinearLayout) view.findViewById(R.id.astuces_layout);
        decors_layout = (LinearLayout) view.findViewById(R.id.decors_layout);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
    }

    /**
     * Mets à jour le cocktail affiché.
     *
     * @param idCocktail L'id du cocktail
     */
    public void updateCocktail(String idCocktail)
    {
        // The id is written under "idCocktail" with commit, which writes synchronously before the
        // cocktail is loaded.
        SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = mgr.edit();
        editor.putString("idCocktail", idCocktail);
        editor.commit();

        // The id string is parsed as an int, so it must hold a decimal number such as "12".
        cocktail = Repertoire.getCocktail(getActivity(), Integer.valueOf(idCocktail));
        renderComponents();
        scroll.smoothScrollTo(0, 0);
        getActivity().supportInvalidateOptionsMenu();// Rend la coche des menus filtres ajour
    }

    private void renderComponents()
    {
        // INVISIBLE hides the content but keeps its space in the layout.
        if(cocktail == null)getView().setVisibility(View.INVISIBLE);
        else {
            getView().setVisibility(View.VISIBLE);
            scroll.smoothScrollTo(0, 0);
            title.setText(cocktail.getTitle());
            image.setImageResource(cocktail.getImage());
            ingredients.setText(cocktail.getIngredientsString());
            recette.setText(cocktail.getRecetteString());
            popularity.setVisibility((cocktail.getRating().getFloatValue() == -1) ? View.GONE : View.VISIBLE);// Cache la popularité si elle n'est pas disponible
            // The rating is set even when the bar is hidden, because the bar's visibility was
            // already chosen on the line above.
            popularity.setRating(cocktail.getRating().getFloatValue());
            String astucesText = cocktail.getAstuces();
            // TextUtils.isEmpty is true for both null and "", so a cocktail without tips hides the
            // whole tips section, title included.
            astuces_layout.setVisibility(TextUtils.isEmpty(astucesText) ? View.GONE : View.VISIBLE);
            astuces.setText(astucesText);
            String decorsText = cocktail.getDecors();
            decors_layout.setVisibility(TextUtils.isEmpty(decorsText) ? View.GONE : View.VISIBLE);
            decors.setText(decorsText);

            getActivity().supportInvalidateOptionsMenu();// Rend la coche des menus filtres ajour
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_frag_rate_fav_cocktail, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Affiche uniquement les options si un cocktail a été selectionné
        menu.findItem(R.id.favoris).setVisible(cocktail != null);
        menu.findItem(R.id.vote_cocktail).setVisible(cocktail != null);

        if(cocktail != null) {
            // A filled star means the cocktail is already a favourite.
            menu.findItem(R.id.favoris).setIcon(Util.isFav(cocktail.getId(), Util.Type.COCKTAIL, getActivity()) ? R.drawable.ic_action_star_10_purple : R.drawable.ic_action_star_0_purple);

            final int plus = cocktail.getRating().getNb_plus();
            final int moins = cocktail.getRating().getNb_moins();

            // The s is added only above one vote. For example, 3 gives "3 " plus the rating string
            // plus "s", while 0 or 1 stays singular.
            menu.findItem(R.id.votePlus_cocktail).setTitle(plus + " " + getString(R.string.rating) + (plus > 1 ? "s" : ""));
            menu.findItem(R.id.voteMoins_cocktail).setTitle(moins + " " + getString(R.string.rating) + (moins > 1 ? "s" : ""));
            // Once a vote is recorded, both items are disabled so the menu cannot send a second
            // one.
            boolean alreadyVoted = Util.hasAlreadyVoted(cocktail.getId(), Util.Type.COCKTAIL, getActivity());
            menu.findItem(R.id.votePlus_cocktail).setEnabled(!alreadyVoted);
            menu.findItem(R.id.voteMoins_cocktail).setEnabled(!alreadyVoted);
            if (alreadyVoted) {// Coche le bouton si celui-ci a déjà été voté
                // A stored vote of 1 is a plus vote, matching the val 1 that votePlus passes to
                // RateTask.
                final boolean positif = (Util.getVote(cocktail.getId(), Util.Type.COCKTAIL, getActivity()) == 1);
                if (positif) {
                    menu.findItem(R.id.voteMoins_cocktail).setChecked(false);
                    menu.findItem(R.id.votePlus_cocktail).setChecked(true);
                } else {
                    menu.findItem(R.id.votePlus_cocktail).setChecked(false);
                    menu.findItem(R.id.voteMoins_cocktail).setChecked(true);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {// Gère les items du menu
        // With no cocktail shown, every item is consumed here and nothing happens.
        if(cocktail != null) {
            switch (item.getItemId()) {
                case R.id.favoris:
                    Util.fav(cocktail.getId(), Util.Type.COCKTAIL, getActivity());
                    // The list's static adapter is refreshed so its favourite marker follows the
                    // change.
                    ListeCocktailsFragment.adapter.notifyDataSetChanged();
                    getActivity().supportInvalidateOptionsMenu();
                    return true;
                case R.id.votePlus_cocktail:
                    // A new vote starts only when no task is held or the held one was cancelled.
                    if (rateTask == null || rateTask.isCancelled()) {
                        // val is 1 for a plus vote and 0 for a minus vote.
                        rateTask = new RateTask(cocktail.getId(), 1);
                        rateTask.execute();
                    }
                    return true;
                case R.id.voteMoins_cocktail:
                    if (rateTask == null || rateTask.isCancelled()) {
                        rateTask = new RateTask(cocktail.getId(), 0);
                        rateTask.execute();
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    /**
     * An inner class, so it reads and clears the fragment's rateTask and cocktail fields and calls
     * renderComponents on the fragment.
     */
    public class RateTask extends AsyncTask<Void, Void, String>
    {
        private final int id;
        private final int val;
        // Taken at the start, since the fragment may be detached before the reply.
        private final Context context = getActivity().getApplicationContext();

        public RateTask(int id, int val)
        {
            this.id = id;
            this.val = val;
        }

        @Override
        protected void onPreExecute()
        {
            // The spinner is the window feature that CocktailFragmentActivity requests before
            // setting its content.
            getActivity().setProgressBarIndeterminateVisibility(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // The server is asked only if no vote is recorded locally. Its reply string is then
            // read in onPostExecute: empty or null means a server error, and "TRUE" means the vote
            // was counted.
            return (Util.hasAlreadyVoted(id, Util.Type.COCKTAIL, context)) ? "ALREADY" : API.submitVote(id, Util.Type.COCKTAIL, val);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Once the screen is left nothing is shown, but a counted vote is still recorded.
            if (!isAdded()) {
                if ("TRUE".equalsIgnoreCase(result))
                    Util.vote(id, Util.Type.COCKTAIL, val, context);
                finishTask();
                return;
            }
            // Any other non-empty reply shows no message, but the spinner is still hidden and the
            // task cleared.
            if(TextUtils.isEmpty(result)){
                Crouton.makeText(getActivity(), R.string.errorServer, Style.ALERT).show();
            }
            else {
                if (result.equalsIgnoreCase("ALREADY"))
                    Crouton.makeText(getActivity(), R.string.alreadyCocktail, new Style.Builder().setBackgroundColorValue(0xFFFFBB33).build()).show();
                if (result.equalsIgnoreCase("TRUE")) {
                    Crouton.makeText(getActivity(), R.string.thanksParticipation, Style.CONFIRM).show();
                    // Recording the vote makes hasAlreadyVoted true, so the next menu rebuild
                    // disables and checks the vote items.
                    Util.vote(id, Util.Type.COCKTAIL, val, getActivity());

                    // The voted cocktail's counts are bumped locally instead of being refetched,
                    // whichever cocktail is shown by now. For example, 4 plus votes with val 1
                    // become 5 plus.
                    Rating rating = Util.getRating(id, Util.Type.COCKTAIL);
                    int nbp = rating.getNb_plus();
                    int nbm = rating.getNb_moins();

                    if (val == 0) nbm += 1;
                    else nbp += 1;

                    Util.cocktailRatings.updateRating(id, nbp, nbm);
                    // Only the shown cocktail gets the new rating, and only if it is still the
                    // voted one.
                    if (cocktail != null && cocktail.getId() == id)
                        cocktail.setRating(Util.getRating(id, Util.Type.COCKTAIL));
                    // renderComponents also invalidates the menu, which updates the vote titles.
                    renderComponents();
                }
            }
            // The spinner is hidden only on this path, because the detached path returns earlier.
            getActivity().setProgressBarIndeterminateVisibility(false);
            finishTask();
        }

        @Override
        protected void onCancelled()
        {
            // Clearing the field lets the next tap start a new vote.
            finishTask();
            super.onCancelled();
        }

        private void finishTask()
        {
            rateTask = null;
        }
    }
}
