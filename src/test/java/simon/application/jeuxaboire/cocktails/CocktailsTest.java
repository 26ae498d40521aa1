package simon.application.jeuxaboire.cocktails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

    /** Dialog buttons answer through a handler: the click lands once the main looper runs. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Util.resetFilters();
        Util.sortType = Util.SortType.ALPHA;
        liste = Robolectric.buildActivity(ListeCocktailsFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (StickyListHeadersListView) liste.findViewById(R.id.liste_cocktails);
    }

    private int imageOf(View parent) {
        return shadowOf(((ImageView) parent.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private AlertDialog search(String query) {
        shadowOf(liste).clickMenuItem(R.id.filtres);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (query != null)
            ((EditText) dialog.findViewById(R.id.query)).setText(query);
        return dialog;
    }

    @Test
    public void browseAndOpenACocktail() {
        assertEquals(96, list.getCount());
        Cocktail cocktail = Repertoire.cocktails.get(1);
        assertEquals(cocktail.getImage(), imageOf(list.getAdapter().getView(1, null, list.getWrappedList())));

        list.getWrappedList().performItemClick(null, 1, 0);
        Intent intent = shadowOf(liste).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CocktailFragmentActivity.class, intent).setup().get();
        assertEquals(cocktail.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(cocktail.getIngredientsString(), ((TextView) detail.findViewById(R.id.ingredients)).getText().toString());
        assertEquals(cocktail.getRecetteString(), ((TextView) detail.findViewById(R.id.recette)).getText().toString());
        assertEquals(cocktail.getImage(), imageOf(detail.getWindow().getDecorView()));
    }

    @Test
    public void searchKeepsTheCocktailsHoldingTheIngredientInAnyCaseAndClearEmptiesIt() {
        int expected = 0;
        for (int id = 1; id <= 96; id++)
            if (Repertoire.getCocktail(liste, id).getIngredientsString().toLowerCase().contains("vodka")
                    || Repertoire.getCocktail(liste, id).getTitle().toLowerCase().contains("vodka"))
                expected++;
        assertTrue(expected > 0 && expected < 96);

        press(search("  VoDKa "), AlertDialog.BUTTON_POSITIVE);
        assertEquals(expected, list.getCount());
        for (Cocktail c : Repertoire.cocktails)
            assertTrue(c.getTitle(), (c.getIngredientsString() + c.getTitle()).toLowerCase().contains("vodka"));

        press(search("zzz"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, liste.findViewById(R.id.emptyView).getVisibility());

        AlertDialog dialog = search(null);
        EditText query = (EditText) dialog.findViewById(R.id.query);
        assertEquals("zzz", query.getText().toString());
        dialog.findViewById(R.id.btnClear).performClick();
        assertEquals("", query.getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(96, list.getCount());
    }

    @Test
    public void favouriteAndAlreadyVoted() throws InterruptedException {
        Cocktail cocktail = Repertoire.cocktails.get(0);
        Util.vote(cocktail.getId(), Util.Type.COCKTAIL, 0, liste);
        list.getWrappedList().performItemClick(null, 0, 0);
        CocktailFragmentActivity detail = Robolectric.buildActivity(CocktailFragmentActivity.class,
                shadowOf(liste).getNextStartedActivity()).setup().get();

        Menu menu = new MenuBuilder(detail);
        detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        detail.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.votePlus_cocktail).isEnabled());
        assertTrue(menu.findItem(R.id.voteMoins_cocktail).isChecked());
        assertEquals(R.drawable.ic_action_star_0_purple, shadowOf(menu.findItem(R.id.favoris).getIcon()).getCreatedFromResId());

        shadowOf(detail).clickMenuItem(R.id.votePlus_cocktail);
        String already = detail.getString(R.string.alreadyCocktail);
        // The vote task queues behind the ratings fetch on AsyncTask's serial thread.
        for (int i = 0; i < 400 && !shows(detail.getWindow().getDecorView(), already); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(detail.getWindow().getDecorView(), already));
        assertEquals(0, Util.getVote(cocktail.getId(), Util.Type.COCKTAIL, detail));

        shadowOf(detail).clickMenuItem(R.id.favoris);
        assertTrue(Util.isFav(cocktail.getId(), Util.Type.COCKTAIL, detail));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.b_like).getVisibility());
    }

    @Test
    @Config(qualifiers = "fr-land")
    public void landscapeShowsTheSelectedCocktailBesideTheList() {
        CocktailFragment viewer = (CocktailFragment) liste.getSupportFragmentManager().findFragmentById(R.id.CocktailFragment);
        assertTrue(viewer.isInLayout());
        TextView title = (TextView) viewer.getView().findViewById(R.id.title);
        assertEquals(Repertoire.cocktails.get(0).getTitle(), title.getText().toString());

        list.getWrappedList().performItemClick(null, 5, 0);
        assertEquals(Repertoire.cocktails.get(5).getTitle(), title.getText().toString());
        assertEquals(Repertoire.cocktails.get(5).getImage(), imageOf(viewer.getView()));
        assertNull(shadowOf(liste).getNextStartedActivity());
    }
}
