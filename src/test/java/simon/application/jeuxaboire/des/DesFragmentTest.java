/*
 * Rolls dice on the dice screen and reads back which of the nine image slots show a face. For each
 * visible slot, grid() takes the face from the drawable's resource entry name and also checks its
 * colour suffix against the current theme. shown() reduces the result to a visibility pattern, so
 * layouts can be compared whatever the random faces are. The tests cover the layout for a given
 * count, its survival across recreate, and the 1 to 9 limits on the typed count.
 */
package simon.application.jeuxaboire.des;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;
import simon.application.jeuxaboire.view.ItemPicker;

@RunWith(RobolectricTestRunner.class)
public class DesFragmentTest {

    /**
     * The nine slots row by row, so index 4 is the centre.
     */
    private static final int[] PLACES = {R.id.place_1, R.id.place_2, R.id.place_3, R.id.place_4, R.id.place_5,
            R.id.place_6, R.id.place_7, R.id.place_8, R.id.place_9};

    /** Per slot: 0 when hidden, else the face shown (1 to 6), checked against the theme's set. */
    private static int[] grid(Activity activity) {
        // Dark theme expects the white faces, otherwise black.
        String colour = Util.getTheme() == Util.Theme.DARK ? "white" : "black";
        int[] faces = new int[9];
        for (int i = 0; i < 9; i++) {
            ImageView place = activity.findViewById(PLACES[i]);
            if (place.getVisibility() == View.VISIBLE) {
                String name = activity.getResources().getResourceEntryName(
                        shadowOf(place.getDrawable()).getCreatedFromResId());
                assertEquals(colour, name.substring(name.lastIndexOf('_') + 1));
                // The character at index 5 of the entry name is read as the face number.
                faces[i] = Integer.parseInt(name.substring(5, 6));
            }
        }
        return faces;
    }

    private static int[] shown(int[] faces) {
        int[] pattern = new int[9];
        for (int i = 0; i < 9; i++)
            pattern[i] = faces[i] == 0 ? 0 : 1;
        return pattern;
    }

    @Test
    public void rollShowsTheCountsPatternAndKeepsItAfterRecreate() {
        ActivityController<DesFragmentActivity> controller = Robolectric.buildActivity(DesFragmentActivity.class).setup();
        Activity activity = controller.get();
        ItemPicker picker = activity.findViewById(R.id.ip_number);
        for (int i = 0; i < 3; i++)
            picker.getChildAt(2).performClick(); // plus: 1 -> 4
        activity.findViewById(R.id.lancer).performClick();
        int[] faces = grid(activity);
        // Four dice make a diamond around the empty centre.
        assertEquals(Arrays.toString(new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0}), Arrays.toString(shown(faces)));

        controller.recreate();
        activity = controller.get();
        // The same faces come back after recreate, so the roll is restored rather than rolled
        // again.
        assertEquals(Arrays.toString(faces), Arrays.toString(grid(activity)));
        assertEquals(4, ((ItemPicker) activity.findViewById(R.id.ip_number)).getCurrent());
    }

    @Test
    public void typedCountIsKeptBetweenOneAndNine() {
        Activity activity = Robolectric.buildActivity(DesFragmentActivity.class).setup().get();
        ItemPicker picker = activity.findViewById(R.id.ip_number);

        picker.getMText().setText("12");
        picker.getMText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Confirming 12 with Done brings the text down to the top limit of 9.
        assertEquals("9", picker.getMText().getText().toString());
        activity.findViewById(R.id.lancer).performClick();
        // Nine dice fill every slot.
        assertEquals(Arrays.toString(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}), Arrays.toString(shown(grid(activity))));

        // Minus commits the typed 0 as 1 first and cannot go lower.
        picker.getMText().setText("0");
        // Child 0 is the minus button, as child 2 is plus.
        picker.getChildAt(0).performClick();
        assertEquals(1, picker.getCurrent());
        activity.findViewById(R.id.lancer).performClick();
        // A single die sits in the centre slot.
        assertEquals(Arrays.toString(new int[] {0, 0, 0, 0, 1, 0, 0, 0, 0}), Arrays.toString(shown(grid(activity))));
    }
}
