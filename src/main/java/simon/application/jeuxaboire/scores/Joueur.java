/*
 * Holds a player's name and score, orders players from highest to lowest score, and turns a
 * position in a sorted list into a rank label.
 */
package simon.application.jeuxaboire.scores;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

import simon.application.jeuxaboire.utils.Util;

public class Joueur implements Comparable<Joueur>, Serializable {

	private static final long serialVersionUID = 1L;
	private int score;
	private String name;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Joueur(int score, String name) {
		this.score = score;
		this.name = name;
	}

	@Override
	public int compareTo(Joueur another) {
		// Descending order: scores 10 and 3 give 3 - 10 = -7, so the 10 comes first.
		return another.getScore() - this.getScore();
	}

	/**
	 * Dense rank that expects the list sorted by compareTo: it counts score changes up to
	 * position, so scores 10, 10, 7 give ranks 1, 1, 2.
	 */
	int getRank(int position, ArrayList<Joueur> list) {
		int count = 1;
		int i = 0;
		while (i < list.size()) {
			if (i > 0 && list.get(i).getScore() != list.get(i - 1).getScore()) {
				count++;
			}
			if (i == position) {
				break;
			}
			i++;
		}

		return count;
	}

	public char getHeaderValue() {
		// The score itself cast to a char.
		return (char) score;
	}

	public Spanned getHeaderString(Context context, ArrayList<Joueur> list, int position) {

		int rank = getRank(position, list);

		// French adds a superscript suffix, "er" for rank 1 and "ème" otherwise; other languages
		// get the bare number.
		return Util.isFrench() ? rank == 1 ? Html.fromHtml(rank + "<sup>er</sup>") : Html
				.fromHtml(rank + "<sup>ème</sup>") : Html.fromHtml(rank + "");
	}

}
