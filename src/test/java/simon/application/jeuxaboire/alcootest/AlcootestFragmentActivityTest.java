/*
 * Drives the blood-alcohol screen through Robolectric and checks what it shows. The Alcootest
 * singleton outlives each activity and each test, so setUp puts its drinks, gender, weight and
 * limit back to known values before the activity is built. Each UI action (spinner choice, row
 * click, dialog button or swipe) is followed by idle() so the work it posts runs before anything
 * is read. The level and advice text are then read back from the results page.
 */
package simon.application.jeuxaboire.alcootest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.alcootest.AlcootestFragmentActivity.Page;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class AlcootestFragmentActivityTest {

    /**
     * The same object the activity reads and writes, so tests can check its fields directly as
     * well as the screen.
     */
    private final Alcootest alcootest = Alcootest.getInstance();
    private ActivityController<AlcootestFragmentActivity> controller;
    private AlcootestFragmentActivity activity;

    @Before
    public void setUp() {
        alcootest.consommations.clear();
        alcootest.gender = Alcootest.Gender.MALE;
        alcootest.weight = 80;
        // Leaves no limit chosen in the model, so the results page starts without a legal limit.
        alcootest.legalLimit = Alcootest.INVALID_LIMIT;
        // The activity is built only after the model is reset, so it reads these values when it
        // starts.
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume before any view is looked
        // up.
        controller = Robolectric.buildActivity(AlcootestFragmentActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including tasks delayed by up to one second
        // of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View page(Page p) {
        // Looks the page up by its fragment rather than by position, so the same helpers work in
        // portrait and in landscape.
        return activity.findFragment(p).getView();
    }

    private String text(Page p, int id) {
        return ((TextView) page(p).findViewById(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) page(Page.CONSOMMATION).findViewById(R.id.listView);
    }

    private void add(ConsommationType type) {
        ((Spinner) page(Page.CONSOMMATION).findViewById(R.id.spinner)).setSelection(type.ordinal());
        idle();
    }

    private float level() {
        // Keeps only digits, commas and points, so "0,36 g/L" becomes "0,36"; the French decimal
        // comma is then turned into a point, giving 0.36.
        String value = text(Page.RESULTATS, R.id.alcootest_alcoolemie_value).replaceAll("[^0-9,.]", "");
        return Float.parseFloat(value.replace(',', '.'));
    }

    private void chooseLimit(int index) {
        ((Spinner) page(Page.RESULTATS).findViewById(R.id.spinner_degree)).setSelection(index);
        idle();
    }

    @Test
    public void twoBeersForAManOf80kgGiveTheLevelAndTheDrivingAdvice() {
        // With no drinks the advice is that driving is allowed.
        assertEquals(activity.getString(R.string.alcootest_can_drive), text(Page.RESULTATS, R.id.alcootest_drive));
        add(ConsommationType.BIERE);
        add(ConsommationType.BIERE);
        assertEquals(2, list().getCount());
        // After adding a drink the spinner is back at position 0.
        assertEquals(0, ((Spinner) page(Page.CONSOMMATION).findViewById(R.id.spinner)).getSelectedItemPosition());

        // 2 x 25 cl at 5° = 20 g of alcohol, spread over 80 kg x 0.7.
        assertEquals(20f / 56f, level(), 0.006f);
        // Above zero but with no limit chosen, only the advised-wait block is shown.
        assertEquals(activity.getString(R.string.alcootest_shouldnt_drive), text(Page.RESULTATS, R.id.alcootest_drive));
        assertEquals(View.VISIBLE, page(Page.RESULTATS).findViewById(R.id.container_alcootest_conseille).getVisibility());
        assertEquals(View.GONE, page(Page.RESULTATS).findViewById(R.id.container_alcootest_possible).getVisibility());

        // 0.357 g/L is above the 0.3 limit, so the advice becomes cannot-drive and the
        // possible-time block appears.
        chooseLimit(1);
        assertEquals(0.3f, alcootest.legalLimit, 0.001f);
        assertEquals(activity.getString(R.string.alcootest_cannot_drive), text(Page.RESULTATS, R.id.alcootest_drive));
        assertEquals(View.VISIBLE, page(Page.RESULTATS).findViewById(R.id.container_alcootest_possible).getVisibility());
        // 1 h of rise and plateau, then 0.15 g/L per hour: 1 h 22 min to 0.3, 3 h 22 min to zero.
        assertEquals("1 heure et 22 minutes", text(Page.RESULTATS, R.id.eta_possible_relatif));
        assertEquals("3 heures et 22 minutes", text(Page.RESULTATS, R.id.eta_conseille_relatif));
    }

    /** Sets the drink of the given row to hours ago, through its dialog. */
    private void drunkHoursAgo(int row, int hours) {
        // A row click opens that drink's edit dialog.
        list().performItemClick(list().getChildAt(row), row, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar earlier = Calendar.getInstance();
        // The hour is taken back from the current time through Calendar, so the subtraction also
        // works across midnight; only hour and minute are then set in the picker.
        earlier.add(Calendar.HOUR_OF_DAY, -hours);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.picker_time);
        time.setCurrentHour(earlier.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(earlier.get(Calendar.MINUTE));
        // The positive button saves the picked time on the drink.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void earlierDrinksCountFromTheirOwnTime() {
        // A beer two hours ago is falling already: 0.18 - 0.15 g/L, gone in 10 or 11 minutes.
        add(ConsommationType.BIERE);
        drunkHoursAgo(0, 2);
        assertEquals(10f / 56f - 0.15f, level(), 0.006f);
        // 0.0286 g/L at 0.15 g/L per hour is about 11 minutes, and the minute-level picker time
        // can shift that result by one minute, so 10 and 11 are both accepted.
        assertTrue(text(Page.RESULTATS, R.id.eta_conseille_relatif).matches("1[01] minutes"));

        // Four hours ago it is gone, and a beer now counts whole.
        drunkHoursAgo(0, 4);
        add(ConsommationType.BIERE);
        // The earlier beer adds nothing, so only the new 10 g counts: 10/56 ≈ 0.179.
        assertEquals(10f / 56f, level(), 0.006f);
    }

    @Test
    public void theChosenLimitIsRememberedAtTheNextStart() {
        chooseLimit(5);
        // Clearing the model proves that the 0.7 found after the restart comes from the stored
        // choice and not from the singleton.
        alcootest.legalLimit = Alcootest.INVALID_LIMIT;
        // The old activity is fully torn down before start() builds a new one.
        controller.pause().stop().destroy();
        start();
        assertEquals(5, ((Spinner) page(Page.RESULTATS).findViewById(R.id.spinner_degree)).getSelectedItemPosition());
        assertEquals(0.7f, alcootest.legalLimit, 0.001f);
    }

    @Test
    public void otherOpensTheDialogWhichChangesThenDeletesTheDrink() {
        // Choosing this type opens the dialog at once instead of adding a drink with preset
        // values.
        add(ConsommationType.AUTRE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Alcootest.DEFAULT_VOLUME, ((NumberPicker) dialog.findViewById(R.id.picker_volume)).getValue());
        ((NumberPicker) dialog.findViewById(R.id.picker_number)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.picker_volume)).setValue(50);
        ((NumberPicker) dialog.findViewById(R.id.picker_degree)).setValue(8);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        View row = list().getChildAt(0);
        assertEquals("3", ((TextView) row.findViewById(R.id.item_number)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_number).getVisibility());
        assertEquals("50 cℓ", ((TextView) row.findViewById(R.id.item_volume)).getText().toString());
        assertEquals("8°", ((TextView) row.findViewById(R.id.item_degree)).getText().toString());
        // 3 drinks × 0.08 × 500 mL × 0.8 g/mL = 96 g of alcohol, and 96 / 56 ≈ 1.71 g/L.
        assertEquals(3 * 0.08f * 50 * 10 * 0.8f / 56f, level(), 0.006f);
        assertEquals(activity.getString(R.string.alcootest_cannot_drive), text(Page.RESULTATS, R.id.alcootest_drive));

        // Clicking the row reopens its dialog, and the negative button deletes the drink.
        list().performItemClick(row, 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, list().getCount());
        assertTrue(alcootest.consommations.isEmpty());
        assertEquals(activity.getString(R.string.alcootest_can_drive), text(Page.RESULTATS, R.id.alcootest_drive));
    }

    @Test
    public void aRecreatedDialogStillEditsItsDrink() {
        add(ConsommationType.VIN);
        add(ConsommationType.PASTIS);
        // The wine added first is at index 1, so the newest drink comes first in the list.
        Consommation vin = alcootest.consommations.get(1);
        assertSame(ConsommationType.VIN, vin.type);
        list().performItemClick(list().getChildAt(1), 1, 0);
        idle();

        // Recreates the activity while the dialog is open; the old activity reference is replaced.
        controller.recreate();
        activity = controller.get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title shows the rebuilt dialog is still tied to the wine.
        assertEquals(activity.getString(R.string.alcootest_vin), shadowOf(dialog).getTitle().toString());
        ((NumberPicker) dialog.findViewById(R.id.picker_number)).setValue(2);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.HOUR_OF_DAY, -2);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.picker_time);
        time.setCurrentHour(earlier.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(earlier.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The Consommation object held by the model is changed in place by the recreated dialog.
        assertEquals(2, vin.number);
        assertEquals(Consommation.formatDate(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE)), vin.date);
        // The other drink keeps its count of 1.
        assertEquals(1, alcootest.consommations.get(0).number);
    }

    @Test
    public void aLongSwipeRemovesTheRowAndAShortOneDoesNot() {
        add(ConsommationType.BIERE);
        ListView list = list();
        View row = list.getChildAt(0);
        // Vertical middle of the first row, so every event of the swipe lands on it.
        float y = row.getTop() + row.getHeight() / 2f;

        // A swipe of 30% of the width leaves the row in place and resets its offset to zero.
        swipe(list, y, list.getWidth() * 0.3f);
        assertEquals(1, list.getCount());
        assertEquals(0f, row.getTranslationX(), 0.01f);

        // A swipe of 80% removes the drink from both the list and the model, and the advice goes
        // back to can-drive.
        swipe(list, y, list.getWidth() * 0.8f);
        assertEquals(0, list.getCount());
        assertTrue(alcootest.consommations.isEmpty());
        assertEquals(activity.getString(R.string.alcootest_can_drive), text(Page.RESULTATS, R.id.alcootest_drive));
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeShowsTheThreePagesSideBySide() {
        // The landscape layout has no pager, yet the page helpers still find each fragment.
        assertNull(activity.findViewById(R.id.viewPager));
        add(ConsommationType.BIERE);
        assertEquals(1, list().getCount());
        assertEquals(10f / 56f, level(), 0.006f);
    }

    /** Slow moves (one step a second), so only the distance decides. */
    private static void swipe(ListView list, float y, float dx) {
        // All four events share this down time, as one gesture.
        long t = SystemClock.uptimeMillis();
        float x = 10;
        // Down, two moves and up, one second apart. At such a slow speed a fling cannot count, so
        // only the distance decides.
        for (MotionEvent e : Arrays.asList(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0),
                MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x + dx, y, 0),
                MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x + dx, y, 0))) {
            list.dispatchTouchEvent(e);
        }
        idle();
    }
}
