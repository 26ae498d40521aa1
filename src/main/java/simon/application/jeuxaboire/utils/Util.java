/*
 * Holds static app-wide state and helpers. This covers the filter selections cleared by
 * resetFilters, and the three rating tables filled by API.updateRatings and read through
 * getRating. Favourites, votes, one-time flags, user details and the legal limit are saved in the
 * default SharedPreferences, under keys built from a Type's prefix or index. The theme is chosen
 * by hour in initTheme, which must run before toggleTheme, because switching on a null enum throws
 * a NullPointerException. The rest covers ad loading, a cached time format and a one-time
 * translation warning dialog.
 */
package simon.application.jeuxaboire.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.scores.Joueurs;

public class Util
{

	/**
	 * Puts every selection index back to 0, turns off the favourites-only flags and clears the
	 * cocktail query. sortType and the theme are left unchanged.
	 */
	public static void resetFilters()
	{
		options_des_selection = 0;
		options_cartes_selection = 0;
		options_duree_selection = 0;
		options_joueurs_selection = 0;

		onlyReglesFav = false;
		onlyCocktailsFav = false;
		onlyJeuxFav = false;

		cocktailQuery = null;
	}

	public static final String TAG = "Jeux \ufffd boire";
	public final static boolean DEBUG = false;

	public static long timestamp = 0L;

	/**
	 * There is one table per Type, keyed by item id. API.updateRatings fills them and getRating
	 * reads them.
	 */
	public final static Ratings jeuRatings = new Ratings();
	public final static Ratings regleRatings = new Ratings();
	public final static Ratings cocktailRatings = new Ratings();
	public static final String SORT_JEUX_KEY = "listeJeuxSort";
	public static final String SORT_REGLES_KEY = "listeReglesSort";
	public static final String SORT_COCKTAILS_KEY = "listeCocktailsSort";
	public static SortType sortType = SortType.ALPHA;
	public static int[] _sorts_jeux =
	{ R.string.sort1, R.string.sort2 };
	public static int[] _sorts_regles =
	{ R.string.sort1, R.string.sort2 };
	public static int[] _sorts_cocktails =
	{ R.string.sort1, R.string.sort2 };

	/**
	 * Each array lists string resources. The matching *_selection field holds an index into it,
	 * and resetFilters sets that index back to 0.
	 */
	public static final int[] options_joueurs =
	{ R.string.options_joueurs_1, R.string.options_joueurs_2, R.string.options_joueurs_3, R.string.options_joueurs_4 };
	public static final int[] options_duree =
	{ R.string.options_duree_1, R.string.options_duree_2, R.string.options_duree_3, R.string.options_duree_4 };
	public static final int[] options_cartes =
	{ R.string.options_cartes_1, R.string.options_cartes_2, R.string.options_cartes_3, R.string.options_cartes_4 };
	public static final int[] options_des =
	{ R.string.options_des_1, R.string.options_des_2, R.string.options_des_3, R.string.options_des_4, R.string.options_des_5,
			R.string.options_des_6 };

	public static int options_joueurs_selection = 0;
	public static int options_duree_selection = 0;
	public static int options_cartes_selection = 0;
	public static int options_des_selection = 0;

	public static String cocktailQuery;

	/**
	 * index is the number sent to the server, matched against TYPE in API.updateRatings and used
	 * in vote keys. prefix builds favourite keys; for example, JEU with id 7 uses "jeu_7".
	 */
	public enum Type
	{
		JEU(1, "jeu_"), REGLE(2, "regle_"), COCKTAIL(3, "cocktail_");

		final int index;
		final String prefix;

		Type(int index, String prefix)
		{
			this.index = index;
			this.prefix = prefix;
		}

	}

	public enum Theme
	{
		DARK, LIGHT
	}

	public enum SortType
	{
		ALPHA, POPULARITY
	}

	/** Filters **/
	public static boolean onlyJeuxFav = false;
	public static boolean onlyReglesFav = false;
	public static boolean onlyCocktailsFav = false;

	/** end filters **/

	private static DateFormat sdf;
	/**
	 * Stays null until initTheme runs.
	 */
	private static Theme mTheme;

	/**
	 * Never returns null for the three types, because Ratings.getRating substitutes an empty
	 * Rating for unknown ids.
	 */
	public static Rating getRating(int id, Type type)
	{
		Rating rating = null;
		switch (type)
		{
			case JEU:
				rating = jeuRatings.getRating(id);
				break;
			case REGLE:
				rating = regleRatings.getRating(id);
				break;
			case COCKTAIL:
				rating = cocktailRatings.getRating(id);
				break;
		}
		return rating;
	}

	public static boolean isFav(int id, Type type, Context ctx)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sp.getBoolean(type.prefix + id,
				false);
	}

	/**
	 * Reads the current flag, defaulting to false, and writes its inverse, so each call toggles
	 * the favourite.
	 */
	public static void fav(int id, Type type, Context ctx)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit()
				.putBoolean(
						type.prefix + id,
						!sp.getBoolean(type.prefix + id, false)).commit();

	}

	/**
	 * Falls back to an empty Joueurs when nothing is cached under "listeJoueurs". It sorts the
	 * player list in place before returning it; saveJoueurs sorts it the same way before writing.
	 */
	public static Joueurs getJoueurs(Context context)
	{
		Joueurs joueurs = (Joueurs) Cache.readData(context, "listeJoueurs");
		if (joueurs == null)
			joueurs = new Joueurs();
		Collections.sort(joueurs.getJoueurs());
		return joueurs;
	}

	public static void saveJoueurs(Joueurs joueurs, Context context)
	{
		Collections.sort(joueurs.getJoueurs());
		Cache.saveData(context, "listeJoueurs", joueurs, false);
	}

	/**
	 * Vote keys combine the type index and id; for example, REGLE id 15 gives "voted_2_15".
	 * getVote returns -1 when that key is absent.
	 */
	public static boolean hasAlreadyVoted(int id, Type type, Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.contains("voted_" + type.index + "_" + id);
	}

	public static int getVote(int id, Type type, Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt("voted_" + type.index + "_" + id, -1);
	}

	public static void vote(int id, Type type, int value, Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putInt(
						"voted_" + type.index + "_" + id, value).commit();
	}

	/**
	 * Only the presence of "translation" matters, because alreadyDisplayHelp checks contains and
	 * ignores the stored 1. displayRate and "rate" work the same way.
	 */
	public static void displayHelp(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putInt(
						"translation", 1).commit();
	}

	public static boolean alreadyDisplayHelp(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.contains(
				"translation");
	}

	public static void displayRate(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putInt("rate", 1).commit();
	}

	public static boolean alreadyDisplayRate(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.contains("rate");
	}

	public static String getUserName(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("user_name", "");
	}

	public static String getUserEmail(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("user_email", "");
	}

	public static void setUserName(String name, Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putString("user_name", name).commit();
	}

	public static void setUserEmail(String email, Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putString("user_email", email).commit();
	}

	/**
	 * Matches any default language code that contains "fr".
	 */
	public static boolean isFrench()
	{
		return Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().contains("fr");
	}

	/**
	 * Hours 4 through 20 inclusive give LIGHT, and any other hour gives DARK. For example, 20:59
	 * is LIGHT and 21:00 is DARK.
	 */
	public static void initTheme()
	{
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		mTheme = hour >= 4 && hour <= 20 ? Theme.LIGHT : Theme.DARK;
	}

	/**
	 * After flipping the theme, it finishes the activity and starts it again with its own intent,
	 * so the screen is built anew after the switch.
	 */
	public static void toggleTheme(Activity activity)
	{
		switch (mTheme)
		{
			case DARK:
				mTheme = Theme.LIGHT;
				break;
			case LIGHT:
				mTheme = Theme.DARK;
				break;
		}
		activity.finish();
		activity.startActivity(activity.getIntent());
	}

	public static Theme getTheme()
	{
		return mTheme;
	}

	/**
	 * Does nothing when the layout has no R.id.adView. The view is made visible only once an ad
	 * has actually loaded.
	 */
	public static void loadAd(Activity activity)
	{
		final AdView adView = (AdView) activity.findViewById(R.id.adView);
		if (adView != null)
		{

			AdRequest adRequest = new AdRequest.Builder()
					.addKeyword("alcohol")
					.addKeyword("alcool")
					.addKeyword("game")
					.addKeyword("jeu")
					.build();

			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					adView.setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}
			});
			adView.loadAd(adRequest);
		}
	}

	/**
	 * The format is created from the first context passed and cached, so contexts passed on later
	 * calls are ignored.
	 */
	public static DateFormat getSimpleDateFormat(Context context)
	{
		if (sdf == null)
			sdf = android.text.format.DateFormat.getTimeFormat(context);
		return sdf;
	}

	/**
	 * Index 0 maps to 0.2 and index 3 to 0.5. convertLegalLimitToIndex reverses this with a
	 * truncating cast; for example, 0.5 gives 10*0.5-2 = 3.
	 */
	public static float convertIndexToLegalLimit(int index)
	{
		return (float) 0.1 * (index + 2);
	}

	public static int convertLegalLimitToIndex(float limit)
	{
		return (int) (10 * limit - 2);
	}

	/**
	 * Gets a legal limit if one was saved
	 * 
	 * 
	 * @param ctx
	 * @return value of legal limit saved, -1 otherwise
	 */
	public static float getLegalLimit(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("LEGAL_LIMIT", -1);
	}

	/**
	 * Saves the legal limit
	 * 
	 * @param ctx
	 * @param limit
	 */
	public static void setLegalLimit(Context ctx, float limit)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putFloat("LEGAL_LIMIT", limit).commit();
	}

	/**
	 * Shows the dialog only for non-French locales and only once per name. The name is recorded
	 * right after show, so later calls skip it. The button has no action beyond closing the
	 * dialog.
	 */
	public static void showWarningTranslate(Context ctx, String name)
	{
		if (!isFrench() && !alreadyDisplayWarningTranslate(ctx, name))
		{

			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
			adb.setIcon(getTheme() == Theme.DARK ? R.drawable.ic_action_globe_white : R.drawable.ic_action_globe);
			adb.setTitle(R.string.translate_title);
			adb.setMessage(R.string.translate_body);
			adb.setPositiveButton(R.string.translate_next, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

			AlertDialog ad = adb.create();
			ad.show();
			displayWarningTranslate(ctx, name);
		}
	}

	/**
	 * The name itself is the preference key, and only its presence is checked. It shares the key
	 * space with the other flags here, so a name such as "rate" would collide with them.
	 */
	private static void displayWarningTranslate(Context context, String name)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit()
				.putInt(name, 1).commit();
	}

	private static boolean alreadyDisplayWarningTranslate(Context context, String name)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.contains(name);
	}
}
