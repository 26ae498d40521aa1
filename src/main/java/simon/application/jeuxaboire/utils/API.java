/*
 * Sends POST requests to one fixed endpoint through RestClient, each tagged with app "boire" and a
 * method name, and reads JSON replies. Most calls return the reply's REPONSE string, while
 * updateRatings copies vote counts into the three shared Ratings tables held by Util. getUserKey
 * gives each install a persistent random key, which is sent with the connection and participation
 * calls. Network and parse errors are logged and swallowed, so callers get null, "FALSE" or
 * unchanged data rather than an exception.
 */
package simon.application.jeuxaboire.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class API
{

	private static final String website_url = "https://www.drinking-games.example/android/apiAndroid.php";
	private static final String characters = "abcdefghijklmnopqrstuvwxyz1234567890";
	private static final int USER_KEY_LENGTH = 15;

	/**
	 * The response is parsed even when Execute threw. Any parse error, including a missing REPONSE
	 * field, is caught and leaves the result null.
	 */
	public static String notifyUserConnection(Context c)
	{
		String reponse = null;
		final RestClient client = new RestClient(website_url);
		client.AddParam("app", "boire");
		client.AddParam("method", "connect");
		client.AddParam("user", getUserKey(c));
		try
		{
			client.Execute(RestClient.RequestMethod.POST);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
		final String response = client.getResponse();
		try
		{
			final JSONObject json = new JSONObject(response);
			reponse = json.getString("REPONSE");
		}
		catch (final JSONException e)
		{
			Log.e("", "erreur", e);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
		return reponse;
	}

	/**
	 * Posts to the given address with no parameters and ignores the reply. Only a failure of the
	 * request itself is logged.
	 */
	public static void checkUrl(String url)
	{
		final RestClient client = new RestClient(url);

		try
		{
			client.Execute(RestClient.RequestMethod.POST);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
	}

	public static void updateRatings()
	{
		final RestClient client = new RestClient(website_url);
		client.AddParam("app", "boire");
		client.AddParam("method", "getRatings");

		try
		{
			client.Execute(RestClient.RequestMethod.POST);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
		final String response = client.getResponse();
		try
		{
			// TYPE matches Util.Type.index (1 jeu, 2 regle, 3 cocktail), and entries with any
			// other TYPE are skipped. A parse error partway through ends the loop, but the updates
			// already applied are kept.
			final JSONArray jsAr = new JSONArray(response);
			for (int i = 0; i < jsAr.length(); i++)
				switch (jsAr.getJSONObject(i).getInt("TYPE"))
				{
					case 1:
						Util.jeuRatings.updateRating(jsAr.getJSONObject(i).getInt("ID"), jsAr.getJSONObject(i).getInt("NB_PLUS"),
								jsAr.getJSONObject(i).getInt("NB_MOINS"));
						break;
					case 2:
						Util.regleRatings.updateRating(jsAr.getJSONObject(i).getInt("ID"), jsAr.getJSONObject(i).getInt("NB_PLUS"),
								jsAr.getJSONObject(i).getInt("NB_MOINS"));
						break;
					case 3:
						Util.cocktailRatings.updateRating(jsAr.getJSONObject(i).getInt("ID"), jsAr.getJSONObject(i).getInt("NB_PLUS"),
								jsAr.getJSONObject(i).getInt("NB_MOINS"));
						break;
				}
		}
		catch (final JSONException e)
		{
			Log.e("", "erreur", e);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
	}

	public static String sendParticipation(final String nom, final String description, final String email, final Context c)
	{
		String userKey = getUserKey(c);

		// Starts as "FALSE", so an empty reply or one without REPONSE returns that string instead
		// of null.
		String reponse = "FALSE";
		final RestClient client = new RestClient(website_url);
		client.AddParam("app", "boire");
		client.AddParam("method", "sendParticipation");
		client.AddParam("user", userKey);
		client.AddParam("nom", nom);
		client.AddParam("email", email);
		client.AddParam("description", description);
		try
		{
			client.Execute(RestClient.RequestMethod.POST);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
		final String response = client.getResponse();
		if (!TextUtils.isEmpty(response))
			try
			{
				final JSONObject json = new JSONObject(response);
				reponse = json.getString("REPONSE");
			}
			catch (final JSONException e)
			{
				Log.e("", "erreur", e);
			}
		return reponse;
	}

	/**
	 * Sends the item id, its Type.index and the vote value as strings, and returns null on an
	 * empty or unparsable reply. It does not record the vote locally; Util.vote does that.
	 */
	public static String submitVote(int id, Util.Type type, int value)
	{

		String reponse = null;
		final RestClient client = new RestClient(website_url);
		client.AddParam("app", "boire");
		client.AddParam("method", "submit");
		client.AddParam("id", "" + id);
		client.AddParam("type", "" + type.index);
		client.AddParam("val", "" + value);
		try
		{
			client.Execute(RestClient.RequestMethod.POST);
		}
		catch (Exception e)
		{
			Log.e("", "erreur", e);
		}
		final String response = client.getResponse();
		if (!TextUtils.isEmpty(response))
			try
			{
				final JSONObject json = new JSONObject(response);
				reponse = json.getString("REPONSE");
			}
			catch (final JSONException e)
			{
				Log.e("", "erreur", e);
			}
		return reponse;
	}

	/**
	 * On first use it builds a 15-character key from 36 lowercase letters and digits with
	 * SecureRandom. It commits the key synchronously, so every later call returns the same key.
	 */
	private static String getUserKey(Context c)
	{
		final SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(c);
		String key;
		if (mgr.contains("user_key"))
			key = mgr.getString("user_key", "");
		else
		{
			key = "";
			final SecureRandom random = new SecureRandom();
			for (int x = 0; x < USER_KEY_LENGTH; x++)
				key += characters.charAt(random.nextInt(characters.length()));
			mgr.edit().putString("user_key", key).commit();
		}
		return key;
	}
}
