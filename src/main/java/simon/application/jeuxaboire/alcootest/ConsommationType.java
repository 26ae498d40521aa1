/*
 * Fixed catalogue of drink kinds. Each constant pairs a drawable id and a string id with a default
 * glass volume and strength, read through plain getters.
 */
package simon.application.jeuxaboire.alcootest;

import simon.application.jeuxaboire.R;

/**
 * Kinds of drink offered by the spinner, each with its usual glass (cl) and strength (°).
 * The first constant is only the spinner's header row and is never added as a drink.
 */
public enum ConsommationType
{
	/**
	 * Resource id 0 names no drawable, so the header row has no icon, and its zero volume and
	 * degree hold no alcohol.
	 */
	TITRE(0, R.string.alcootest_prompt, 0, 0),
	BIERE(R.drawable.ic_conso_biere, R.string.alcootest_biere, 25, 5),
	CIDRE(R.drawable.ic_conso_cidre, R.string.alcootest_cidre, 25, 5),
	VIN(R.drawable.ic_conso_vin, R.string.alcootest_vin, 10, 12),
	CHAMPAGNE(R.drawable.ic_conso_champagne, R.string.alcootest_champagne, 10, 12),
	APERITIF(R.drawable.ic_conso_aperitif, R.string.alcootest_aperitif, 6, 18),
	PASTIS(R.drawable.ic_conso_pastis, R.string.alcootest_pastis, 2, 45),
	ALCOOL_FORT(R.drawable.ic_conso_alcool_fort, R.string.alcootest_alcool_fort, 3, 40),
	/**
	 * volume and degree are set by the user in the dialog
	 */
	AUTRE(R.drawable.ic_conso_autre, R.string.alcootest_autre, Alcootest.DEFAULT_VOLUME, Alcootest.DEFAULT_DEGREE);

	/**
	 * These are resource ids, not resolved text: callers turn image and name into a drawable and a
	 * label themselves.
	 */
	private final int image;
	private final int name;
	private final int volume;
	private final int degree;

	private ConsommationType(int image, int name, int volume, int degree)
	{
		this.image = image;
		this.name = name;
		this.volume = volume;
		this.degree = degree;
	}

	public int getImage()
	{
		return image;
	}

	public int getName()
	{
		return name;
	}

	/**
	 * @return volume in cl
	 */
	public int getVolume()
	{
		return volume;
	}

	/**
	 * @return degree in °
	 */
	public int getDegree()
	{
		return degree;
	}
}
