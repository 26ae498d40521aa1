package simon.application.jeuxaboire.alcootest;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link AlcootestDetailsFragment.OnAlcootestDetailsInteractionListener}
 * interface to handle interaction events. Use the
 * {@link AlcootestDetailsFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class AlcootestDetailsFragment extends Fragment implements View.OnClickListener
{

	/**
	 * the fragment initialization parameters
	 */
	private static final String ARG_PARAM1 = "param1";

	private static final String ARG_PARAM2 = "param2";

	/**
	 * a reference to the activity's alcootest model
	 */
	private Alcootest mAlcootest;

	private String mParam1;

	private String mParam2;

	// UI components

	/**
	 * a reference to the activity that implements the callback interface
	 */
	private OnAlcootestDetailsInteractionListener mListener;

	private ImageButton mMale;

	private ImageButton mFemale;

	private TextView mWeightLabel;

	private SeekBar mWeight;

	private Button btnNext;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment AlcootestDetailsFragment.
	 */
	public static AlcootestDetailsFragment newInstance()
	{
		final AlcootestDetailsFragment fragment = new AlcootestDetailsFragment();
		return fragment;
	}

	public AlcootestDetailsFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_alcootest_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// bindUi must run first, because updateUi reads the views it finds.
		bindUi(view);
		updateUi(view);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Binds the gender buttons, the weight seek bar and the next button. The listeners write
	 * straight into the shared model.
	 */
	private void bindUi(View view)
	{

		// Bind gender buttons
		mMale = (ImageButton) view.findViewById(R.id.btn_gender_male);
		mMale.setOnClickListener(this);
		mFemale = (ImageButton) view.findViewById(R.id.btn_gender_female);
		mFemale.setOnClickListener(this);

		// Bind seekbar
		mWeightLabel = (TextView) view.findViewById(R.id.form_weight_label);
		mWeight = (SeekBar) view.findViewById(R.id.seekBar_weight);
		// The bar runs from 0 to 90. The weight is progress + WEIGHT_MIN. For example, progress 50
		// gives 80 kg, the default.
		mWeight.setMax(Alcootest.WEIGHT_MAX - Alcootest.WEIGHT_MIN);
		final String weightString = getString(R.string.form_weight);

		final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
		{

			private void updateSeekBar(SeekBar seekBar)
			{
				final int i = seekBar.getProgress();
				switch (seekBar.getId())
				{
					case R.id.seekBar_weight:
						mAlcootest.weight = i + Alcootest.WEIGHT_MIN;
						// form_weight is a format string taking the weight, and its result is
						// rendered as HTML.
						mWeightLabel.setText(Html.fromHtml(String.format(weightString, mAlcootest.weight)));
						break;
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Runs the update again when the touch ends, even though onProgressChanged has
				// already handled each user move.
				updateSeekBar(seekBar);
				updateAlcootest();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Nothing to do
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags write back. The setProgress in updateUi neither changes the
				// model nor triggers a recalculation.
				if (fromUser)
				{
					updateSeekBar(seekBar);
					updateAlcootest();
				}
			}
		};
		mWeight.setOnSeekBarChangeListener(seekBarListener);

		// Bind button
		btnNext = (Button) view.findViewById(R.id.btn_next);
		if (btnNext != null)
		{
			btnNext.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					goToPage(AlcootestFragmentActivity.Page.CONSOMMATION);
				}
			});
		}
	}

	private void goToPage(AlcootestFragmentActivity.Page page)
	{
		if (mListener != null)
		{
			mListener.goToPage(page);
		}
	}

	private void updateUi(View view)
	{
		setGender(mAlcootest.gender);
		// SeekBar clamps progress to 0..max, so a weight outside 30..120 moves the bar to an end.
		// The label still shows the stored value.
		mWeight.setProgress(mAlcootest.weight - Alcootest.WEIGHT_MIN);
		mWeightLabel.setText(Html.fromHtml(getString(R.string.form_weight, mAlcootest.weight)));
	}

	void updateAlcootest()
	{
		if (mListener != null)
			mListener.updateAlcootest();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnAlcootestDetailsInteractionListener) activity;
			mAlcootest = mListener.getAlcootest();
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnAlcootestDetailsInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	/**
	 * Only changes the icons. The chosen gender gets the themed white or black icon, and the other
	 * one turns grey.
	 */
	private void setGender(Alcootest.Gender g)
	{
		final boolean dark = Util.getTheme() == Util.Theme.DARK;
		mMale.setImageResource((g == Alcootest.Gender.MALE) ? (dark ? R.drawable.ic_action_man_white : R.drawable.ic_action_man_black) : R.drawable.ic_action_man_grey);
		mFemale.setImageResource((g == Alcootest.Gender.FEMALE) ? (dark ? R.drawable.ic_action_woman_white : R.drawable.ic_action_woman_black) : R.drawable.ic_action_woman_grey);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_gender_male:
				setGender(Alcootest.Gender.MALE);
				// Icons always refresh, but a recalculation is only requested when the gender
				// actually changes.
				if (mAlcootest.gender != Alcootest.Gender.MALE)
				{
					mAlcootest.gender = Alcootest.Gender.MALE;
					updateAlcootest();
				}
				break;

			case R.id.btn_gender_female:
				setGender(Alcootest.Gender.FEMALE);
				if (mAlcootest.gender != Alcootest.Gender.FEMALE)
				{
					mAlcootest.gender = Alcootest.Gender.FEMALE;
					updateAlcootest();
				}
				break;
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnAlcootestDetailsInteractionListener
	{

		/**
		 * Returns the alcootest model.
		 * 
		 * @return mAlcootest
		 */
		Alcootest getAlcootest();

		/**
		 * Updates the alcootest.
		 */
		void updateAlcootest();

		/**
		 * Sets the active page.
		 * 
		 * @param page
		 */
		void goToPage(AlcootestFragmentActivity.Page page);
	}

}
