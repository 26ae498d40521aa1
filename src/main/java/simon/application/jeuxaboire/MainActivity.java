/*
 * Shows the app's dashboard: six buttons that each open a section activity, a text switcher that
 * cycles four warning strings every five seconds, and an options menu whose alcootest icon pulses
 * red. Util supplies the theme, which picks the style, layout, icons and menu resource. Util also
 * holds a timestamp that onResume compares with the current time to decide whether to show the
 * rating dialog. The rating dialog, its rating bar and launchGooglePlay record the user's answer
 * through Util and default shared preferences before opening the store page. onDestroy stops the
 * repeating text runnable, the animator and any open rating dialog.
 */
package simon.application.jeuxaboire;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import simon.application.jeuxaboire.alcootest.AlcootestFragmentActivity;
import simon.application.jeuxaboire.cartes.CartesFragmentActivity;
import simon.application.jeuxaboire.cocktails.ListeCocktailsFragmentActivity;
import simon.application.jeuxaboire.des.DesFragmentActivity;
import simon.application.jeuxaboire.jeux.ListeJeuxFragmentActivity;
import simon.application.jeuxaboire.regles.ListeReglesFragmentActivity;
import simon.application.jeuxaboire.scores.ListeScoresFragmentActivity;
import simon.application.jeuxaboire.utils.Util;

/**
 * Acts as the TextSwitcher's ViewFactory, so makeView supplies the views the switcher alternates
 * between.
 */
public class MainActivity extends TrackingActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    static final int H_UPDATE_TEXT_SWITCHER = 3;

    private LinearLayout jeux;
    private LinearLayout regles;
    private LinearLayout scores;
    private LinearLayout cocktails;
    private LinearLayout cartes;
    private LinearLayout des;
    private TextSwitcher textSwitcher;
    /**
     * Holds the most recent rating dialog so the rating-bar listener and onDestroy can dismiss it;
     * the help dialog is not stored here.
     */
    private AlertDialog dialog;
    /**
     * The animator tinting the alcootest icon, kept so a rebuilt menu or onDestroy can cancel it.
     */
    private ValueAnimator colorAnimation;

    private final Runnable textUpdater = new Runnable() {

        // Counts runs; nb % 4 picks the message, so nb = 4 shows warn1 again and nb = 5 shows
        // warn2.
        public int nb = 0;

        @Override
        public void run() {
            switch (nb++% 4) {
                case 0 :
                    textSwitcher.setText(MainActivity.this.getString(R.string.warn1));
                    break;
                case 1 :
                    textSwitcher.setText(MainActivity.this.getString(R.string.warn2));
                    break;
                case 2 :
                    textSwitcher.setText(MainActivity.this.getString(R.string.warn3));
                    break;
                case 3 :
                    textSwitcher.setText(MainActivity.this.getString(R.string.warn4));
                    break;
                default :
                    break;
            }

            // Re-posts itself, so after the first post in onCreate the messages keep rotating
            // every 5000 ms until onDestroy removes the callback.
            textSwitcher.postDelayed(textUpdater, 5000);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up; the same Util.getTheme check then selects the matching layout.
        super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.main_dark : R.style.main_light);
        super.onCreate(savedInstanceState);
        super.setContentView(Util.getTheme() == Util.Theme.DARK ? R.layout.act_main_dark : R.layout.act_main_light);

        // A timestamp of zero means no reference time yet, so only the first creation sets it;
        // later creations keep the stored value, including any reset done by showRate. Values are
        // whole seconds.
        if (Util.timestamp == 0) {
            Util.timestamp = System.currentTimeMillis() / 1000;
        }

        getSupportActionBar().setIcon(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_ab_launcher_dark : R.drawable.ic_ab_launcher_light);

        // ----------------------------------------------------------
        // Button jeux
        // ----------------------------------------------------------

        jeux = (LinearLayout) findViewById(R.id.btn_dash_jeux);
        jeux.setOnClickListener(this);

        // ----------------------------------------------------------
        // Button regles
        // ----------------------------------------------------------

        regles = (LinearLayout) findViewById(R.id.btn_dash_regles);
        regles.setOnClickListener(this);

        // ----------------------------------------------------------
        // Button scores
        // ----------------------------------------------------------

        scores = (LinearLayout) findViewById(R.id.btn_dash_scores);
        scores.setOnClickListener(this);

        // ----------------------------------------------------------
        // Button cocktails
        // ----------------------------------------------------------

        cocktails = (LinearLayout) findViewById(R.id.btn_dash_cocktails);
        cocktails.setOnClickListener(this);

        // ----------------------------------------------------------
        // Button cartes
        // ----------------------------------------------------------

        cartes = (LinearLayout) findViewById(R.id.btn_dash_cartes);
        cartes.setOnClickListener(this);

        // ----------------------------------------------------------
        // Button des
        // ----------------------------------------------------------

        des = (LinearLayout) findViewById(R.id.btn_dash_des);
        des.setOnClickListener(this);

        // ----------------------------------------------------------
        // TextSwitcher
        // ----------------------------------------------------------

        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        textSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
        // Posted rather than run directly, so the first message is set from the message queue
        // after the switcher is set up; the runnable then schedules itself.
        textSwitcher.post(textUpdater);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the dashboard, before the rating check.
        Util.resetFilters();

        final long timeCurrent = System.currentTimeMillis() / 1000;
        // Example: timestamp 1000 and now 1300 gives 300 s, inside the window, so the dialog shows
        // unless Util.alreadyDisplayRate returns true; at now 1100 (100 s) nothing happens.
        final long lastTime = timeCurrent - Util.timestamp;
        // Between 2 minutes and 4 hours since the last rate prompt
        if (lastTime > 120L && lastTime < 14400L && !Util.alreadyDisplayRate(this)) {
            this.showRate();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (textUpdater != null) {
            // Stops the self-rescheduling text loop; otherwise the queued runnable keeps calling
            // setText on this activity's switcher.
            textSwitcher.removeCallbacks(textUpdater);
        }
        // The pulsing animator and the rate prompt would otherwise outlive the activity.
        if (colorAnimation != null) {
            colorAnimation.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each dashboard id opens its own section; any other view id is ignored.
        switch (v.getId()) {

            case R.id.btn_dash_cartes:
                startActivity(new Intent(this, CartesFragmentActivity.class));
                break;

            case R.id.btn_dash_cocktails:
                startActivity(new Intent(this, ListeCocktailsFragmentActivity.class));
                break;

            case R.id.btn_dash_des:
                startActivity(new Intent(this, DesFragmentActivity.class));
                break;

            case R.id.btn_dash_jeux:
                startActivity(new Intent(this, ListeJeuxFragmentActivity.class));
                break;

            case R.id.btn_dash_regles:
                startActivity(new Intent(this, ListeReglesFragmentActivity.class));
                break;

            case R.id.btn_dash_scores:
                startActivity(new Intent(this, ListeScoresFragmentActivity.class));
                break;

            default :
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.e("", "onPrepareOptionsMenu");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.e("", "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        // The menu resource follows the theme, matching the icon set used elsewhere in this
        // activity.
        inflater.inflate(Util.getTheme() == Util.Theme.DARK ? R.menu.menu_main_dark : R.menu.menu_main_light, menu);

        // Only the alcootest item pulses. Each call to onCreateOptionsMenu replaces the animator.
        animateMenuItem(menu.findItem(R.id.menu_alcootest));
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NewApi")
    private void animateMenuItem(final MenuItem item) {
        // ValueAnimator and ArgbEvaluator exist only from Honeycomb, so older devices get a static
        // icon; the SuppressLint covers these calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the tint from the theme's base colour (white on dark, black on light) to red
            // in 1 s, then back, repeating until the menu is rebuilt or the activity destroyed.
            if (colorAnimation != null) {
                // Cancelling first keeps a single animator writing to the icon's colour filter
                // when the menu is created again.
                colorAnimation.cancel();
            }
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    Util.getTheme() == Util.Theme.DARK ? Color.WHITE : Color.BLACK, Color.RED);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    // ArgbEvaluator yields a packed ARGB int; SRC_ATOP paints that colour over the
                    // icon's opaque pixels only, keeping its shape.
                    item.getIcon().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                }
            });

            colorAnimation.setDuration(1000);
            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
            // REVERSE with endless repeats gives a two-second cycle out to red and back;
            // Animation.INFINITE and ValueAnimator.INFINITE share the value -1.
            colorAnimation.setRepeatCount(Animation.INFINITE);
            colorAnimation.start();
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        Log.e("", "onOptionsMenuClosed");
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("", "onOptionsItemSelected");
        // Every item, handled or not, still goes on to super.onOptionsItemSelected; unknown ids do
        // nothing here.
        switch (item.getItemId()) {

            case R.id.menu_alcootest:
                startActivity(new Intent(this, AlcootestFragmentActivity.class));
                break;

            case R.id.menu_theme:
                // Util.toggleTheme receives this activity; this class reads the theme again only
                // when it next builds views, menus or dialogs.
                Util.toggleTheme(this);
                break;

            case R.id.menu_translation:
                showHelp();
                break;

            case R.id.menu_share:
                // Plain-text send intent with subject and body from string resources, started
                // without a chooser.
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share1));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share2));

                startActivity(shareIntent);
                break;

            case R.id.menu_rate:
                showRate();
                break;

            default :
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showHelp() {
        new AlertDialog.Builder(this).setIcon(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_action_globe_white : R.drawable.ic_action_globe)
                .setTitle(R.string.help1).setMessage(R.string.help2)
                .setPositiveButton(R.string.help3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // A missing handler throws ActivityNotFoundException, which is logged and
                        // shown as an alert Crouton instead of ending the app.
                        try {
                            final Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help4));
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.help5));
                            // The destination comes from the help6 string, parsed as the intent's
                            // data URI that ACTION_SENDTO is matched on.
                            intent.setData(Uri.parse(getString(R.string.help6)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            Log.e("", "error", e);
                            Crouton.makeText(MainActivity.this, "Error", Style.ALERT).show();
                        }
                    }
                }).setNegativeButton(R.string.help7, new DialogInterface.OnClickListener() {

                    // Nothing to do: pressing a dialog button already dismisses it.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {}
                }).create().show();
        // show() does not block, so Util.displayHelp runs as soon as the dialog appears, whichever
        // button is pressed later.
        Util.displayHelp(this);
    }

    private void showRate() {

        final View v = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        final RatingBar bar = (RatingBar) v.findViewById(R.id.ratingbar);
        // Only user touches count: rating changes made in code arrive with fromUser false and are
        // ignored; a touch closes the dialog and opens the store, as Yes does.
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
                if (fromUser) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    launchGooglePlay();
                }
            }
        });

        // Stored in the field so the rating listener, created before it, can dismiss it; that
        // listener can only fire once the dialog is shown.
        dialog = new AlertDialog.Builder(this).setIcon(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_action_star_0 : R.drawable.ic_action_star_0_black)
                .setTitle(R.string.rate1).setView(v)
                .setPositiveButton(Html.fromHtml("<b>" + getString(R.string.yes) + "</b>"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        launchGooglePlay();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    // No records the answer through Util.displayRate only, without touching shared
                    // preferences.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Util.displayRate(MainActivity.this);
                    }
                }).setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {

                    // Later records nothing, so onResume may offer the dialog again once 120 s
                    // have passed since the timestamp reset below.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                }).setCancelable(false).create();
        // Not cancelable, so back or an outside touch cannot close it; the user must press a
        // button or touch the rating bar.
        dialog.show();
        // Resetting the timestamp restarts onResume's window, so resuming within 120 s of this
        // prompt does not show it again.
        Util.timestamp = System.currentTimeMillis() / 1000;
    }

    private void launchGooglePlay() {
        try {
            // The Util call and the rating2 flag are both written before the store launch, so they
            // stay recorded even if no app can open the URI.
            Util.displayRate(this);

            // SharedPreferences
            final SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor editor = mgr.edit();
            editor.putBoolean("rating2", true);
            // commit writes the preference synchronously on this thread.
            editor.commit();

            // Open the app's store page
            final Uri free = Uri.parse(this.getResources().getString(R.string.rate_app));
            final Intent itfree = new Intent(Intent.ACTION_VIEW, free);
            // NEW_TASK starts the store page in its own task rather than inside this app's task.
            itfree.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(itfree);
        } catch (final ActivityNotFoundException e) {
            Log.e("", "error", e);
            // No app handles the URI: log it and show an alert Crouton.
            Crouton.makeText(this, "Error", Style.ALERT).show();
        }
    }

    @Override
    public View makeView() {
        // Inflated with no parent, so the layout's root params are not applied; TextSwitcher calls
        // this once for each of its two children.
        return getLayoutInflater().inflate(R.layout.text_view, null);
    }
}
