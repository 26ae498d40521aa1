package simon.application.jeuxaboire.alcootest;

import java.util.ArrayList;

/**
 * Single shared model for the alcootest screens. The fragments keep a reference to it, so changes
 * made on one page are seen by the others.
 */
public class Alcootest {

	/**
	 * Final because adapters wrap this exact list and edit it in place.
	 */
	public final ArrayList<Consommation> consommations;
	
	public Gender gender;
	
	/**
	 * poids en kilo
	 */
	public int weight;
	
	public float legalLimit;
	
	private static Alcootest INSTANCE = new Alcootest();
	
	/**
	 * INSTANCE is created eagerly, so the null branch only matters if the field is ever cleared.
	 */
	public static synchronized Alcootest getInstance()
	{
		if (INSTANCE==null)
			INSTANCE = new Alcootest();
		return INSTANCE;
	}
	
	private Alcootest()
	{
		this.gender = Gender.MALE;
		this.weight = DEFAULT_WEIGHT;
		this.consommations = new ArrayList<Consommation>();
		// -1 cannot be a real limit, so it marks that no limit has been chosen yet.
		this.legalLimit = INVALID_LIMIT;
	}
	
	public enum Gender
	{
		MALE(0.7f), FEMALE(0.6f);
		
		final float diffusion;
		
		private Gender(float diffusion)
		{
			this.diffusion = diffusion;
		}
	}
	
	//Alcootest values
	
	/**
	 * niveau de concentration d'alcool légalement acceptable en grammes par
	 * litre de sang
	 */
	public static final float LEGAL_LIMIT_FRANCE = 0.5f;

	/**
	 * niveau de concentration d'alcool légalement acceptable en grammes par
	 * litre de sang
	 */
	public static final float LEGAL_LIMIT_OTHER = 0.8f;
	
	public static final float INVALID_LIMIT = -1;
	
	private static final int DEFAULT_WEIGHT = 80;

	/**
	 * poids minimal en kilo.
	 */
	public static final int WEIGHT_MIN = 30;

	/***
	 * poids maximale en kilo.
	 */
	public static final int WEIGHT_MAX = 120;
	
	//Default consommation values
	
	public static final int DEFAULT_NUMBER = 1;
	
	public static final int DEFAULT_VOLUME = 10;

	public static final int DEFAULT_DEGREE = 10;

	public static final int DEFAULT_AGE = 30;

	//---------------------------

	public static final int NUMBER_MIN = 1;

	public static final int VOLUME_MIN = 1;

	public static final int DEGREE_MIN = 1;

	public static final int AGE_MIN = 18;

	//---------------------------

	public static final int NUMBER_MAX = 10;

	public static final int VOLUME_MAX = 100;

	public static final int DEGREE_MAX = 90;

	public static final int AGE_MAX = 80;
}
