/*
 * Checks votes and ratings through the game screens against a local ratings server, reached as the
 * JVM's HTTPS proxy. Each test starts a new server and stops it afterwards; stop also cancels
 * queued croutons and clears the proxy properties so nothing leaks into later tests. Votes go out
 * on AsyncTask threads and come back on the main looper, so waitUntil sleeps in real time and
 * moves the looper on until the expected text or state appears. The tests cover a successful vote,
 * a refused repeat, the server being down, the screen changing or closing before the reply, and
 * ratings reaching the list rows.
 */
package simon.application.jeuxaboire.jeux;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.RatingsServer;
import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.API;
import simon.application.jeuxaboire.utils.RestClient;
import simon.application.jeuxaboire.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Votes and ratings through the app's own screens, with the ratings site played by RatingsServer
 * (a fresh one per test), reached over HTTPS as the JVM's https proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class JeuRatingsTest {
	// Games 3 to 7 are voted on or shown here; the list test keeps off them.
	private static final int VOTED = 3, VOTED_OFFLINE = 4, VOTED_THEN_SWITCHED = 5, SHOWN_INSTEAD = 6, VOTED_THEN_LEFT = 7;

	/**
	 * A new server for each test, so earlier votes never show up in ratingsOnServer().
	 */
	private RatingsServer server;

	@Before
	public void startServer() throws Exception {
		server = serve();
	}

	@After
	public void stopServer() {
		stop(server);
	}

	/** A fresh ratings stand-in, trusted and set as the JVM's https proxy. */
	public static RatingsServer serve() throws IOException {
		// Port 0 lets the system choose any free port.
		RatingsServer server = RatingsServer.start(0);
		useProxy(server.port());
		// HTTPS connections opened afterwards use the server's client socket factory, so the app's
		// requests can complete through it.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
		return server;
	}

	public static void stop(RatingsServer server) {
		// Crouton's queue outlives the test; a crouton left in it would hold back the next ones.
		Crouton.cancelAllCroutons();
		server.stop();
		// Without this, later tests would still be routed to a server that has stopped.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	@Test
	public void voteFromDetailMenuReachesServerAndCounts() throws Exception {
		JeuFragmentActivity activity = openJeu(VOTED).get();
		shadowOf(activity).clickMenuItem(R.id.votePlus_jeu);
		waitForText(activity, R.string.thanksParticipation);

		// The server's JSON after a single plus vote on this game.
		String oneVote = "[{\"TYPE\":1,\"ID\":" + VOTED + ",\"NB_PLUS\":1,\"NB_MOINS\":0}]";
		assertEquals(oneVote, ratingsOnServer());
		RatingBar popularity = (RatingBar) activity.findViewById(R.id.r_popularity);
		assertEquals(View.VISIBLE, popularity.getVisibility());
		// One plus and no minus gives 5 stars: 5 × 1 / (1 + 0).
		assertEquals(5f, popularity.getRating(), 0f);

		// A second vote on the same game is refused on the phone and never sent.
		shadowOf(activity).clickMenuItem(R.id.voteMoins_jeu);
		waitForText(activity, R.string.alreadyJeu);
		// The server still holds one vote, so the second one was never sent.
		assertEquals(oneVote, ratingsOnServer());
	}

	@Test
	public void voteWithServerDownShowsErrorAndIsNotKept() throws Exception {
		// The socket is closed at once, leaving a port with nothing listening, so the vote's
		// connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			useProxy(closed.getLocalPort());
		}
		JeuFragmentActivity activity = openJeu(VOTED_OFFLINE).get();
		shadowOf(activity).clickMenuItem(R.id.votePlus_jeu);
		waitForText(activity, R.string.errorServer);
		// Not stored, so the vote can be tried again.
		assertFalse(Util.hasAlreadyVoted(VOTED_OFFLINE, Util.Type.JEU, activity));
	}

	@Test
	public void aVoteCountsForItsOwnGameWhenTheScreenMovesOn() throws Exception {
		// Another game is shown before the reply: the vote and the counts stay with the voted game.
		Util.jeuRatings.updateRating(SHOWN_INSTEAD, 1, 3);
		// Puts the new counts on that game so its screen shows them.
		Repertoire.getJeu(RuntimeEnvironment.getApplication(), SHOWN_INSTEAD).setRating(Util.getRating(SHOWN_INSTEAD, Util.Type.JEU));
		// Counts are read before the vote so the change can be checked exactly.
		int plus = Util.getRating(VOTED_THEN_SWITCHED, Util.Type.JEU).getNb_plus();
		int minus = Util.getRating(VOTED_THEN_SWITCHED, Util.Type.JEU).getNb_moins();
		JeuFragmentActivity activity = openJeu(VOTED_THEN_SWITCHED).get();
		shadowOf(activity).clickMenuItem(R.id.votePlus_jeu);
		((JeuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.JeuFragment)).updateJeu("" + SHOWN_INSTEAD);
		waitForText(activity, R.string.thanksParticipation);
		assertEquals(plus + 1, Util.getRating(VOTED_THEN_SWITCHED, Util.Type.JEU).getNb_plus());
		assertEquals(minus, Util.getRating(VOTED_THEN_SWITCHED, Util.Type.JEU).getNb_moins());
		// The bar shows the game now on screen (1.25), not the one voted on.
		assertEquals(1.25f, ((RatingBar) activity.findViewById(R.id.r_popularity)).getRating(), 0.05f);

		// The screen is left before the reply: no crash, and the vote is still recorded.
		ActivityController<JeuFragmentActivity> left = openJeu(VOTED_THEN_LEFT);
		shadowOf(left.get()).clickMenuItem(R.id.votePlus_jeu);
		// The activity is destroyed before the reply arrives.
		left.pause().stop().destroy();
		// Checked through the application context, since the activity is gone.
		waitUntil(() -> Util.hasAlreadyVoted(VOTED_THEN_LEFT, Util.Type.JEU, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void ratingsHeldByServerReachListRatingBars() throws Exception {
		Util.sortType = Util.SortType.ALPHA;
		Util.resetFilters();
		Jeu rated = null, unrated = null;
		// Takes the first two games, in alphabetical order, that are outside the ids the other
		// tests use.
		for (Jeu jeu : Repertoire.updateJeux(RuntimeEnvironment.getApplication())) {
			if (jeu.getId() >= VOTED && jeu.getId() <= VOTED_THEN_LEFT)
				continue;
			if (rated == null)
				rated = jeu;
			else if (unrated == null)
				unrated = jeu;
		}
		// 2 plus and 1 minus make 3.3 stars.
		for (int val : new int[] { 1, 1, 0 })
			assertEquals("TRUE", API.submitVote(rated.getId(), Util.Type.JEU, val));

		ListeJeuxFragmentActivity activity = Robolectric.buildActivity(ListeJeuxFragmentActivity.class).setup().get();
		final ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.liste_jeux)).getWrappedList();
		final String title = rated.getTitle();
		// Waits both for the row to be laid out and for the fetched ratings to make its bar
		// visible.
		waitUntil(() -> rowBar(list, title) != null && rowBar(list, title).getVisibility() == View.VISIBLE);

		// Two plus and one minus give 5 × 2/3 = 10/3 ≈ 3.33 stars.
		assertEquals(10f / 3f, rowBar(list, title).getRating(), 0.05f);
		// A game with no votes shows no rating bar.
		assertEquals(View.GONE, rowBar(list, unrated.getTitle()).getVisibility());
	}

	private static void useProxy(int port) {
		// Loopback, where the test server listens.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + port);
	}

	private static ActivityController<JeuFragmentActivity> openJeu(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JeuFragmentActivity.class)
				.putExtra("uri", "" + id)
				.putExtra("finish", false);
		return Robolectric.buildActivity(JeuFragmentActivity.class, intent).setup();
	}

	private static String ratingsOnServer() throws Exception {
		// Asks the API for all ratings; the request goes through the proxy to the test server, and
		// the raw response body is returned.
		RestClient client = new RestClient("https://www.drinking-games.example/android/apiAndroid.php");
		client.AddParam("app", "boire");
		client.AddParam("method", "getRatings");
		client.Execute(RestClient.RequestMethod.POST);
		return client.getResponse();
	}

	/** The rating bar of the list row titled title, or null while no such row is laid out. */
	private static RatingBar rowBar(ListView list, String title) {
		// Only rows that are laid out are searched, so a title scrolled out of view gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView rowTitle = (TextView) list.getChildAt(i).findViewById(R.id.title);
			// contentEquals compares the text whatever CharSequence the view holds.
			if (rowTitle != null && title.contentEquals(rowTitle.getText()))
				return (RatingBar) list.getChildAt(i).findViewById(R.id.r_popularity);
		}
		return null;
	}

	public static void waitForText(final Activity activity, int text) throws InterruptedException {
		final String wanted = activity.getString(text);
		waitUntil(() -> shows(activity.getWindow().getDecorView(), wanted));
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/**
	 * AsyncTasks work on a real thread and post back to the main looper; its clock is moved on
	 * too, so a queued crouton gets its turn.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 tries of 25 ms real sleep, about five seconds; each try also moves the
		// looper's clock on by 100 ms.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Fails the test if the condition is still false when the tries run out.
		assertTrue(condition.getAsBoolean());
	}
}
