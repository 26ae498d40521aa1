/*
 * Keeps the player list in insertion order and is serialized with it; players are removed by
 * instance or by name, or their scores reset.
 */
package simon.application.jeuxaboire.scores;

import java.io.Serializable;
import java.util.ArrayList;

public class Joueurs implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Joueur> joueurs;

	public Joueurs() {
		joueurs = new ArrayList<Joueur>();
	}

	public ArrayList<Joueur> getJoueurs() {
		return joueurs;
	}

	public Joueur getJoueur(int position) {
		// Positions past the end give null rather than an exception.
		if (position >= joueurs.size()) {
			return null;
		}
		return joueurs.get(position);
	}

	public void ajouterJoueur(Joueur joueur) {
		if (joueurs == null) {
			joueurs = new ArrayList<Joueur>();
		}
		joueurs.add(joueur);
	}

	public void retirerJoueur(Joueur joueur) {
		// Joueur does not override equals, so only the same instance is removed.
		joueurs.remove(joueur);
	}

	public void retirerJoueur(String name) {
		// Only the first player with that name is removed.
		for (int i = 0; i < joueurs.size(); i++) {
			if (joueurs.get(i).getName().equals(name)) {
				joueurs.remove(i);
				break;
			}
		}
	}

	public void retirerTous() {
		// Replaces the list, so a list obtained earlier from getJoueurs keeps the old players.
		joueurs = new ArrayList<Joueur>();
	}

	public void razScore() {
		if (joueurs != null) {
			for (Joueur j : joueurs) {
				j.setScore(0);
			}
		}
	}

}
