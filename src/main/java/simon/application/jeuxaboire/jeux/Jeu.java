/*
 * Holds one game's texts, resolved from string resources in the constructor, along with its
 * player, dice, duration and card categories and a lazily created rating. Ordering and
 * list-section headers both read the shared static Util.sortType: alphabetical by title, or by
 * rating descending with ties broken by title. Each category maps to a display string resource
 * through chained conditionals whose last branch is the fallback.
 */
package simon.application.jeuxaboire.jeux;

import android.content.Context;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class Jeu implements Comparable<Jeu>{

	private String title, description, variantes, objets;
	private int id;
	private Cartes cartes;
	private Des des;
	private Duree duree;
	private Players joueurs;
	private Rating rating;

	/**
	 * The strings are resolved once here, so c must be non-null. The rating is left null until
	 * getRating or setRating.
	 */
	public Jeu(int id, Context c,int title, int desc, int var, int obj, Players j, Des d, Duree u, Cartes cartes) {
		super();
		setId(id);
		setTitle(c.getString(title));
		setDescription(c.getString(desc));
		setVariantes(c.getString(var));
		setJoueurs(j);
		setDes(d);
		setDuree(u);
		setCartes(cartes);
		setObjets(c.getString(obj));
	}

	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

	public String getVariantes() {
		return variantes;
	}

	void setVariantes(String variantes) {
		this.variantes = variantes;
	}

	@Override
	public int compareTo(Jeu another) {
		// For a sort type other than ALPHA or POPULARITY, every pair compares as equal.
		int res = 0;
		switch (Util.sortType) {
		case ALPHA:
			res = getTitle().compareTo(another.getTitle());
			break;
		case POPULARITY:
			// A missing rating counts as 0 here without being created, unlike in getRating.
			float a = (rating == null)? 0: rating.getFloatValue();
			float b = (another.rating == null)? 0: another.rating.getFloatValue();
			if (a == b)
				res = getTitle().compareTo(another.getTitle());
			else
				res = (a > b) ? -1 : 1;
			break;
		default:
			break;
		}
		return res;
	}

	public Duree getDuree() {
		return duree;
	}

	void setDuree(Duree duree) {
		this.duree = duree;
	}

	public Players getJoueurs() {
		return joueurs;
	}

	void setJoueurs(Players joueurs) {
		this.joueurs = joueurs;
	}

	public Cartes getCartes() {
		return cartes;
	}

	void setCartes(Cartes cartes) {
		this.cartes = cartes;
	}

	public Des getDes() {
		return des;
	}

	void setDes(Des des) {
		this.des = des;
	}

	public String getObjets() {
		return objets;
	}

	void setObjets(String objets) {
		this.objets = objets;
	}

	public Rating getRating() {
		// Created on first access, so this getter never returns null.
		if (rating == null)
			rating = new Rating();
        return rating;
    }
	
	public void setRating(Rating rating) {
        this.rating = rating;
    }

	// Getters de ressources textuelles
	public int getJoueursRes() {
		// Each value maps to the next resource number (DEUX to options_j_2, QUATRE_PLUS to
		// options_j_7). A null value falls to options_j_1.
		return (joueurs == Players.DEUX) ? R.string.options_j_2 : (joueurs == Players.DEUX_SUP) ? R.string.options_j_3
		        : (joueurs == Players.TROIS) ? R.string.options_j_4 : (joueurs == Players.TROIS_SUP) ? R.string.options_j_5
		                : (joueurs == Players.QUATRE) ? R.string.options_j_6
		                        : (joueurs == Players.QUATRE_PLUS) ? R.string.options_j_7
		                                : R.string.options_j_1;
	}

	public int getDureeRes() {
		// NOTHING and null both fall to options_duree_1.
		return (duree == Duree.MINUTES_10) ? R.string.options_duree_2 : (duree == Duree.MINUTES_30) ? R.string.options_duree_3
		        : (duree == Duree.HEURES) ? R.string.options_duree_4 : R.string.options_duree_1;
	}

	public int getDesRes() {
		// ZERO and null both fall to options_des_1.
		return (des == Des.UN) ? R.string.options_des_2 : (des == Des.DEUX) ? R.string.options_des_3
		        : (des == Des.TROIS) ? R.string.options_des_4 : (des == Des.QUATRE) ? R.string.options_des_5
		                : (des == Des.CINQ) ? R.string.options_des_6 : R.string.options_des_1;
	}

	public int getCartesRes() {
		// NOTHING and null both fall to options_cartes_1.
		return (cartes == Cartes.CARTES_32) ? R.string.options_cartes_2
		        : (cartes == Cartes.CARTES_52) ? R.string.options_cartes_3
		                : (cartes == Cartes.TAROT) ? R.string.options_cartes_4 : R.string.options_cartes_1;
	}

	public static enum Players {
		DEUX, DEUX_SUP, TROIS, TROIS_SUP, QUATRE, QUATRE_PLUS
	}

	public static enum Duree {
		NOTHING, MINUTES_10, MINUTES_30, HEURES
	}

	public static enum Des {
		ZERO, UN, DEUX, TROIS, QUATRE, CINQ,
	}

	public static enum Cartes {
		NOTHING, CARTES_32, CARTES_52, TAROT
	}

	/**
	 * Fonction unique pour les headers de listes.
	 * Dépend du tri courant, Util.sortType.
	 */
	public char getHeaderValue() {
		char c = ' ';
		switch (Util.sortType) {
		case ALPHA:
			// Requires a non-empty title. A title starting with a digit, such as "421", is grouped
			// under '#'.
			c = this.getTitle().charAt(0);
			if (c >= '0' && c <= '9')
				c = '#';
			break;
		case POPULARITY:
			//On triche avec le char et on "caste" le float
			c = (char) getRating().getFloatValue();
			break;
		default:
			break;
		}
		return c;

	}
	
	public String getHeaderString(Context ctx){
		String s = "";
		switch(Util.sortType){
		case ALPHA:
			s = String.valueOf(getHeaderValue());
			break;
		case POPULARITY:
			// Truncated like getHeaderValue. For example, 4.6 becomes 4 and shows four stars, and
			// -1 shows the empty-set sign. Values outside -1 to 5, or any other sort type, give
			// "".
			int i = (int) getRating().getFloatValue();
			switch(i){
			case -1:
				s = "\u2205";
				break;
			case 0:
				s = "0";
				break;
			case 1:
				s = "\u2605";
				break;
			case 2:
				s = "\u2605\u2605";
				break;
			case 3:
				s = "\u2605\u2605\u2605";
				break;
			case 4:
				s = "\u2605\u2605\u2605\u2605";
				break;
			case 5:
				s = "\u2605\u2605\u2605\u2605\u2605";
				break;
			}
			break;
		}
		return s;
	}

}
