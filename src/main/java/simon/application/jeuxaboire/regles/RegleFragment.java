/*
 * Displays one rule (a Regle loaded by id from Repertoire) with its title, description and rating,
 * and offers a menu to mark it as favourite and to vote for or against it. updateRegle is the
 * entry point: it saves the id in the default preferences, loads the rule, renders the views and
 * rebuilds the menu, so it must run after onViewCreated has bound the views. The menu reads the
 * stored vote and favourite state through Util. A vote click starts a RateTask that submits the
 * vote in the background and, on success, records it and bumps the local counts before
 * re-rendering. The rateTask field lets only one vote request run at a time.
 */
package simon.application.jeuxaboire.regles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.API;
import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class RegleFragment extends Fragment {

	private TextView description;
	private TextView title;
	private RatingBar popularity;
	/**
	 * Rule currently shown; null until updateRegle finds one, and while null the view is hidden
	 * and the favourite and vote items are hidden.
	 */
	private Regle regle;
	private ScrollView scroll;
	/**
	 * Running vote request, or null; finishTask clears it when the task completes or is cancelled,
	 * so a new vote can only start once the last one has ended.
	 */
	private RateTask rateTask;

	public RegleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_regle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title = (TextView) view.findViewById(R.id.title);
		description = (TextView) view.findViewById(R.id.description);
		popularity = (RatingBar) view.findViewById(R.id.r_popularity);
		scroll = (ScrollView) view.findViewById(R.id.scroll);
	}

	/**
	 * Uses scroll and, through renderComponents, getView(), so it must be called once the view
	 * exists; idRegle must parse as an int.
	 */
	public void updateRegle(String idRegle) {

		// store updated rule id
		SharedPreferences mgr = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = mgr.edit();
		editor.putString("idRegle", idRegle);
		editor.commit();

		// The preference is written before the lookup, so the id is saved even when no rule is
		// found and regle becomes null.
		regle = Repertoire.getRegle(getActivity(), Integer.valueOf(idRegle));
		renderComponents();
		scroll.smoothScrollTo(0, 0);
		// Rebuilds the menu so onPrepareOptionsMenu shows or hides the items for the new rule.
		getActivity().supportInvalidateOptionsMenu();
	}

	private void renderComponents() {

		// With no rule the whole fragment view is hidden, so no earlier text stays on screen.
		if (regle == null) {
			getView().setVisibility(View.INVISIBLE);
		} else {
			getView().setVisibility(View.VISIBLE);
			scroll.smoothScrollTo(0, 0);
			title.setText(regle.getTitle());

			description.setText(regle.getDescription());

			// A float value of -1 hides the bar; the value is still set on it afterwards.
			popularity
					.setVisibility(regle.getRating().getFloatValue() == -1 ? View.GONE
							: View.VISIBLE);
			popularity.setRating(regle.getRating().getFloatValue());

			getActivity().supportInvalidateOptionsMenu();

		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_frag_rate_fav_regle, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		menu.findItem(R.id.favoris).setVisible(regle != null);
		menu.findItem(R.id.vote_regle).setVisible(regle != null);
		if (regle != null) {
			// The icon follows the stored favourite state: the full star when the rule is a
			// favourite.
			menu.findItem(R.id.favoris).setIcon(
					Util.isFav(regle.getId(), Util.Type.REGLE, getActivity()) ? R.drawable.ic_action_star_10_green
							: R.drawable.ic_action_star_0_green);

			int plus = regle.getRating().getNb_plus();
			int moins = regle.getRating().getNb_moins();

			// Singular for 0 and 1, plural from 2: 1 gives "1 vote", 2 gives "2 votes".
			menu.findItem(R.id.votePlus_regle).setTitle(
					plus + " vote" + (plus > 1 ? "s" : ""));
			menu.findItem(R.id.voteMoins_regle).setTitle(
					moins + " vote" + (moins > 1 ? "s" : ""));

			final boolean alreadyVoted = Util.hasAlreadyVoted(regle.getId(),
					Util.Type.REGLE, getActivity());

			// Once a vote is stored both items are disabled, and the checked one shows the side
			// chosen; getVote returning 1 means a plus vote, matching the val of 1 sent by
			// votePlus.
			menu.findItem(R.id.votePlus_regle).setEnabled(!alreadyVoted);
			menu.findItem(R.id.voteMoins_regle).setEnabled(!alreadyVoted);

			final boolean votePlus;
			if (alreadyVoted) {
				votePlus = Util.getVote(regle.getId(), Util.Type.REGLE,
						getActivity()) == 1;
				if (votePlus) {
					menu.findItem(R.id.voteMoins_regle).setChecked(false);
					menu.findItem(R.id.votePlus_regle).setChecked(true);
				} else {
					menu.findItem(R.id.votePlus_regle).setChecked(false);
					menu.findItem(R.id.voteMoins_regle).setChecked(true);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (regle != null) {
			switch (item.getItemId()) {
			case R.id.favoris: {
				Util.fav(regle.getId(), Util.Type.REGLE, getActivity());
				// Refreshes the rule list through its static adapter so its favourite marks match,
				// then the menu icon.
				ListeReglesFragment.adapter.notifyDataSetChanged();
				getActivity().supportInvalidateOptionsMenu();
				return true;
			}
			case R.id.votePlus_regle: {
				// A click while a request is still running is ignored; val 1 means plus and 0
				// means minus.
				if (rateTask == null || rateTask.isCancelled()) {
					rateTask = new RateTask(regle.getId(), 1);
					rateTask.execute();
				}
				return true;
			}
			case R.id.voteMoins_regle: {
				if (rateTask == null || rateTask.isCancelled()) {
					rateTask = new RateTask(regle.getId(), 0);
					rateTask.execute();
				}
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		// With no rule shown, every item selection is consumed here and nothing happens.
		return true;
	}

	public class RateTask extends AsyncTask<Void, Void, String> {

		private final int id, val;
		// Taken at the start, since the fragment may be detached before the reply.
		private final Context context = getActivity().getApplicationContext();

		public RateTask(final int id, final int val) {
			this.id = id;
			this.val = val;
		}

		@Override
		protected void onPreExecute() {
			getActivity().setProgressBarIndeterminateVisibility(true);
			super.onPreExecute();
		}

		/**
		 * Checks the local record again before sending, so a vote stored since the menu was built
		 * yields "ALREADY" without a network call; otherwise the server reply is passed on
		 * unchanged.
		 */
		@Override
		protected String doInBackground(Void... params) {
			// send to the server
			return Util.hasAlreadyVoted(id, Util.Type.REGLE, context) ? "ALREADY"
					: API.submitVote(id, Util.Type.REGLE, val);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Once the screen is left nothing is shown, but a counted vote is still recorded.
			if (!isAdded()) {
				if ("TRUE".equalsIgnoreCase(result))
					Util.vote(id, Util.Type.REGLE, val, context);
				finishTask();
				return;
			}

			// An empty reply is taken as a server error, "ALREADY" gives a warning and "TRUE"
			// means the vote counted; any other reply shows nothing and only ends the task.
			if (TextUtils.isEmpty(result)) {
				Crouton.makeText(getActivity(), R.string.errorServer,
						Style.ALERT).show();

			} else {

				if (result.equalsIgnoreCase("ALREADY")) {
					Crouton.makeText(
							getActivity(),
							R.string.alreadyRegle,
							new Style.Builder().setBackgroundColorValue(
									0xFFFFBB33).build()).show();
				}

				if (result.equalsIgnoreCase("TRUE")) {
					// show confirmation
					Crouton.makeText(getActivity(),
							R.string.thanksParticipation, Style.CONFIRM)
							.show();

					// store voted
					Util.vote(id, Util.Type.REGLE, val, getActivity());
					// The voted rule's local counts are bumped by one on the voted side, e.g. 4 plus
					// and 2 minus with val 1 becomes 5 and 2, whichever rule is shown by now.
					Rating rating = Util.getRating(id, Util.Type.REGLE);
					int nbp = rating.getNb_plus();
					int nbm = rating.getNb_moins();

					if (val == 0) {
						nbm++;
					} else {
						nbp++;
					}

					// The new counts go to the shared regleRatings store first, and the shown rule
					// only takes them if it is still the voted one.
					Util.regleRatings.updateRating(id, nbp, nbm);
					if (regle != null && regle.getId() == id)
						regle.setRating(Util.getRating(id, Util.Type.REGLE));
					renderComponents();
				}
			}

			// Progress is hidden and the field cleared for every reply that reaches this point, so
			// the next vote click can start a new task.
			getActivity().setProgressBarIndeterminateVisibility(false);
			finishTask();

		}

		@Override
		protected void onCancelled() {
			// Clearing the field on cancel lets a later click start a fresh request.
			finishTask();
			super.onCancelled();
		}

		private void finishTask() {
			rateTask = null;
		}
	}

}
