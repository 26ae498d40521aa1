/*
 * Robolectric tests of the score sheet. Each test opens ListeScoresFragmentActivity, adds, scores,
 * resets or deletes players through its dialogs and menu, and reads the rows the list really lays
 * out as "name: score" strings. Every dialog is reached as the newest AlertDialog and confirmed
 * with ok(), which runs the main looper so the listener acts. Opening a second activity with
 * open() and reading its rows checks that changes were saved, not just shown.
 */
package simon.application.jeuxaboire.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;
import simon.application.jeuxaboire.view.ItemPicker;

@RunWith(RobolectricTestRunner.class)
public class ListeScoresFragmentTest {

    private static Activity open() {
        Activity activity = Robolectric.buildActivity(ListeScoresFragmentActivity.class).setup().get();
        // Idles after setup, so work posted during start has run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows on screen, as "name: score". */
    private static List<String> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StickyListHeadersListView liste = activity.findViewById(R.id.liste_scores);
        // Measured and laid out at 480x800 by hand so the list creates child views; only rows that
        // fit in that height are read, which is enough for a few players.
        liste.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < liste.getListChildCount(); i++) {
            View row = liste.getListChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.score)).getText());
        }
        return rows;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The button's click reaches the dialog's listener through the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks with the child view at that position, so position counts from the first row shown;
     * returns the dialog the click opened.
     */
    private static AlertDialog clickRow(Activity activity, int position) {
        StickyListHeadersListView liste = activity.findViewById(R.id.liste_scores);
        liste.getWrappedList().performItemClick(liste.getListChildAt(position), position, 0);
        return dialog();
    }

    private static boolean menuShows(Activity activity, int id) {
        // Idles first, so menu changes posted by the last action apply before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
    }

    @Test
    public void playersAddedAndGivenPointsAreReadBack() {
        Activity activity = open();
        // No players: the empty view shows and the reset item is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertFalse(menuShows(activity, R.id.raz));

        // One player is added from the on-screen button and one from the menu item with the same
        // id.
        activity.findViewById(R.id.ajouter).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText(" Alice ");
        // Spaces around the typed name are trimmed.
        ok(dialog());
        shadowOf(activity).clickMenuItem(R.id.ajouter);
        ((EditText) shadowOf(dialog()).getView()).setText("   ");
        // A blank name gets the default player name shown below.
        ok(dialog());
        // Both start at 0; a score reads "pt" for 0 and -2 and "pts" for the scores of 2 and up
        // seen in these tests.
        assertEquals(List.of("Alice: 0 pt", "Joueur sans nom: 0 pt"), rows(activity));
        assertTrue(menuShows(activity, R.id.raz));

        // Typed points are committed by the dialog's OK.
        AlertDialog points = clickRow(activity, 0);
        // The points dialog names the player clicked.
        assertEquals("Alice", ((TextView) points.findViewById(R.id.name)).getText().toString());
        ((ItemPicker) points.findViewById(R.id.ip_score)).getMText().setText("5");
        ok(points);
        // The picker goes below 0 to take points away.
        points = clickRow(activity, 1);
        // Child 0 of the picker lowers the value: two clicks from 0 give -2.
        ItemPicker picker = points.findViewById(R.id.ip_score);
        picker.getChildAt(0).performClick();
        picker.getChildAt(0).performClick();
        ok(points);
        // Rows sort by score, highest first.
        assertEquals(List.of("Alice: 5 pts", "Joueur sans nom: -2 pt"), rows(activity));

        // A new activity reads the same rows, so the scores were saved.
        assertEquals(List.of("Alice: 5 pts", "Joueur sans nom: -2 pt"), rows(open()));
    }

    @Test
    public void resetAndDeletionsAreSaved() {
        // Saved before open(), so the activity starts from these three players; the first Joueur
        // argument is the score, as the rows show.
        Joueurs joueurs = new Joueurs();
        joueurs.ajouterJoueur(new Joueur(2, "Bob"));
        joueurs.ajouterJoueur(new Joueur(7, "Alice"));
        joueurs.ajouterJoueur(new Joueur(4, "Chloé"));
        Util.saveJoueurs(joueurs, RuntimeEnvironment.getApplication());
        Activity activity = open();
        // Shown by score, highest first, not in the order added.
        assertEquals(List.of("Alice: 7 pts", "Chloé: 4 pts", "Bob: 2 pts"), rows(activity));

        // Reset asks for confirmation; after OK every score is 0 and the order stays as it was, so
        // equal scores are not re-sorted.
        shadowOf(activity).clickMenuItem(R.id.raz);
        ok(dialog());
        assertEquals(List.of("Alice: 0 pt", "Chloé: 0 pt", "Bob: 0 pt"), rows(activity));

        StickyListHeadersListView liste = activity.findViewById(R.id.liste_scores);
        // The long-click listener is called directly with row 1, the second player shown; its
        // confirmation deletes that player.
        liste.getWrappedList().getOnItemLongClickListener().onItemLongClick(liste.getWrappedList(), liste.getListChildAt(1), 1, 0);
        ok(dialog());
        // Read from a new activity, so the deletion was saved.
        assertEquals(List.of("Alice: 0 pt", "Bob: 0 pt"), rows(open()));

        // Deleting all players, once confirmed, empties the list and hides the delete item; a new
        // activity finds none.
        shadowOf(activity).clickMenuItem(R.id.supprimer);
        ok(dialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertFalse(menuShows(activity, R.id.supprimer));
        assertEquals(List.of(), rows(open()));
    }
}
