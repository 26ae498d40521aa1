/*
 * Holds the up and down vote counts for one item and turns them into a 0 to 5 score. The
 * no-argument constructor leaves id at 0 and both counts at 0.
 */
package simon.application.jeuxaboire.utils;

public class Rating
{
	private int nb_plus;
	private int nb_moins;
	private int id;

	public Rating()
	{
		setNb_plus(0);
		setNb_moins(0);
	}

	public Rating(int id, int nbPlus, int nbMoins)
	{
		setId(id);
		setNb_plus(nbPlus);
		setNb_moins(nbMoins);
	}

	public int getNb_moins()
	{
		return nb_moins;
	}

	public void setNb_moins(int nb_moins)
	{
		this.nb_moins = nb_moins;
	}

	public int getNb_plus()
	{
		return nb_plus;
	}

	public void setNb_plus(int nb_plus)
	{
		this.nb_plus = nb_plus;
	}

	public int getId()
	{
		return id;
	}

	void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Returns -1 when there are no votes. Otherwise it returns the share of up votes scaled to 5;
	 * for example, 3 up and 1 down gives 3*5/4 = 3.75.
	 */
	public float getFloatValue()
	{

		if (getNb_plus() + getNb_moins() == 0)
		{
			// no votes yet
			return -1;
		}
		else if (nb_plus + nb_moins == 0)
		{
			return 0;
		}

		else
		{
			return nb_plus * 5f / (nb_plus + nb_moins);
		}

	}
}
