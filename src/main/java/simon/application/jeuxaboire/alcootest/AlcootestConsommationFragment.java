/*
 * Shows and edits the list of drinks held in the Alcootest model that the host activity supplies.
 * onAttach casts the activity to the listener interface and takes its model, and the list adapter
 * wraps that model's consommations list directly, so adding, removing or swiping rows changes the
 * model itself. A spinner of drink types appends new entries, tapping a row opens
 * ConsommationDialogFragment, and most changes end with updateAlcootest so the activity can
 * recompute. The dialog reports back through onUpdateConsommation and onDeleteConsommation, and
 * the buttons ask the activity to switch pages.
 */
package simon.application.jeuxaboire.alcootest;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link AlcootestConsommationFragment.OnAlcootestConsommationInteractionListener}
 * interface to handle interaction events. Use the
 * {@link AlcootestConsommationFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class AlcootestConsommationFragment extends Fragment {
	
	/**
	 * the fragment initialization parameters
	 */
	
	private static final String ARG_PARAM1 = "param1";
	
	private static final String ARG_PARAM2 = "param2";

	/**
	 * a reference to the activity that implements the callback interface
	 */
	private OnAlcootestConsommationInteractionListener mListener;

	/**
	 * a reference to the activity's alcootest model
	 */
	private Alcootest mAlcootest;
	
	private Spinner mSpinner;
	
	private ListView mListView;
	
	private ConsommationSpinnerAdapter mSpinnerAdapter;
	
	private ConsommationListAdapter mListAdapter;
	
	private Button btnPrevious;
	
	private Button btnNext;

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment AlcootestConsommationFragment.
	 */
	public static AlcootestConsommationFragment newInstance() {
		// Takes no arguments, so the returned fragment gets its model only from the activity in
		// onAttach.
		final AlcootestConsommationFragment fragment = new AlcootestConsommationFragment();
		return fragment;
	}

	public AlcootestConsommationFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String mParam1 = getArguments().getString(ARG_PARAM1);
			String mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_alcootest_consommation,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindUi must run first because updateUi uses the list adapter that bindUi creates.
		bindUi(view);
		updateUi();
	}

	private void bindUi(View view) {
		
		//Template Spinner
		mSpinnerAdapter = new ConsommationSpinnerAdapter();

		//Bind Spinner
		mSpinner = (Spinner) view.findViewById(R.id.spinner);
		// Row 0 of this adapter is a header prompt, so only positions above 0 stand for a drink
		// type.
		mSpinner.setAdapter(mSpinnerAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is skipped, which also ignores the callback fired by the
				// setSelection(0) reset below.
				if (position!=0)
				{
					// The new drink is built from the chosen type and inserted at index 0. add
					// refreshes without sorting, so it stays at the top until the next sorted
					// refresh, and scrolling to 0 keeps it in view.
					final Consommation item = new Consommation(mSpinnerAdapter.getItem(position));
					mListAdapter.add(item);
					mListView.smoothScrollToPosition(0);
					// Resetting to the header lets the same type be picked again; otherwise
					// reselecting it would not fire onItemSelected.
					mSpinner.setSelection(0);
					// An AUTRE drink opens the edit dialog before any recomputation, since the
					// dialog's result arrives later through onUpdateConsommation. Other types
					// recompute at once.
					if (item.type==ConsommationType.AUTRE)
						showUpdateDialog(item);
					else
						updateAlcootest();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});
		
		//List Adapter
		mListAdapter = new ConsommationListAdapter(mAlcootest.consommations);
		
		//Bind ListView
		mListView = (ListView)view.findViewById(R.id.listView);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Passes the model's own object, so edits made in the dialog change the listed
				// entry directly.
				showUpdateDialog(mListAdapter.getItem(position));
			}
			
		});
		
		//enabling the delete swipe listener for android honeycomb +
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			// Swipe-to-delete is only set up from HONEYCOMB_MR1 on; below that, rows cannot be
			// swiped away.
			SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {
				@Override
				public boolean canDismiss(int position)
				{
					// Every row can be swiped away.
					return true;
				}
	
				@Override
				public void onDismiss(ListView listView, int[] reverseSortedPositions)
				{
					// The positions arrive in descending order, so removing higher indexes first
					// keeps lower ones valid. For example, with [4, 1], row 4 goes before row 1,
					// and row 1 still means the same item.
					for (int position : reverseSortedPositions)
						mListAdapter.remove(mListAdapter.getItem(position));
					// Recomputes once after the whole batch rather than once per removed row.
					updateAlcootest();
				}
			});
			mListView.setOnTouchListener(touchListener);
			// Setting this scroll listener is required to ensure that during ListView scrolling,
			// we don't look for swipes.
			mListView.setOnScrollListener(touchListener.makeScrollListener());
		}
		
		btnPrevious = (Button) view.findViewById(R.id.btn_previous);
		btnNext = (Button) view.findViewById(R.id.btn_next);
		// A layout may lack either navigation button, so each one is wired only if found.
		if (btnPrevious!=null)
		{
			btnPrevious.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					goToPage(AlcootestFragmentActivity.Page.DETAILS);
				}
			});
		}
		if (btnNext!=null)
		{
			btnNext.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					goToPage(AlcootestFragmentActivity.Page.RESULTATS);
				}
			});
		}
	}
	
	private void goToPage(AlcootestFragmentActivity.Page page) {
		// Once the fragment is detached, mListener is null and navigation does nothing.
		if (mListener!=null)
		{
			mListener.goToPage(page);
		}
	}

	private void showUpdateDialog(Consommation c)
	{
		final ConsommationDialogFragment dialog = ConsommationDialogFragment.newInstance(c);
		// Needs the fragment to be attached, because getActivity supplies the fragment manager.
		dialog.show(getActivity().getSupportFragmentManager(), ConsommationDialogFragment.class.getSimpleName());
	}

	private void updateUi() {
		// Goes through the adapter's override, so the model list is sorted before it is redrawn.
		mListAdapter.notifyDataSetChanged();
	}

	void updateAlcootest() {
		if (mListener!=null)
			mListener.updateAlcootest();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnAlcootestConsommationInteractionListener) activity;
			mAlcootest = mListener.getAlcootest();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAlcootestConsommationInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	/**
	 * Called after the dialog edits an entry, to re-sort and redraw. It does nothing until the
	 * view has been bound.
	 */
	public void onUpdateConsommation()
	{
		if (mListAdapter!=null)
			mListAdapter.notifyDataSetChanged();
	}
	
	public void onDeleteConsommation(Consommation c)
	{
		// Removes the first entry equal to c from the shared model list and redraws without
		// sorting. Removing an entry does not change the order of the rest.
		if (mListAdapter!=null)
			mListAdapter.remove(c);
	}
	
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnAlcootestConsommationInteractionListener {
		
		/**
		 * Returns the alcootest model.
		 * @return mAlcootest
		 */
		public Alcootest getAlcootest();
		
		/**
		 * Updates the alcootest.
		 */
		public void updateAlcootest();
		
		/**
		 * Sets the active page.
		 * @param page
		 */
		void goToPage(AlcootestFragmentActivity.Page page);
	}
	
	/**
	 * Wraps the model's list without copying it, so each add and remove also changes
	 * Alcootest.consommations.
	 */
	public class ConsommationListAdapter extends BaseAdapter
	{
		final ArrayList<Consommation> consos;
		final DateFormat sdf;
		
		public ConsommationListAdapter(ArrayList<Consommation> consommations)
		{
			this.consos = consommations;
			// Built inside bindUi while the fragment is attached, because getActivity must not be
			// null here.
			this.sdf = Util.getSimpleDateFormat(getActivity());
		}
		
		public void remove(Consommation item)
		{
			consos.remove(item);
			super.notifyDataSetChanged();
		}
		
		public void add(Consommation item)
		{
			// Adds at the head and refreshes through super, skipping the sort in this class's
			// notifyDataSetChanged.
			consos.add(0, item);
			super.notifyDataSetChanged();
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Sorts in place by Consommation's natural ordering, while holding the shared list's
			// monitor, before the views are refreshed.
			synchronized (consos) {
				Collections.sort(consos);
			}
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return consos.size();
		}
		
		@Override
		public Consommation getItem(int position)
		{
			return consos.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			// The theme is read only when a new row is inflated, so recycled rows keep the layout
			// they were first inflated with.
			if (convertView==null)
			{
				final boolean dark = Util.getTheme()==Util.Theme.DARK;
				final Context context = getActivity();
				final int res = dark?R.layout.list_item_alcootest_dark:R.layout.list_item_alcootest_light;
				convertView = LayoutInflater.from(context).inflate(res, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.item_image);
				holder.name = (TextView)convertView.findViewById(R.id.item_name);
				holder.number = (TextView)convertView.findViewById(R.id.item_number);
				holder.volume = (TextView)convertView.findViewById(R.id.item_volume);
				holder.degree = (TextView)convertView.findViewById(R.id.item_degree);
				holder.date = (TextView)convertView.findViewById(R.id.item_date);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			final Consommation conso = getItem(position);
			// The count is shown only when it is not 1. For example, number 3 shows "3", while
			// number 1 hides the field.
			holder.number.setVisibility(conso.number==1?View.GONE:View.VISIBLE);
			holder.image.setImageResource(conso.image);
			holder.name.setText(conso.name);
			holder.number.setText(String.valueOf(conso.number));
			holder.volume.setText(conso.volume+" cℓ");
			holder.degree.setText(conso.degree+"°");
			// conso.date is a millisecond timestamp turned into a Date for the activity's date
			// format.
			holder.date.setText(sdf.format(new Date(conso.date)));
			return convertView;
		}
		
		class ViewHolder
		{
			ImageView image;
			TextView name;
			TextView number;
			TextView volume;
			TextView degree;
			TextView date;
		}
	}
	
	public class ConsommationSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
	{
		static final int TYPE_HEADER = 0;
		static final int TYPE_ITEM = 1;
		
		/**
		 * Every ConsommationType constant is listed. Position 0 is drawn as the header instead, so
		 * the first constant is never shown or selectable as a drink.
		 */
		private final ConsommationType[] types = ConsommationType.values();
		private final TextView prompt;
		
		
		public ConsommationSpinnerAdapter()
		{
			// Inflated once with no parent and reused as the closed spinner's face.
			prompt = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.spinner_alcootest_prompt, null);
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolderItem holderItem;
			final ViewHolderHeader holderHeader;
			final int type = getItemViewType(position);
			switch (type)
			{
				case TYPE_HEADER:
					// Both view types pass through the same convertView, so the tag's class is
					// checked before reuse. This avoids casting a header view's holder to an item
					// holder, or the reverse.
					if (convertView==null || !(convertView.getTag() instanceof ViewHolderHeader))
					{
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_alcootest_prompt, parent, false);
						holderHeader = new ViewHolderHeader();
						holderHeader.name = (TextView)convertView.findViewById(R.id.item_title);
						convertView.setTag(holderHeader);
					}
					else
						holderHeader = ((ViewHolderHeader)convertView.getTag());
					break;
				case TYPE_ITEM:
					if (convertView==null || !(convertView.getTag() instanceof ViewHolderItem))
					{
						final int res = Util.getTheme()==Util.Theme.DARK?R.layout.list_item_alcootest_dropdown_dark:R.layout.list_item_alcootest_dropdown_light;
						convertView = LayoutInflater.from(getActivity()).inflate(res, parent, false);
						holderItem = new ViewHolderItem();
						holderItem.image = (ImageView)convertView.findViewById(R.id.item_image);
						holderItem.name = (TextView)convertView.findViewById(R.id.item_name);
						holderItem.volume = (TextView)convertView.findViewById(R.id.item_volume);
						holderItem.degree = (TextView)convertView.findViewById(R.id.item_degree);
						convertView.setTag(holderItem);
					}
					else
						holderItem = (ViewHolderItem)convertView.getTag();
					
					final ConsommationType cc = getItem(position);
					((LinearLayout)holderItem.volume.getParent()).setVisibility(cc==ConsommationType.AUTRE?View.GONE:View.VISIBLE);
					holderItem.image.setImageResource(cc.getImage());
					holderItem.name.setText(getString(cc.getName()));
					holderItem.volume.setText(cc.getVolume()+"cℓ");
					holderItem.degree.setText(cc.getDegree()+"°");
					break;
			}
			return convertView;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// The returned values 0 and 1 must stay below getViewTypeCount, which is 2.
			return position==0?TYPE_HEADER:TYPE_ITEM;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			// Makes the header row in the dropdown unclickable.
			return position!=0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The closed spinner always shows the same prompt view, whatever position is selected.
			return prompt;
		}
		
		@Override
		public int getCount()
		{
			return types.length;
		}
		
		@Override
		public ConsommationType getItem(int position)
		{
			return types[position];
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		class ViewHolderItem
		{
			ImageView image;
			TextView name;
			TextView volume;
			TextView degree;
		}
		
		class ViewHolderHeader
		{
			TextView name;
		}
	}
}
