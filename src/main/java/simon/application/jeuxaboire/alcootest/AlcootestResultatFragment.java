/*
 * Shows the blood alcohol level computed from the shared Alcootest drink list, the time until it
 * falls under the legal limit and until it reaches zero, and a colored verdict with matching
 * images. onAttach, which the fragment lifecycle runs before onViewCreated, supplies the Alcootest
 * that later steps read. bindUi then wires the views, and updateUi settles the legal limit from
 * the singleton, the stored setting or the locale default. updateAlcootest, called by the activity
 * and by the limit spinner, runs getAlcoolemie, which chains getAlcoolemieUnique over the drinks
 * in date order. getEtaLevel then turns the final level into seconds until a target level.
 */
package simon.application.jeuxaboire.alcootest;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;

public class AlcootestResultatFragment extends Fragment {

	/**
	 * Level in g/L at the evaluated time, and the seconds from that time until it falls to the
	 * legal limit and to zero.
	 */
	public class ResultSet {
		final float alcoolemie;
		final long timeToLimit;
		final long timeToSobriety;

		private ResultSet(float alcoolemie, long timeToLimit,
				long timeToSobriety) {
			this.alcoolemie = alcoolemie;
			this.timeToLimit = timeToLimit;
			this.timeToSobriety = timeToSobriety;
		}
	}

	/**
	 * Elimination rate: the level falls by 0.15 g/L per hour; it is negated where a positive
	 * duration is needed.
	 */
	private static final float COEFF_DESCENTE = -0.15f;

	/**
	 * Durations here are in seconds, matching the second-based times in getAlcoolemieUnique and
	 * getEtaLevel.
	 */
	private static final long HEURE = 60 * 60;

	private static final long DEMIE_HEURE = HEURE / 2;

	/**
	 * Factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment AlcootestResultatFragment.
	 */
	public static AlcootestResultatFragment newInstance() {
		AlcootestResultatFragment fragment = new AlcootestResultatFragment();
		return fragment;
	}

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * French display keeps up to two decimals of g/L; other locales show the value divided by ten
	 * with up to three decimals (see updateAlcootest).
	 */
	private static final DecimalFormat DECIMAL_FORMAT_FR = new DecimalFormat(
			"#.##");
	private static final DecimalFormat DECIMAL_FORMAT_EN = new DecimalFormat(
			"#.###");

	/**
	 * @param time
	 *            absolute time in milliseconds
	 * @return the remaining duration until that time, formatted
	 */
	private static String formatTime(Context context, long time) {
		// Turns the absolute time into whole seconds remaining; leftover seconds below a minute
		// are dropped.
		time -= System.currentTimeMillis();
		time /= 1000;

		// Example: 90,061 s gives min = 1,501 % 60 = 1, hour = 25 % 24 = 1 and day = 25 / 24 = 1.
		long min = (time / 60L) % 60L;
		long hour = ((time / 60L) / 60L) % 24;
		long day = ((time / 60L) / 60L) / 24L;

		String daySeq = null;
		if (day == 0)
			daySeq = "";
		else if (day == 1)
			daySeq = context.getString(R.string.day);
		else
			daySeq = context.getString(R.string.days, Long.toString(day));

		String minSeq = null;
		if (min == 0)
			minSeq = "";
		else if (min == 1)
			minSeq = context.getString(R.string.minute);
		else
			minSeq = context.getString(R.string.minutes, Long.toString(min));

		String hourSeq = null;
		if (hour == 0)
			hourSeq = "";
		else if (hour == 1)
			hourSeq = context.getString(R.string.hour);
		else
			hourSeq = context.getString(R.string.hours, Long.toString(hour));

		boolean dispDays = day > 0;
		boolean dispHour = hour > 0;
		boolean dispMinute = min > 0;

		// Bit 1 marks days, 2 hours and 4 minutes, choosing one of eight patterns in
		// R.array.alarm_set; the example above gives 7. A time already past makes every part zero
		// or negative, so all flags are false and index 0 is used.
		int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0)
				| (dispMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(
				R.array.alarm_set);

		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}

	private String mParam1;
	private String mParam2;

	private OnAlcootestResultatInteractionListener mListener;

	private Alcootest mAlcootest;

	private Spinner mSpinner;

	private TextView mEtaPossibleRelatif;

	private TextView mEtaPossible;

	private TextView mEtaConseilleRelatif;

	private TextView mEtaConseille;

	private TextView mAlcoolemie;

	private TextView mDrive;

	private LinearLayout mContainerPossible;

	private LinearLayout mContainerConseille;

	private ImageView mImageAlcootestForeground;

	private ImageView mImageAlcootestBackground;

	private ImageView mImageCar;

	private Button btnPrevious;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public AlcootestResultatFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance sets no arguments, so for fragments made there this branch is skipped and
		// both fields stay null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_alcootest_resultat,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindUi(view);
		updateUi();
	}

	private void bindUi(View view) {
		mSpinner = (Spinner) view.findViewById(R.id.spinner_degree);
		// Choosing a limit stores it on the shared Alcootest and in settings, then redraws the
		// result so the color bands and the limit ETA use it.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mAlcootest.legalLimit = Util
						.convertIndexToLegalLimit(position);
				Util.setLegalLimit(getActivity(), mAlcootest.legalLimit);
				updateAlcootest();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mEtaPossibleRelatif = (TextView) view
				.findViewById(R.id.eta_possible_relatif);
		mEtaPossible = (TextView) view.findViewById(R.id.eta_possible);
		mEtaConseilleRelatif = (TextView) view
				.findViewById(R.id.eta_conseille_relatif);
		mEtaConseille = (TextView) view.findViewById(R.id.eta_conseille);
		mAlcoolemie = (TextView) view
				.findViewById(R.id.alcootest_alcoolemie_value);
		mDrive = (TextView) view.findViewById(R.id.alcootest_drive);
		mContainerPossible = (LinearLayout) view
				.findViewById(R.id.container_alcootest_possible);
		mContainerConseille = (LinearLayout) view
				.findViewById(R.id.container_alcootest_conseille);
		mImageAlcootestForeground = (ImageView) view
				.findViewById(R.id.img_alcool_foreground);
		mImageAlcootestBackground = (ImageView) view
				.findViewById(R.id.img_alcool_background);
		mImageCar = (ImageView) view.findViewById(R.id.img_alcool_car);
		btnPrevious = (Button) view.findViewById(R.id.btn_previous);
		// Some layouts have no previous button; the other views are looked up without a check and
		// must exist in every layout.
		if (btnPrevious != null) {
			btnPrevious.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPage(AlcootestFragmentActivity.Page.CONSOMMATION);
				}
			});
		}
	}

	private void goToPage(AlcootestFragmentActivity.Page p) {
		if (mListener != null) {
			mListener.goToPage(p);
		}
	}

	private void updateUi() {
		mImageAlcootestBackground
				.setImageResource(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_alcool_0_white
						: R.drawable.ic_alcool_0_black);
		// Resolution order: the limit already on the shared Alcootest, then the stored setting,
		// then the locale default; the result is written back to settings below.
		if (mAlcootest.legalLimit == Alcootest.INVALID_LIMIT) {
			float ll = Util.getLegalLimit(getActivity());
			if (ll == Alcootest.INVALID_LIMIT) {
				mAlcootest.legalLimit = Util.isFrench() ? Alcootest.LEGAL_LIMIT_FRANCE : Alcootest.LEGAL_LIMIT_OTHER;
			} else {
				mAlcootest.legalLimit = ll;
			}
		}
		// The spinner is set to the index of the resolved limit so its display matches the value
		// updateAlcootest compares against.
		mSpinner.setSelection(Util
				.convertLegalLimitToIndex(mAlcootest.legalLimit));
		Util.setLegalLimit(getActivity(), mAlcootest.legalLimit);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onAlcootestResultatInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The shared Alcootest is fetched here, before any view code runs, because the spinner
		// listener, updateUi and updateAlcootest all dereference mAlcootest.
		try {
			mListener = (OnAlcootestResultatInteractionListener) activity;
			mAlcootest = mListener.getAlcootest();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAlcootestResultatInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only the listener is dropped; mAlcootest keeps its reference, and goToPage does nothing
		// while detached.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnAlcootestResultatInteractionListener {
		public void onAlcootestResultatInteraction(Uri uri);

		public Alcootest getAlcootest();

		public void goToPage(AlcootestFragmentActivity.Page p);
	}

	private void updateEtaConseille(long time) {
		// The pattern joins the user's medium date format and time format for the absolute date;
		// formatTime supplies the relative part.
		String pattern = ((SimpleDateFormat) DateFormat
				.getMediumDateFormat(getActivity())).toLocalizedPattern()
				+ " "
				+ ((SimpleDateFormat) DateFormat.getTimeFormat(getActivity()))
						.toLocalizedPattern();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		mEtaConseilleRelatif.setText(formatTime(getActivity(), time));
		mEtaConseille.setText(sdf.format(new Date(time)));
	}

	private void updateEtaPossible(long time) {
		// Same formatting as updateEtaConseille, applied to the moment the level drops to the
		// legal limit.
		String pattern = ((SimpleDateFormat) DateFormat
				.getMediumDateFormat(getActivity())).toLocalizedPattern()
				+ " "
				+ ((SimpleDateFormat) DateFormat.getTimeFormat(getActivity()))
						.toLocalizedPattern();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		mEtaPossibleRelatif.setText(formatTime(getActivity(), time));
		mEtaPossible.setText(sdf.format(new Date(time)));
	}

	public void updateAlcootest() {
		long now = new Date().getTime();
		ResultSet result = getAlcoolemie(now);
		// No drinks gives a null result, treated as level 0.
		float alcoolemieNow = result == null ? 0f : result.alcoolemie;
		// The sober ETA shows only while some alcohol remains, the limit ETA only while the level
		// is strictly above the limit.
		mContainerConseille.setVisibility(alcoolemieNow > 0 ? View.VISIBLE
				: View.GONE);
		mContainerPossible
				.setVisibility(alcoolemieNow > mAlcootest.legalLimit ? View.VISIBLE
						: View.GONE);
		mAlcoolemie.setText(getString(
				R.string.alcootest_alcoolemie_value,
				Util.isFrench() ? DECIMAL_FORMAT_FR.format(alcoolemieNow)
						: DECIMAL_FORMAT_EN.format(alcoolemieNow / 10f)));
		// Result times are seconds relative to now, turned into absolute milliseconds; with no
		// drinks 0 is passed while both containers are hidden.
		updateEtaConseille(result == null ? 0l
				: result.timeToSobriety * 1000l + now);
		updateEtaPossible(result == null ? 0l
				: result.timeToLimit * 1000l + now);
		// Four bands, for example with a 0.5 limit: 0 is level 0; 0.2 is under half the limit
		// (0.25) and green; 0.3 is orange; 0.5 or more is red with 22 sp text, since the
		// comparisons are strict.
		if (alcoolemieNow == 0f) {
			mImageAlcootestForeground
					.setImageResource(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_alcool_0_white
							: R.drawable.ic_alcool_0_black);
			mImageCar.setImageResource(R.drawable.ic_alcool_car_1);
			mAlcoolemie.setTextColor(getResources().getColor(R.color.green));
			mAlcoolemie.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			mDrive.setTextColor(getResources().getColor(R.color.green));
			mDrive.setText(R.string.alcootest_can_drive);
			mDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		} else if (alcoolemieNow < mAlcootest.legalLimit / 2f) {
			mImageAlcootestForeground
					.setImageResource(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_alcool_1_white
							: R.drawable.ic_alcool_1_black);
			mImageCar.setImageResource(R.drawable.ic_alcool_car_1);
			mAlcoolemie.setTextColor(getResources().getColor(R.color.green));
			mAlcoolemie.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			mDrive.setTextColor(getResources().getColor(R.color.green));
			mDrive.setText(R.string.alcootest_can_drive);
			mDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		} else if (alcoolemieNow < mAlcootest.legalLimit) {
			mImageAlcootestForeground
					.setImageResource(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_alcool_2_white
							: R.drawable.ic_alcool_2_black);
			mImageCar.setImageResource(R.drawable.ic_alcool_car_2);
			mAlcoolemie.setTextColor(getResources().getColor(R.color.orange));
			mAlcoolemie.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			mDrive.setTextColor(getResources().getColor(R.color.orange));
			mDrive.setText(R.string.alcootest_shouldnt_drive);
			mDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		} else {
			mImageAlcootestForeground
					.setImageResource(Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_alcool_3_white
							: R.drawable.ic_alcool_3_black);
			mImageCar.setImageResource(R.drawable.ic_alcool_car_3);
			mAlcoolemie.setTextColor(getResources().getColor(R.color.red));
			mAlcoolemie.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
			mDrive.setTextColor(getResources().getColor(R.color.red));
			mDrive.setText(R.string.alcootest_cannot_drive);
			mDrive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
		}
	}

	/**
	 * The list holds the newest drink first (Consommation's order), so it is read from its end.
	 * Each drink is evaluated at the date of the next one and the result carries forward, and only
	 * the newest drink is evaluated at the given time. An empty list gives null.
	 */
	private ResultSet getAlcoolemie(long time) {
		float currentAlcoolemie = 0f;
		ArrayList<Consommation> consommations = mAlcootest.consommations;
		for (int i = 0; i < consommations.size(); i++) {
			Consommation conso = consommations.get(consommations.size() - 1 - i);
			// Once there
			if (i == consommations.size() - 1) {
				currentAlcoolemie = getAlcoolemieUnique(conso, time,
						currentAlcoolemie);
				return new ResultSet(currentAlcoolemie, getEtaLimit(time,
						currentAlcoolemie), getEtaSober(time,
						currentAlcoolemie));
			}

			// We're not there yet...
			long timeNextConso = consommations.get(consommations.size() - 2 - i).date;
			currentAlcoolemie = getAlcoolemieUnique(conso, timeNextConso,
					currentAlcoolemie);
		}
		return null;
	}

	/**
	 * Computes alcoolemie
	 * 
	 * @param time
	 *            when you want to compute the alcoolemie in milliseconds
	 */
	private float getAlcoolemieUnique(Consommation c, long time,
			float currentAlcoolemie) {
		// Grammes pure = nbre unités * vol * degree * 10 * 0.8
		float puregram = (float) (c.number * (c.degree / 100f) * c.volume * 10f * 0.8);
		float gr_l = puregram
				/ (mAlcootest.weight * mAlcootest.gender.diffusion);
		// The carried level is added before the time test, so the whole sum rises, holds and falls
		// from this drink's date.
		gr_l += currentAlcoolemie;

		// meal is always false here: 1,800 s to rise, 1,800 s of plateau, then the descent.
		boolean meal = false;
		long tempsMontee = meal ? HEURE : DEMIE_HEURE;
		long tempsConstant = meal ? 0 : DEMIE_HEURE;
		// Seconds to eliminate gr_l at 0.15 g/L per hour; 0.3 g/L takes 7,200 s.
		long tempsDescente = (long) (HEURE * gr_l / -COEFF_DESCENTE);
		// Coefficient directeur de la montee
		float coeffMontee = gr_l / tempsMontee;
		float coeffDescente = COEFF_DESCENTE / HEURE;
		// (current time in seconds) - date of Consommation
		long t = (time / 1000) - (c.date / 1000);
		// The test reduces to t <= 3,600 s, so a drink dated after time also keeps its full level.
		if ((t >= 0 && t <= tempsMontee) || t <= (tempsMontee + tempsConstant)) {
			// Montee et plateau : le taux reste gr_l
		} else if (t <= (tempsMontee + tempsConstant + tempsDescente)) // Descente
			gr_l += (t - tempsMontee - tempsConstant) * coeffDescente;
		else
			// Eliminee totalement
			gr_l = 0;

		// Example for 0.3 g/L: at t = 5,400 s it is 0.3 - 1,800 * 0.15 / 3,600 = 0.225; from
		// 10,800 s on it is 0.
		return gr_l;
	}

	long getEtaSober(long time, float currentAlcoolemie) {
		// Target 0 g/L gives the seconds until no alcohol remains.
		long etaLevel = getEtaLevel(time, currentAlcoolemie, 0f);
		Log.e("", "getEtaSober " + etaLevel);
		return etaLevel;
	}

	long getEtaLimit(long time, float currentAlcoolemie) {
		// When the level is already at or under the limit, the descent part is zero or negative,
		// so the result can fall below zero; updateAlcootest hides this ETA in that case.
		long etaLevel = getEtaLevel(time, currentAlcoolemie,
				mAlcootest.legalLimit);
		Log.e("", "getEtaLimit " + etaLevel);
		return etaLevel;
	}

	/**
	 * @param time
	 *            current time
	 * @param level
	 *            alcohol level in g/L
	 * @return the time relative to the current time at which the alcohol level
	 *         is equal to the alcohol level you tape in the method in
	 *         seconds
	 */
	long getEtaLevel(long time, float currentAlcoolemie, float level) {
		Log.e("", "time: " + time + " currentAlcoolemie: " + currentAlcoolemie
				+ " level:" + level);
		// Only reached from getAlcoolemie once a drink exists, which get(0) below needs; it relies
		// on the list being newest first.
		boolean meal = false;
		long tempsMontee = meal ? HEURE : DEMIE_HEURE; // in seconds
		// Seconds to fall from currentAlcoolemie to level, plus what is left of the 3,600 s rise and
		// plateau after the newest drink. Example: from 0.8 to 0.5 just after it is 7,200 + 3,600 =
		// 10,800 s, and two hours after it 7,200 s.
		long t = (time / 1000) - (mAlcootest.consommations.get(0).date / 1000);
		long tempsDescente = (long) ((currentAlcoolemie - level) * HEURE / -COEFF_DESCENTE);
		return Math.max(0, tempsMontee + (meal ? 0 : DEMIE_HEURE) - t)
				+ tempsDescente;
	}
}
