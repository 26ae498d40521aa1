/*
 * Robolectric tests of the games list screen and its detail screen, in a French configuration.
 * Each test starts ListeJeuxFragmentActivity through start(), drives it through the filter dialog,
 * the options menu and list clicks, then reads the adapter and Repertoire.jeux, which the asserts
 * treat as the list as currently filtered and sorted. Filter and sort state is static in Util, so
 * setUp resets it before every test. A test that changes ratings or the sort does so before
 * start(), or without any activity. menu() and press() are public static because ReglesTest
 * imports them.
 */
package simon.application.jeuxaboire.jeux;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.Util;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class JeuxTest {

    /**
     * Set by start(); stays null in a test that never calls it.
     */
    private ListeJeuxFragmentActivity liste;
    /**
     * The sticky-header list inside liste; its adapter builds the rows and headers the asserts
     * read.
     */
    private StickyListHeadersListView list;

    @Before
    public void setUp() {
        // Util's filters and sort type are static and outlive one activity, so each test begins
        // unfiltered and in ALPHA order; the counts and first header below depend on that.
        Util.resetFilters();
        Util.sortType = Util.SortType.ALPHA;
    }

    /**
     * Kept out of setUp so a test can set ratings or a configuration first; setup() brings the
     * activity to resumed and visible, and idling the main looper runs what it posted before the
     * list is looked up.
     */
    private void start() {
        liste = Robolectric.buildActivity(ListeJeuxFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (StickyListHeadersListView) liste.findViewById(R.id.liste_jeux);
    }

    /**
     * Asks the adapter for a new row with no view to recycle, so the row reflects the adapter's
     * current data without the list being laid out.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    private String header(int position) {
        return ((TextView) list.getAdapter().getHeaderView(position, null, list).findViewById(R.id.header)).getText().toString();
    }

    /** The options menu as the action bar builds it: created, then prepared. */
    public static Menu menu(AppCompatActivity activity) {
        // A new builder each call, so checked items and icons show the activity's state at the
        // moment of the call.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(0, menu);
        activity.onPreparePanel(0, null, menu);
        return menu;
    }

    /**
     * Opens the filter dialog from the options menu and takes the newest dialog, which is the one
     * that click showed.
     */
    private AlertDialog filters() {
        shadowOf(liste).clickMenuItem(R.id.filtres);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons answer through a handler: the click lands once the main looper runs. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filtersNarrowTheListAndANoMatchShowsTheEmptyView() {
        start();
        // No dialog on a French start, unlike the English case in
        // translationWarningShowsOnceOutsideFrench.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 56 games unfiltered; in ALPHA order the first header is the first letter of the first
        // title.
        assertEquals(56, list.getCount());
        assertEquals(Repertoire.jeux.get(0).getTitle().substring(0, 1), header(0));

        AlertDialog dialog = filters();
        ((Spinner) dialog.findViewById(R.id.s_cartes)).setSelection(3);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // After OK, Repertoire.jeux is the shown list, so the loop proves that index 3 of the
        // cards spinner picks TAROT.
        assertEquals(2, list.getCount());
        for (Jeu jeu : Repertoire.jeux)
            assertEquals(Jeu.Cartes.TAROT, jeu.getCartes());

        // Tarot and one die: no game holds both.
        dialog = filters();
        ((Spinner) dialog.findViewById(R.id.s_des)).setSelection(1);
        // Only the dice spinner changes here, so the tarot choice must carry over from the first
        // OK for the count to reach 0.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, liste.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void sortByPopularityPutsTheBestRatedFirst() {
        // Before start(): game 7 gets 40 plus and 0 minus votes, which should rate it at the top,
        // as the first header checks.
        Util.jeuRatings.updateRating(7, 40, 0);
        start();
        shadowOf(liste).clickMenuItem(R.id.triPopularite_jeu);

        // The popularity item must show as checked once the menu is prepared.
        assertTrue(menu(liste).findItem(R.id.triPopularite_jeu).isChecked());
        // Ratings never rise down the list: each game rates at least as high as the next.
        for (int i = 1; i < Repertoire.jeux.size(); i++)
            assertTrue(Repertoire.jeux.get(i - 1).getRating().getFloatValue() >= Repertoire.jeux.get(i).getRating().getFloatValue());
        assertEquals("\u2605\u2605\u2605\u2605\u2605", header(0));
        // getJeu with 7 gives the game voted for above; its row in the sorted list must show the
        // popularity bar.
        assertEquals(View.VISIBLE, row(Repertoire.jeux.indexOf(Repertoire.getJeu(liste, 7))).findViewById(R.id.r_popularity).getVisibility());
    }

    @Test
    public void anUnratedGameGetsTheEmptyPopularityHeader() {
        // No activity is started; the sort type is set directly because the header depends on it.
        Util.sortType = Util.SortType.POPULARITY;
        Jeu jeu = Repertoire.getJeu(RuntimeEnvironment.getApplication(), 1);
        jeu.setRating(null);
        // -1f cast to char goes through int -1 and gives 65535, the value expected for no rating.
        assertEquals((char) -1f, jeu.getHeaderValue());
        // Cleared again so the header string is also read from a null rating, whatever the first
        // call did.
        jeu.setRating(null);
        assertEquals("\u2205", jeu.getHeaderString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void openAGameMakeItAFavouriteAndKeepOnlyFavourites() {
        start();
        // Taken before the click, while position 4 of the alphabetical list is this game.
        Jeu jeu = Repertoire.jeux.get(4);
        list.getWrappedList().performItemClick(null, 4, 0);
        // The intent the list started is rebuilt into a real detail activity so its views and menu
        // can be checked.
        Intent intent = shadowOf(liste).getNextStartedActivity();
        JeuFragmentActivity detail = Robolectric.buildActivity(JeuFragmentActivity.class, intent).setup().get();
        assertEquals(jeu.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(jeu.getDescription(), ((TextView) detail.findViewById(R.id.description)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.favoris);
        assertTrue(Util.isFav(jeu.getId(), Util.Type.JEU, detail));
        // The star resource the prepared menu shows for a favourite game.
        assertEquals(R.drawable.ic_action_star_10_blue, shadowOf(menu(detail).findItem(R.id.favoris).getIcon()).getCreatedFromResId());
        // A row built now shows the like mark at position 4 without the list being restarted.
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.b_like).getVisibility());

        AlertDialog dialog = filters();
        ((CheckBox) dialog.findViewById(R.id.checkFav)).setChecked(true);
        // Only favourites: exactly the one game marked above remains, and it comes first.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals(jeu.getId(), Repertoire.jeux.get(0).getId());
    }

    @Test
    @Config(qualifiers = "en")
    public void translationWarningShowsOnceOutsideFrench() {
        start();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(liste.getString(R.string.translate_body), shadowOf(warning).getMessage().toString());
        press(warning, AlertDialog.BUTTON_POSITIVE);

        // Forgets the dialog already seen, so the next assert sees only what the second start
        // shows.
        ShadowAlertDialog.reset();
        start();
        // The second activity shows no warning, so the first one is remembered beyond that
        // activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "fr-land")
    public void landscapeShowsTheSelectedGameBesideTheList() {
        start();
        // In landscape the list screen also holds the game pane, found by its fragment id.
        JeuFragment viewer = (JeuFragment) liste.getSupportFragmentManager().findFragmentById(R.id.JeuFragment);
        TextView title = (TextView) viewer.getView().findViewById(R.id.title);
        // The pane opens on the first game of the list.
        assertEquals(Repertoire.jeux.get(0).getTitle(), title.getText().toString());

        list.getWrappedList().performItemClick(null, 3, 0);
        assertEquals(Repertoire.jeux.get(3).getTitle(), title.getText().toString());
        // A click in landscape updates the pane in place and starts no activity.
        assertNull(shadowOf(liste).getNextStartedActivity());
        // The clicked row carries the selection indicator.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.indicator).getVisibility());

        // Not asked by the list to stay, the detail screen closes in landscape.
        Intent intent = new Intent(liste, JeuFragmentActivity.class).putExtra("uri", "1");
        // Only create() runs, so isFinishing() reports a finish asked for during onCreate.
        assertTrue(Robolectric.buildActivity(JeuFragmentActivity.class, intent).create().get().isFinishing());
    }
}
