/*
 * Robolectric tests of the rules list screen in French, mirroring JeuxTest. setUp resets the
 * static Util filters and sort, then builds ListeReglesFragmentActivity before every test. The
 * tests drive it through the favourites filter, the popularity sort, list clicks and the detail
 * screen, and read Repertoire.regles as the shown list. The last test also runs the ratings server
 * through JeuRatingsTest's helpers. It checks that a vote counts for the rule it was cast on, even
 * when another rule is picked before the answer comes back.
 */
package simon.application.jeuxaboire.regles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static simon.application.jeuxaboire.jeux.JeuxTest.menu;
import static simon.application.jeuxaboire.jeux.JeuxTest.press;
import static simon.application.jeuxaboire.jeux.JeuRatingsTest.serve;
import static simon.application.jeuxaboire.jeux.JeuRatingsTest.stop;
import static simon.application.jeuxaboire.jeux.JeuRatingsTest.waitForText;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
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
import server.RatingsServer;
import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.Util;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class ReglesTest {

    private ListeReglesFragmentActivity liste;
    private StickyListHeadersListView list;

    @Before
    public void setUp() {
        Util.resetFilters();
        Util.sortType = Util.SortType.ALPHA;
        // A method's @Config qualifiers are applied before @Before runs, so building here still
        // gives the landscape tests the two-pane layout.
        liste = Robolectric.buildActivity(ListeReglesFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (StickyListHeadersListView) liste.findViewById(R.id.liste_regles);
    }

    /**
     * Sets the favourites box in the filter dialog to the given state and confirms with OK.
     */
    private void onlyFavourites(boolean only) {
        shadowOf(liste).clickMenuItem(R.id.filtres);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkFav)).setChecked(only);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void filterSortOpenAndKeepOnlyFavourites() {
        // 18 rules unfiltered and none is a favourite yet, so the favourites filter empties the
        // list and shows the empty view.
        assertEquals(18, list.getCount());
        onlyFavourites(true);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, liste.findViewById(R.id.emptyView).getVisibility());
        // Unticking the box restores the full list.
        onlyFavourites(false);
        assertEquals(18, list.getCount());

        // As the ratings fetch does: new tallies, then the list's ratings are refreshed.
        Util.regleRatings.updateRating(5, 10, 0);
        // Rule 5 gets 10 plus and 0 minus votes, which must rate 5 and put it first in the
        // popularity sort, under the top header.
        Repertoire.refreshRatings(Util.Type.REGLE);
        shadowOf(liste).clickMenuItem(R.id.triPopularite_regle);
        assertEquals(5f, Repertoire.regles.get(0).getRating().getFloatValue(), 0f);
        assertEquals("\u2605\u2605\u2605\u2605\u2605",
                ((TextView) list.getAdapter().getHeaderView(0, null, list).findViewById(R.id.header)).getText().toString());

        // Taken before the click, while it sits at position 2 of the popularity order.
        Regle regle = Repertoire.regles.get(2);
        list.getWrappedList().performItemClick(null, 2, 0);
        // The intent the list started is rebuilt into a real detail activity.
        RegleFragmentActivity detail = Robolectric.buildActivity(RegleFragmentActivity.class,
                shadowOf(liste).getNextStartedActivity()).setup().get();
        assertEquals(regle.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(regle.getDescription(), ((TextView) detail.findViewById(R.id.description)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.favoris);
        // A favourite rule uses a different star resource from a favourite game.
        assertEquals(R.drawable.ic_action_star_10_green, shadowOf(menu(detail).findItem(R.id.favoris).getIcon()).getCreatedFromResId());
        onlyFavourites(true);
        // Only the rule just marked as favourite remains.
        assertEquals(1, list.getCount());
        assertEquals(regle.getId(), Repertoire.regles.get(0).getId());
    }

    @Test
    public void anUnratedRuleGetsTheEmptyPopularityHeader() {
        // As in JeuxTest: the sort is set directly, -1f cast to char is 65535, and the rating is
        // cleared again before the string is read.
        Util.sortType = Util.SortType.POPULARITY;
        Regle regle = Repertoire.getRegle(RuntimeEnvironment.getApplication(), 1);
        regle.setRating(null);
        assertEquals((char) -1f, regle.getHeaderValue());
        regle.setRating(null);
        assertEquals("\u2205", regle.getHeaderString(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "fr-land")
    public void landscapeShowsTheSelectedRuleBesideTheList() {
        RegleFragment viewer = (RegleFragment) liste.getSupportFragmentManager().findFragmentById(R.id.RegleFragment);
        TextView title = (TextView) viewer.getView().findViewById(R.id.title);
        assertEquals(Repertoire.regles.get(0).getTitle(), title.getText().toString());

        list.getWrappedList().performItemClick(null, 6, 0);
        assertEquals(Repertoire.regles.get(6).getTitle(), title.getText().toString());
        // Clicking row 6 changes the pane and starts no activity.
        assertNull(shadowOf(liste).getNextStartedActivity());

        // Only favourites and none chosen: the pane empties.
        onlyFavourites(true);
        // Invisible, not gone: the pane keeps its place but shows no rule.
        assertEquals(View.INVISIBLE, viewer.getView().getVisibility());
    }

    @Test
    @Config(qualifiers = "fr-land")
    public void aVoteCountsForItsOwnRuleWhenAnotherIsChosen() throws Exception {
        // serve() comes from JeuRatingsTest; the finally block stops the server even when an
        // assert fails.
        RatingsServer server = serve();
        try {
            // voted is the rule in the pane when the vote is cast; other is row 6, picked before
            // the answer arrives.
            int voted = Repertoire.regles.get(0).getId(), other = Repertoire.regles.get(6).getId();
            // Counts taken before the vote, so the asserts check a change of exactly one.
            int plus = Util.getRating(voted, Util.Type.REGLE).getNb_plus();
            int minus = Util.getRating(voted, Util.Type.REGLE).getNb_moins();
            // other gets 1 plus and 3 minus, so its pane rating has a known value.
            Util.regleRatings.updateRating(other, 1, 3);
            Repertoire.refreshRatings(Util.Type.REGLE);
            // The plus vote goes to the rule shown in the pane, then row 6 is picked at once.
            shadowOf(liste).clickMenuItem(R.id.votePlus_regle);
            list.getWrappedList().performItemClick(null, 6, 0);
            // Waits for the thanks message, which marks the vote's answer as handled.
            waitForText(liste, R.string.thanksParticipation);
            assertEquals(plus + 1, Util.getRating(voted, Util.Type.REGLE).getNb_plus());
            // The minus count of voted stays as it was.
            assertEquals(minus, Util.getRating(voted, Util.Type.REGLE).getNb_moins());
            View viewer = liste.getSupportFragmentManager().findFragmentById(R.id.RegleFragment).getView();
            // The pane now shows other; its rating must still match 1 plus and 3 minus, 1.25
            // within 0.05, so the vote's refresh did not land on it.
            assertEquals(1.25f, ((RatingBar) viewer.findViewById(R.id.r_popularity)).getRating(), 0.05f);
        } finally {
            stop(server);
        }
    }
}
