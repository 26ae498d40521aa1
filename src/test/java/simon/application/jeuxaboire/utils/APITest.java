/*
 * Robolectric tests of API's network calls against the local RatingsServer. Each test starts the
 * server on a free port and points the JVM's https proxy properties at it, so API's own URLs are
 * tunnelled there. tearDown stops the server and clears those properties, so no later test in the
 * JVM goes through a closed port. One test checks the answers of a running server; the other keeps
 * only the port of a stopped server to see what each call returns when nothing answers.
 */
package simon.application.jeuxaboire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.HttpsURLConnection;

import server.RatingsServer;

/** API's public calls against the ratings site stand-in, reached over HTTPS as the JVM's https proxy. */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    private RatingsServer server;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void proxy(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    @Test
    public void publicCallsReachTheServer() throws Exception {
        server = RatingsServer.start(0);
        proxy(server.port());
        // Makes HTTPS connections trust the server's own certificate; this default is static for
        // the whole JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        Context c = RuntimeEnvironment.getApplication();

        // The user key is made once and kept, so the server knows it on the second connect.
        assertEquals("TRUE", API.notifyUserConnection(c));
        assertEquals("FALSE", API.notifyUserConnection(c));
        assertEquals("TRUE", API.sendParticipation("Le 21", "Compter jusqu'à 21", "a@b.fr", c));
        // No assert: the call only has to return without throwing.
        API.checkUrl("https://www.drinking-games.example/android/apiAndroid.php");

        // Vote value 0 counts as a minus, as the tallies show once updateRatings has fetched them
        // into Util.regleRatings.
        assertEquals("TRUE", API.submitVote(7, Util.Type.REGLE, 0));
        API.updateRatings();
        assertEquals(1, Util.regleRatings.getRating(7).getNb_moins());
        assertEquals(0, Util.regleRatings.getRating(7).getNb_plus());
    }

    @Test
    public void serverDownGivesNoAnswer() throws Exception {
        // Started and stopped only to get a port on which nothing listens.
        server = RatingsServer.start(0);
        int port = server.port();
        server.stop();
        server = null;
        proxy(port);
        Context c = RuntimeEnvironment.getApplication();

        assertNull(API.notifyUserConnection(c));
        // Calls that cannot connect give null, while sendParticipation gives "FALSE" instead.
        assertNull(API.submitVote(1, Util.Type.JEU, 1));
        assertEquals("FALSE", API.sendParticipation("x", "y", "z", c));
    }
}
