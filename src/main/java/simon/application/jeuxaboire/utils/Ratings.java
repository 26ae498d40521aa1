/*
 * Maps item ids to Rating objects. Updates change an existing Rating in place, so references
 * already handed out see the new counts. An unknown id yields a fresh empty Rating that is not
 * stored.
 */
package simon.application.jeuxaboire.utils;

import java.util.HashMap;

public class Ratings
{
	private final HashMap<Integer, Rating> ratings;

	public Ratings()
	{
		ratings = new HashMap<>();
	}

	public void updateRating(int id, int nb_plus, int nb_moins)
	{
		if (ratings.containsKey(id))
		{
			final Rating r = ratings.get(id);
			r.setNb_moins(nb_moins);
			r.setNb_plus(nb_plus);
		}
		else
			ratings.put(id, new Rating(id, nb_plus, nb_moins));
	}

	public Rating getRating(int id)
	{
		final Rating r = ratings.get(id);
		if (r == null)
			return new Rating();
		return r;
	}
}
