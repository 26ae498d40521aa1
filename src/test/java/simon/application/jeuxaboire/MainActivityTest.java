/*
 * Robolectric tests of the main dashboard. They check that each button and menu item starts its
 * screen or sends its intent, and that the warning text rotates on a timer. They also check that
 * the theme menu restarts the activity with the other theme, and that the rating prompt appears on
 * resume three minutes after start but stays away after a no. setUp builds a fresh resumed
 * MainActivity and resets the shared timestamp before each test.
 */
package simon.application.jeuxaboire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import simon.application.jeuxaboire.alcootest.AlcootestFragmentActivity;
import simon.application.jeuxaboire.cartes.CartesFragmentActivity;
import simon.application.jeuxaboire.cocktails.ListeCocktailsFragmentActivity;
import simon.application.jeuxaboire.des.DesFragmentActivity;
import simon.application.jeuxaboire.jeux.ListeJeuxFragmentActivity;
import simon.application.jeuxaboire.regles.ListeReglesFragmentActivity;
import simon.application.jeuxaboire.scores.ListeScoresFragmentActivity;
import simon.application.jeuxaboire.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Util.timestamp is static and survives between tests, so it is reset to the same value
        // before every build.
        Util.timestamp = 0;
        // setup() runs the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        int[] buttons = {R.id.btn_dash_jeux, R.id.btn_dash_regles, R.id.btn_dash_scores, R.id.btn_dash_cocktails,
                R.id.btn_dash_cartes, R.id.btn_dash_des};
        Class<?>[] screens = {ListeJeuxFragmentActivity.class, ListeReglesFragmentActivity.class, ListeScoresFragmentActivity.class,
                ListeCocktailsFragmentActivity.class, CartesFragmentActivity.class, DesFragmentActivity.class};
        // The two arrays are parallel: the button at index i must open the screen at index i.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // latest click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building each target screen from its intent shows that it can start without
            // throwing.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
        // The alcootest screen is reached from the menu, not from a dashboard button.
        shadowOf(activity).clickMenuItem(R.id.menu_alcootest);
        assertEquals(AlcootestFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void warningsCycleEveryFiveSeconds() {
        TextSwitcher switcher = (TextSwitcher) activity.findViewById(R.id.textSwitcher);
        // Runs the tasks already posted to the main looper, which shows the first warning.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(switcher).contains(activity.getString(R.string.warn1)));
        // Advances the paused clock five seconds, enough for one rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(texts(switcher).contains(activity.getString(R.string.warn2)));
    }

    private static String texts(TextSwitcher switcher) {
        // A TextSwitcher keeps two TextViews and alternates between them, so both texts are
        // checked.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    @Test
    public void themeToggleRestartsWithTheOtherTheme() {
        Util.Theme before = Util.getTheme();
        shadowOf(activity).clickMenuItem(R.id.menu_theme);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Util's theme is static, so the toggle changes it for the whole process before the
        // restart.
        assertFalse(before == Util.getTheme());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        int expected = Util.getTheme() == Util.Theme.DARK ? R.style.main_dark : R.style.main_light;
        // The restarted activity must read the flipped theme and apply the matching main style.
        assertEquals(expected, (long) shadowOf(again).callGetThemeResId());
    }

    @Test
    public void shareAndHelpSendTheirIntents() {
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share2), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.menu_translation);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // The help dialog's positive button is what sends the mail intent, which is handled after
        // the looper idles.
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void rateOpensTheStoreAndNoIsRemembered() {
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.rate_app), store.getDataString());

        // Clearing the preferences removes any stored answer, so the automatic prompt is allowed
        // to show.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        // Without this reset, the latest dialog could still be the one opened from the menu.
        ShadowAlertDialog.reset();
        // Three minutes after the start, the prompt shows by itself when the screen resumes.
        Util.timestamp = System.currentTimeMillis() / 1000 - 180;
        controller.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Answering no here must be stored, which the second resume checks.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.reset();
        Util.timestamp = System.currentTimeMillis() / 1000 - 180;
        controller.pause().resume();
        // Same timing as before, yet no dialog: the no answer blocks the automatic prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
