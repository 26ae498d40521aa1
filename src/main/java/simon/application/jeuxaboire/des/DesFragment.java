/*
 * Rolls up to nine dice on a 3x3 grid. The picker's count picks a fixed 0/1 placement pattern in
 * render, then compute draws a random face for each marked slot, shows its image and records it in
 * diceValues. The array and the picker count go into the saved instance state and are read back in
 * onActivityCreated. onStart then redraws them through restart, while a first start creates an
 * all-empty array instead. Under the dark theme the white dice images are used, otherwise the
 * black ones.
 */
package simon.application.jeuxaboire.des;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Arrays;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;
import simon.application.jeuxaboire.view.ItemPicker;

public class DesFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ItemPicker nombreDes;
	private Button lancer;
	/**
	 * Row-major copy of the grid: slot (row, col) is at index row*3+col. -1 marks an empty slot,
	 * and any other value is a 0-based face index into a row of dices.
	 */
	private int[] diceValues;
	/**
	 * Row 0 holds the white faces and row 1 the black ones. The column is the face value minus
	 * one.
	 */
	private static final int[][] dices = { { R.drawable.dice_1_white, R.drawable.dice_2_white,
	        R.drawable.dice_3_white, R.drawable.dice_4_white, R.drawable.dice_5_white,
	        R.drawable.dice_6_white },
	        { R.drawable.dice_1_black, R.drawable.dice_2_black, R.drawable.dice_3_black,
	                R.drawable.dice_4_black, R.drawable.dice_5_black, R.drawable.dice_6_black } };
	/**
	 * Count restored in onActivityCreated and held until onStart can push it back into the picker.
	 */
	private int tempNb;
	/**
	 * This instance's slots; each onCreateView rebinds them to the newest view.
	 */
	private final ImageView[][] places_dices = new ImageView[3][3];

	public DesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_des, container, false);
		nombreDes = (ItemPicker) view.findViewById(R.id.ip_number);
		lancer = (Button) view.findViewById(R.id.lancer);
		lancer.setOnClickListener(this);
		initPlacesDices();
		return view;
	}

	private void initPlacesDices() {
		places_dices[0][0] = (ImageView) view.findViewById(R.id.place_1);
		places_dices[0][1] = (ImageView) view.findViewById(R.id.place_2);
		places_dices[0][2] = (ImageView) view.findViewById(R.id.place_3);
		places_dices[1][0] = (ImageView) view.findViewById(R.id.place_4);
		places_dices[1][1] = (ImageView) view.findViewById(R.id.place_5);
		places_dices[1][2] = (ImageView) view.findViewById(R.id.place_6);
		places_dices[2][0] = (ImageView) view.findViewById(R.id.place_7);
		places_dices[2][1] = (ImageView) view.findViewById(R.id.place_8);
		places_dices[2][2] = (ImageView) view.findViewById(R.id.place_9);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			diceValues = savedInstanceState.getIntArray("des");
			tempNb = savedInstanceState.getInt("nb");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("des", diceValues);
		outState.putInt("nb", nombreDes.getCurrent());
	}

	@Override
	public void onStart() {
		super.onStart();
		// A non-null array is redrawn with the saved count; otherwise a fresh array of nine empty
		// slots is allocated.
		if (diceValues != null) {
			// Restores the count before restart redraws the saved faces, so picker and grid agree.
			nombreDes.setCurrent(tempNb);
			restart();
		} else {
			// All nine slots start empty, so a save before the first roll stores -1 everywhere.
			diceValues = new int[9];
			Arrays.fill(diceValues, -1);
		}
	}

	private void restart() {
		for (int i = 0; i < places_dices.length; i++) {
			for (int j = 0; j < places_dices[i].length; j++) {
				// The flat index mirrors compute. For example, slot (1,2) reads diceValues[5].
				if (diceValues[i * 3 + j] > -1) {
					places_dices[i][j].setImageResource(dices[Util.getTheme() == Util.Theme.DARK ? 0 : 1][diceValues[i * 3 + j]]);
					places_dices[i][j].setVisibility(View.VISIBLE);

				} else {
					// Empty slots still get a face image of the current theme but are hidden.
					places_dices[i][j].setImageResource(dices[(Util.getTheme() == Util.Theme.DARK ? 0 : 1)][0]);
					places_dices[i][j].setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.lancer):
			render();
			break;
		default:
			break;
		}

	}

	private void render() {
		// A count outside 1 to 9 matches no case, so the grid and diceValues stay as they were.
		switch (nombreDes.getCurrent()) {
		/**		0 0 0
		 * 		0 1 0
		 * 		0 0 0
		 */
		case 1:
			compute(new int[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } });
			break;
		/** DEUX = 0 0 0
		 *         1 0 1
		 *         0 0 0
		 */
		case 2:
			compute(new int[][] { { 0, 0, 0 }, { 1, 0, 1 }, { 0, 0, 0 } });
			break;
		/** TROIS = 0 0 0
		 *          1 1 1
		 *          0 0 0
		 */
		case 3:
			compute(new int[][] { { 0, 0, 0 }, { 1, 1, 1 }, { 0, 0, 0 } });
			break;
		/** QUATRE =  0 1 0
		 *            1 0 1
		 *            0 1 0
		 */
		case 4:
			compute(new int[][] { { 0, 1, 0 }, { 1, 0, 1 }, { 0, 1, 0 } });
			break;
		/** CINQ =  0 1 0
		 *          1 1 1
		 *          0 1 0
		 */
		case 5:
			compute(new int[][] { { 0, 1, 0 }, { 1, 1, 1 }, { 0, 1, 0 } });
			break;
		/** SIX = 1 0 1
		 *        1 0 1
		 *        1 0 1  
		 */
		case 6:
			compute(new int[][] { { 1, 0, 1 }, { 1, 0, 1 }, { 1, 0, 1 } });
			break;
		/** SEPT = 1 0 1
		 *         1 1 1
		 *         1 0 1  
		 */
		case 7:
			compute(new int[][] { { 1, 0, 1 }, { 1, 1, 1 }, { 1, 0, 1 } });
			break;
		/** HUIT = 1 1 1
		 *         1 0 1
		 *         1 1 1  
		 */
		case 8:
			compute(new int[][] { { 1, 1, 1 }, { 1, 0, 1 }, { 1, 1, 1 } });
			break;
		/** NEUF = 1 1 1
		 *         1 1 1
		 *         1 1 1  
		 */
		case 9:
			compute(new int[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } });
			break;
		}
	}

	/**
	 * Effectue les calculs et l'appel de rendu 
	 * @param loop grille 3x3, 1 là où un dé doit être lancé
	 */
	private void compute(final int[][] loop) {
		for (int i = 0; i < places_dices.length; i++) {
			for (int j = 0; j < places_dices[i].length; j++) {
				int val;
				if (loop[i][j] == 1) {
					// Math.random() is in [0,1), so the product truncates to 0 to 5. For example,
					// 0.83 * 6 = 4.98 gives 4, which shows face five.
					val = (int) (Math.random() * dices[0].length);
					places_dices[i][j].setImageResource(dices[Util.getTheme() == Util.Theme.DARK ? 0 : 1][val]);
					places_dices[i][j].setVisibility(View.VISIBLE);
				}

				else {
					val = -1;
					places_dices[i][j].setVisibility(View.INVISIBLE);
				}
				// Written for every slot, -1 included, so values from a previous roll with more
				// dice are cleared.
				diceValues[i * 3 + j] = val;
			}
		}

	}

}
