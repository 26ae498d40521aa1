/*
 * Runs as a JUnit test but asserts nothing: it starts RatingsServer, points HTTPS at it and builds
 * the chosen activity. It then advances the main looper in steps while giving background threads
 * real time. Last, it prints the visible texts through print() and renders the window to a PNG.
 * The server is stopped in finally, whatever fails.
 */
package simon.application.jeuxaboire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.HttpsURLConnection;

import server.RatingsServer;

/**
 * Starts the app in Robolectric: APP, then MainActivity or the activity named by -Dactivity
 * (e.g. jeux.ListeJeuxFragmentActivity), with the ratings server stand-in reached over HTTPS through
 * the JVM's https proxy settings, trusting its certificate. Prints the texts on screen and saves
 * target/screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RatingsServer server = RatingsServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        try {
            String name = System.getProperty("activity", "MainActivity");
            // The name is relative to the app package; Class.forName throws if it is unknown, and
            // asSubclass throws ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName("simon.application.jeuxaboire." + name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // 20 rounds of 100 ms looper time plus a 20 ms real sleep: 2 s of simulated time and
            // about 0.4 s for threads such as network calls to answer.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + type.getName() + ", title: " + activity.getTitle());
            print(root);
            // At least 1x1, since Bitmap.createBitmap rejects a zero width or height, as a view
            // never laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target folder must exist, or the stream fails
            // to open.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG ignores the quality 100, since it is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and text fields are TextViews too, so their labels and contents are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
