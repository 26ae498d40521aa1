/*
 * Exercises the cocktail list, its search dialog, the detail screen and voting. The filters and
 * sort order are static, so setUp resets them before building the list activity. Opening a detail
 * clicks a list row and then builds the activity from the intent the list started. The search and
 * vote tests read back both the list and the detail views.
 */
package simon.application.jeuxaboire.cocktails;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static simon.application.jeuxaboire.jeux.JeuxTest.menu;
import static simon.application.jeuxaboire.jeux.JeuxTest.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.Util;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class CocktailsTest {

    private ListeCocktailsFragmentActivity liste;
    private StickyListHeadersListView list;

    @Before
    public void setUp() {
        // Static filter and sort state would otherwise carry over from earlier tests.
        Util.resetFilters();
        Util.sortType = Util.SortType.ALPHA;
        liste = Robolectric.buildActivity(ListeCocktailsFragmentActivity.class).setup().get();
        // Runs the list's queued loading before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        list = (StickyListHeadersListView) liste.findViewById(R.id.liste_cocktails);
    }

    private static int imageOf(View parent) {
        // Gives the drawable resource the image view was filled from, so it can be compared with
        // the cocktail's image id.
        return shadowOf(((ImageView) parent.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly the one given.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    private AlertDialog search(String query) {
        // The filter menu item opens the search dialog.
        shadowOf(liste).clickMenuItem(R.id.filtres);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null query leaves whatever text the dialog already holds.
        if (query != null)
            ((EditText) dialog.findViewById(R.id.query)).setText(query);
        return dialog;
    }

    private CocktailFragmentActivity open(int position) {
        // The row click makes the list start the detail activity, which Robolectric only records.
        list.getWrappedList().performItemClick(null, position, 0);
        // Builds the detail activity from the recorded intent, so it gets the same extras the list
        // sent.
        return Robolectric.buildActivity(CocktailFragmentActivity.class, shadowOf(liste).getNextStartedActivity()).setup().get();
    }

    @Test
    public void browseAndOpenACocktail() {
        // All 96 cocktails are shown when no filter is active.
        assertEquals(96, list.getCount());
        Cocktail cocktail = Repertoire.cocktails.get(1);
        assertEquals(cocktail.getImage(), imageOf(list.getAdapter().getView(1, null, list.getWrappedList())));

        Activity detail = open(1);
        assertEquals(cocktail.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(cocktail.getIngredientsString(), ((TextView) detail.findViewById(R.id.ingredients)).getText().toString());
        assertEquals(cocktail.getImage(), imageOf(detail.getWindow().getDecorView()));
    }

    @Test
    public void everyRecipeStepIsShownOnce() {
        for (int id = 1; id <= 96; id++) {
            String[] steps = Repertoire.getCocktail(liste, id).getRecetteString().split("\n");
            // The set is smaller than the array exactly when some recipe line appears twice.
            assertEquals("cocktail " + id, steps.length, new HashSet<>(Arrays.asList(steps)).size());
        }
    }

    @Test
    public void searchKeepsTheCocktailsHoldingTheIngredientInAnyCaseAndClearEmptiesIt() {
        int expected = 0;
        for (int id = 1; id <= 96; id++) {
            Cocktail c = Repertoire.getCocktail(liste, id);
            // Counts matches in the ingredients and title, lower-cased, as the expected result of
            // the search.
            if ((c.getIngredientsString() + "\n" + c.getTitle()).toLowerCase().contains("vodka"))
                expected++;
        }
        // The search must keep some cocktails and drop others, or the checks below would prove
        // nothing.
        assertTrue(expected > 1 && expected < 96);

        // Mixed case and surrounding spaces must still find the same cocktails.
        press(search("  VoDKa "), AlertDialog.BUTTON_POSITIVE);
        assertEquals(expected, list.getCount());

        press(search("zzz"), AlertDialog.BUTTON_POSITIVE);
        // A query that matches nothing shows the empty view.
        assertEquals(View.VISIBLE, liste.findViewById(R.id.emptyView).getVisibility());

        AlertDialog dialog = search(null);
        EditText query = (EditText) dialog.findViewById(R.id.query);
        // Reopening the dialog without a query shows it keeps the last search text.
        assertEquals("zzz", query.getText().toString());
        dialog.findViewById(R.id.btnClear).performClick();
        assertEquals("", query.getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Applying an empty query brings back the full list.
        assertEquals(96, list.getCount());
    }

    @Test
    public void favouriteAndAlreadyVoted() throws InterruptedException {
        Cocktail cocktail = Repertoire.cocktails.get(0);
        // A stored vote of 0 marks this cocktail as already voted down before the detail opens.
        Util.vote(cocktail.getId(), Util.Type.COCKTAIL, 0, liste);
        CocktailFragmentActivity detail = open(0);
        Menu menu = menu(detail);
        // The menu reflects the stored vote: voting up is disabled and voting down is checked.
        assertFalse(menu.findItem(R.id.votePlus_cocktail).isEnabled());
        assertTrue(menu.findItem(R.id.voteMoins_cocktail).isChecked());
        assertEquals(R.drawable.ic_action_star_0_purple, shadowOf(menu.findItem(R.id.favoris).getIcon()).getCreatedFromResId());

        // Tries to vote again even though the item is disabled, to reach the already-voted
        // message.
        shadowOf(detail).clickMenuItem(R.id.votePlus_cocktail);
        String already = detail.getString(R.string.alreadyCocktail);
        // The vote task queues behind the ratings fetch on AsyncTask's serial thread.
        for (int i = 0; i < 400 && !shows(detail.getWindow().getDecorView(), already); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(detail.getWindow().getDecorView(), already));
        // The stored vote stays 0.
        assertEquals(0, Util.getVote(cocktail.getId(), Util.Type.COCKTAIL, detail));

        shadowOf(detail).clickMenuItem(R.id.favoris);
        assertTrue(Util.isFav(cocktail.getId(), Util.Type.COCKTAIL, detail));
        // Making it a favourite also shows the like marker on its list row.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.b_like).getVisibility());
    }
}
