/*
 * Simulates drawing from a 52-card deck. melanger fills the list with 0..51 and shuffles it, each
 * tap on tirer takes the last entry, and afficher shows that card and the count left. The deck and
 * the last card survive recreation through the saved state bundle.
 */
package simon.application.jeuxaboire.cartes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import simon.application.jeuxaboire.R;

/**
 * Draws the cards of a shuffled 52-card deck one by one; once the deck is used up, a new one is
 * shuffled.
 */
public class CartesFragment extends Fragment implements View.OnClickListener {
	private static final int CARTES = 52;
	private TextView carte;
	private TextView restantes;
	/**
	 * Cards left, drawn from the end. A card c is rank c % 13 and suit c / 13.
	 */
	private ArrayList<Integer> paquet;
	/**
	 * Last card drawn, -1 before the first.
	 */
	private int tiree = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_cartes, container, false);
		carte = (TextView) view.findViewById(R.id.carte);
		restantes = (TextView) view.findViewById(R.id.restantes);
		view.findViewById(R.id.tirer).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the deck as it was, so cards already drawn stay out after a rotation.
			paquet = savedInstanceState.getIntegerArrayList("paquet");
			tiree = savedInstanceState.getInt("carte");
		} else {
			melanger();
		}
		afficher();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("paquet", paquet);
		outState.putInt("carte", tiree);
	}

	private void melanger() {
		paquet = new ArrayList<Integer>(CARTES);
		for (int i = 0; i < CARTES; i++) {
			paquet.add(i);
		}
		Collections.shuffle(paquet);
	}

	private void afficher() {
		if (tiree > -1) {
			// Card 27 shows rank entry 27 % 13 = 1 and suit entry 27 / 13 = 2 of the string
			// arrays.
			carte.setText(getString(R.string.fragCartesCarte,
			        getResources().getStringArray(R.array.fragCartesValeurs)[tiree % 13],
			        getResources().getStringArray(R.array.fragCartesCouleurs)[tiree / 13]));
		}
		restantes.setText(getString(R.string.fragCartesRestantes, paquet.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.tirer):
			// An empty deck is reshuffled only on the next draw, so the screen can show zero cards
			// left.
			if (paquet.isEmpty()) {
				melanger();
			}
			// Removing from the end avoids shifting the list; remove(int) returns the Integer,
			// which is unboxed here.
			tiree = paquet.remove(paquet.size() - 1);
			afficher();
			break;
		default:
			break;
		}
	}

}
