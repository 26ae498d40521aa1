/*
 * Draws a full 52-card deck through the cards screen and checks that every card is valid, that no
 * card comes twice, and that the remaining count goes down by one each draw. Part-way through, the
 * activity is recreated to show the deck carries over. A draw after the deck runs out starts a new
 * deck, which again reports 51 left.
 */
package simon.application.jeuxaboire.cartes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import simon.application.jeuxaboire.R;

@RunWith(RobolectricTestRunner.class)
public class CartesFragmentTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDeckGives52DifferentCardsThenANewDeckIsShuffled() {
        ActivityController<CartesFragmentActivity> controller = Robolectric.buildActivity(CartesFragmentActivity.class).setup();
        // A new deck reports 52 cards remaining.
        assertEquals(controller.get().getString(R.string.fragCartesRestantes, 52), text(controller.get(), R.id.restantes));
        Set<String> drawn = new HashSet<>();
        for (int i = 1; i <= 52; i++) {
            // The deck in hand survives the activity being recreated.
            if (i == 20)
                controller.recreate();
            // The activity is fetched again each time, because after the recreate the old one no
            // longer holds the views.
            Activity activity = controller.get();
            activity.findViewById(R.id.tirer).performClick();
            String card = text(activity, R.id.carte);
            // Each card must be a French rank followed by a suit; the card text is the failure
            // message.
            assertTrue(card, card.matches("(As|[2-9]|10|Valet|Dame|Roi) de (pique|cœur|carreau|trèfle)"));
            drawn.add(card);
            assertEquals(activity.getString(R.string.fragCartesRestantes, 52 - i), text(activity, R.id.restantes));
        }
        // 52 distinct names after 52 draws means no card came twice.
        assertEquals(52, drawn.size());

        controller.get().findViewById(R.id.tirer).performClick();
        // The 53rd draw comes from a new deck, so it repeats a card already seen.
        assertTrue(drawn.contains(text(controller.get(), R.id.carte)));
        assertEquals(controller.get().getString(R.string.fragCartesRestantes, 51), text(controller.get(), R.id.restantes));
    }
}
