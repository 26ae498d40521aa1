package simon.application.jeuxaboire.jeux;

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
import android.widget.LinearLayout;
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

/**
 * Shows one game and its options menu for favourites and votes; the game is loaded only by
 * updateJeu, so jeu stays null until then.
 */
public class JeuFragment extends Fragment {
	private Jeu jeu;

	private TextView title, description, variantes;
	private RatingBar popularity;
	private LinearLayout variantes_layout;
	private TextView joueurs, duree, des, cartes, objets;
	private ScrollView scroll;

	private RateTask rateTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_jeu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title = (TextView) view.findViewById(R.id.title);
		description = (TextView) view.findViewById(R.id.description);
		variantes = (TextView) view.findViewById(R.id.variantes);
		popularity = (RatingBar) view.findViewById(R.id.r_popularity);
		variantes_layout = (LinearLayout) view.findViewById(R.id.variantes_layout);
		joueurs = (TextView) view.findViewById(R.id.joueurs);
		duree = (TextView) view.findViewById(R.id.duree);
		des = (TextView) view.findViewById(R.id.des);
		cartes = (TextView) view.findViewById(R.id.cartes);
		objets = (TextView) view.findViewById(R.id.objets);
		scroll = (ScrollView) view.findViewById(R.id.scroll);
	}

	/**
	 * The id must be a decimal integer string, since Integer.valueOf throws NumberFormatException
	 * otherwise; it is saved under "idJeu" before loading.
	 */
	public void updateJeu(String id) {
		// enregistre id en préférence
		SharedPreferences mgr = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = mgr.edit();
		editor.putString("idJeu", id);
		editor.commit();

		// jeu may come back null, in which case renderComponents hides the whole view.
		jeu = Repertoire.getJeu(getActivity(), Integer.valueOf(id));
		renderComponents();
		// Scrolls back to the top so a newly chosen game does not open at the previous scroll
		// position.
		scroll.smoothScrollTo(0, 0);

		// met à jour le menu
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Permet d'afficher ou de cacher les contenus
	 * A appeler après avoir assigner une valeur à jeu
	 */
	private void renderComponents() {
		// INVISIBLE rather than GONE, so the fragment keeps its place in the layout while no game
		// is shown.
		if (jeu == null) {
			getView().setVisibility(View.INVISIBLE);
		} else {
			getView().setVisibility(View.VISIBLE);
			scroll.smoothScrollTo(0, 0);
			// title
			title.setText(jeu.getTitle());
			// description
			description.setText(jeu.getDescription());

			// variantes
			variantes_layout.setVisibility(TextUtils.isEmpty(jeu.getVariantes()) ? View.GONE : View.VISIBLE);
			variantes.setText(jeu.getVariantes());

			// note
			popularity.setVisibility(jeu.getRating().getFloatValue() != -1.0f ? View.VISIBLE : View.GONE);
			// A value of -1 marks a game with no rating, and the bar is hidden in that case.
			popularity.setRating(jeu.getRating().getFloatValue());

			joueurs.setText(jeu.getJoueursRes());
			duree.setText(jeu.getDureeRes());

			// These getters return string resource ids, and a row is hidden when its resolved text
			// is empty.
			String desText = getString(jeu.getDesRes());
			String cartesText = getString(jeu.getCartesRes());
			String objetsText = jeu.getObjets();
			des.setVisibility(TextUtils.isEmpty(desText) ? View.GONE : View.VISIBLE);
			des.setText(desText);
			cartes.setVisibility(TextUtils.isEmpty(cartesText) ? View.GONE : View.VISIBLE);
			cartes.setText(cartesText);
			objets.setVisibility(TextUtils.isEmpty(objetsText) ? View.GONE : View.VISIBLE);
			objets.setText(objetsText);

			// met à jour le menu après un chargement de jeu
			getActivity().supportInvalidateOptionsMenu();
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_frag_rate_fav_jeu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Without a game, the favourite and vote items are hidden.
		menu.findItem(R.id.favoris).setVisible(jeu != null);
		menu.findItem(R.id.vote_jeu).setVisible(jeu != null);
		if (jeu != null) {
			menu.findItem(R.id.favoris)
					.setIcon(Util.isFav(jeu.getId(), Util.Type.JEU, getActivity()) ?
							R.drawable.ic_action_star_10_blue :
							R.drawable.ic_action_star_0_blue);
			// affiche le nombre de note dans le sous menu
			int plus = jeu.getRating().getNb_plus();
			int moins = jeu.getRating().getNb_moins();
			// Only counts above 1 get an "s", so 0 and 1 read "0 rating" and "1 rating", and 2
			// reads "2 ratings".
			menu.findItem(R.id.votePlus_jeu).setTitle(plus + " " + getString(R.string.rating) + (plus <= 1 ? "" : "s"));
			menu.findItem(R.id.voteMoins_jeu).setTitle(moins + " " + getString(R.string.rating) + (moins <= 1 ? "" : "s"));

			boolean alreadyVoted = Util.hasAlreadyVoted(jeu.getId(), Util.Type.JEU, getActivity());
			menu.findItem(R.id.votePlus_jeu).setEnabled(!alreadyVoted);
			menu.findItem(R.id.voteMoins_jeu).setEnabled(!alreadyVoted);

			// si déjà voté -> CHECK
			if (alreadyVoted) {
				// A stored vote of 1 means plus, and any other value is shown as minus.
				boolean positif = Util.getVote(jeu.getId(), Util.Type.JEU, getActivity()) == 1;
				if (positif) {
					menu.findItem(R.id.voteMoins_jeu).setChecked(false);
					menu.findItem(R.id.votePlus_jeu).setChecked(true);
				} else {
					menu.findItem(R.id.votePlus_jeu).setChecked(false);
					menu.findItem(R.id.voteMoins_jeu).setChecked(true);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With no game loaded, every item is reported as handled and super is never called.
		boolean value = true;
		if (jeu != null)
			switch (item.getItemId()) {
				// le jeu actuellement chargé en favoris
				case R.id.favoris:
					Util.fav(jeu.getId(), Util.Type.JEU, getActivity());
					// Refreshes the shared list adapter so the list shows the new favourite state
					// as well.
					ListeJeuxFragment.adapter.notifyDataSetChanged();
					// met à jour le menu
					getActivity().supportInvalidateOptionsMenu();
					break;
				// lance une tache asynchrone pour voter positivement à un jeu si l'utilisateur "n'a pas déjà"
				case R.id.votePlus_jeu:
					// Only one vote request runs at a time, and finishTask clears rateTask so
					// another can start.
					if (rateTask == null || rateTask.isCancelled()) {
						rateTask = new RateTask(jeu.getId(), 1);
						rateTask.execute();
					}
					break;
				case R.id.voteMoins_jeu:
					if (rateTask == null || rateTask.isCancelled()) {
						rateTask = new RateTask(jeu.getId(), 0);
						rateTask.execute();
					}
					break;
				default:
					value = super.onOptionsItemSelected(item);
					break;
			}
		return value;
	}


	public class RateTask extends AsyncTask<Void, Void, String> {
		// Variables du vote
		private final int id, val;
		// Taken at the start, since the fragment may be detached before the reply.
		private final Context context = getActivity().getApplicationContext();

		/**
		 * @param id  // Id du jeu
		 * @param val // 0 si moins , 1 si plus
		 */
		public RateTask(int id, int val) {
			this.id = id;
			this.val = val;
		}

		@Override
		protected void onPreExecute() {
			getActivity().setProgressBarIndeterminateVisibility(true);
			super.onPreExecute();
		}

		/**
		 * Lance un appel à l'API.
		 * Si le téléphone a déjà voté à ce jeu renvoi ALREADY sinon, vote à l'API et renvoi la réponse
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Rechecked here, so that once a vote is stored locally no second request reaches the
			// server.
			boolean hasAlreadyVoted = Util.hasAlreadyVoted(id, Util.Type.JEU, context);
			return hasAlreadyVoted ? "ALREADY" : API.submitVote(id, Util.Type.JEU, val);
		}


		/**
		 * @param result - La réponse du serveur
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Once the screen is left nothing is shown, but a counted vote is still recorded.
			if (!isAdded()) {
				if ("TRUE".equalsIgnoreCase(result))
					Util.vote(id, Util.Type.JEU, val, context);
				finishTask();
				return;
			}
			// Si le resultat est null OU vide
			if (TextUtils.isEmpty(result)) {
				Crouton.makeText(getActivity(), R.string.errorServer, Style.ALERT).show();
			}
			else {

				// Si le téléphone a déjà voté
				if (result.equalsIgnoreCase("ALREADY"))
					Crouton.makeText(getActivity(),
							R.string.alreadyJeu,
							new Style.Builder().setBackgroundColorValue(0xFFFFBB33).build())
							.show();

				// Tout c'est bien passé
				if (result.equalsIgnoreCase("TRUE")) {
					Crouton.makeText(getActivity(), R.string.thanksParticipation, Style.CONFIRM).show();
					Util.vote(id, Util.Type.JEU, val, getActivity());
					// The voted game's local counts are bumped rather than reloaded, so 3 plus and 2
					// minus with val 1 become 4 and 2, whichever game is shown by now.
					Rating rating = Util.getRating(id, Util.Type.JEU);
					int nbp = rating.getNb_plus();
					int nbm = rating.getNb_moins();
					if (val == 0) nbm++;
					else nbp++;
					Util.jeuRatings.updateRating(id, nbp, nbm);
					if (jeu != null && jeu.getId() == id)
						jeu.setRating(Util.getRating(id, Util.Type.JEU));
					// Re-rendering also invalidates the menu, which updates the vote titles and
					// disables the vote items.
					renderComponents();
				}
			}
			// The progress spinner is turned off whatever the reply was.
			getActivity().setProgressBarIndeterminateVisibility(false);
			finishTask();
		}

		@Override
		protected void onCancelled() {
			finishTask();
			super.onCancelled();
		}

		private void finishTask() {
			rateTask = null;
		}
	}
}
