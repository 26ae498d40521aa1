/*
 * Edits one drink of the shared Alcootest model in a dialog of three number pickers and a time
 * picker. newInstance stores only the drink's list position, onCreate finds the drink again from
 * it, and onCreateDialog seeds the pickers from that drink. OK writes the picker values back into
 * the same object and then calls onUpdateConsommation. Delete only hands the drink to
 * onDeleteConsommation and leaves the removal to the host. The listener is set in onAttach and
 * cleared in onDetach.
 */
package simon.application.jeuxaboire.alcootest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;

import simon.application.jeuxaboire.R;

/**
 * Edits one drink of the model: number, volume, degree and the time it was drunk. The host
 * activity must implement {@link ConsommationDialogFragment.OnFragmentInteractionListener}.
 */
public class ConsommationDialogFragment extends DialogFragment
{

	private static final String ARG_INDEX = "index";

	private OnFragmentInteractionListener mListener;

	private Consommation mConsommation;

	private NumberPicker mNumber;

	private NumberPicker mVolume;

	private NumberPicker mDegree;

	private TimePicker mTime;

	/**
	 * The drink is passed by its position in the model, which outlives the dialog, so a recreated
	 * dialog finds the same drink again.
	 */
	public static ConsommationDialogFragment newInstance(Consommation c)
	{
		final ConsommationDialogFragment fragment = new ConsommationDialogFragment();
		final Bundle args = new Bundle();
		// indexOf gives -1 when the drink is not in the list; onCreate then treats it like a lost
		// model and dismisses.
		args.putInt(ARG_INDEX, Alcootest.getInstance().consommations.indexOf(c));
		fragment.setArguments(args);
		return fragment;
	}

	public ConsommationDialogFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final ArrayList<Consommation> consommations = Alcootest.getInstance().consommations;
		final int index = getArguments().getInt(ARG_INDEX);
		// The bounds check covers both a -1 from newInstance and a list that has shrunk since,
		// e.g. index 3 with only 2 drinks left.
		if (index >= 0 && index < consommations.size())
			mConsommation = consommations.get(index);
		else
		{
			// The model was lost with the process: there is nothing left to edit.
			setShowsDialog(false);
			// With dialog mode off, onCreateDialog is not called, so it never runs while
			// mConsommation is null. Allowing state loss lets the dismissal go through while the
			// activity may still be restoring.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_consommation, null);
		// initPicker sets the bounds before the value, because a NumberPicker without wrapping
		// clamps the value to its current range.
		mNumber = initPicker(view, R.id.picker_number, Alcootest.NUMBER_MIN, Alcootest.NUMBER_MAX, mConsommation.number);
		mVolume = initPicker(view, R.id.picker_volume, Alcootest.VOLUME_MIN, Alcootest.VOLUME_MAX, mConsommation.volume);
		mDegree = initPicker(view, R.id.picker_degree, Alcootest.DEGREE_MIN, Alcootest.DEGREE_MAX, mConsommation.degree);
		final Calendar cal = Calendar.getInstance();
		// Only the hour and minute of the stored time reach the picker; the day is neither shown
		// nor edited.
		cal.setTimeInMillis(mConsommation.date);
		mTime = (TimePicker) view.findViewById(R.id.picker_time);
		mTime.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
		mTime.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		mTime.setCurrentMinute(cal.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity())
				.setIcon(mConsommation.image)
				.setTitle(mConsommation.name)
				.setView(view)
				.setPositiveButton(R.string.alcootest_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Losing focus commits a value typed in a picker.
						view.clearFocus();
						// The drink is changed in place, so the model list already holds the new
						// values when the listener is told.
						mConsommation.number = mNumber.getValue();
						mConsommation.volume = mVolume.getValue();
						mConsommation.degree = mDegree.getValue();
						mConsommation.date = Consommation.formatDate(mTime.getCurrentHour(), mTime.getCurrentMinute());
						// Null once the fragment is detached; the edit is then kept but nobody is
						// notified.
						if (mListener != null)
							mListener.onUpdateConsommation();
					}
				})
				.setNegativeButton(R.string.alcootest_delete, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (mListener != null)
							mListener.onDeleteConsommation(mConsommation);
					}
				})
				.create();
	}

	private static NumberPicker initPicker(View view, int id, int min, int max, int value)
	{
		final NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setWrapSelectorWheel(false);
		picker.setValue(value);
		return picker;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnFragmentInteractionListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that show this dialog, so the pages can
	 * follow the change.
	 */
	public interface OnFragmentInteractionListener
	{

		/**
		 * The drink was changed in place.
		 */
		void onUpdateConsommation();

		/**
		 * The user asked to remove this drink.
		 * 
		 * @param c
		 */
		void onDeleteConsommation(Consommation c);
	}
}
