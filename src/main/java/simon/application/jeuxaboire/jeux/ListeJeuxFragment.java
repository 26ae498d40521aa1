/*
 * Lists the games held in Repertoire.jeux in a sticky-header list, keeps track of which one is
 * selected, and reports each selection to the hosting activity. Both idJeuSelected (a game id) and
 * tempPosition (a row) are kept. They are saved and restored across recreation and are read by the
 * adapter to draw the selection marker. Sort and filter choices are written to static fields on
 * Util. After each change, the list is re-sorted through JeuxAdapter.notifyDataSetChanged, which
 * puts the selection back on the selected game's new row. A background task refreshes ratings and
 * then re-sorts the list the same way.
 */
package simon.application.jeuxaboire.jeux;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.API;
import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class ListeJeuxFragment extends Fragment {

    /**
     * Id of the selected game, or -1 when there is none. It is written to the saved state as
     * "idJeu".
     */
    private int idJeuSelected = -1;
    /**
     * Row of the selected game in Repertoire.jeux. The adapter uses it to show the indicator, and
     * it is saved as "SelectedItemPosition".
     */
    private int tempPosition = 0;
    /**
     * True only when the activity's layout contains a visible JeuFragment. It is set in
     * onActivityCreated.
     */
    private boolean dualPane;

    private StickyListHeadersListView liste;
    private UpdateRatingsTask updateRatingsTask;

    /**
     * Static, so it is shared by every instance of this fragment. UpdateRatingsTask reaches the
     * current list through it and skips the refresh while it is still null.
     */
    static JeuxAdapter adapter;

    private OnJeuSelectedListener jeuSelectedListener;

    public interface OnJeuSelectedListener {
        /**
         * idJeu is sent as a decimal string, and "-1" means the list is empty. start tells the
         * listener whether it may open the game or only update a visible detail pane.
         */
        public void onJeuSelected(String idJeu, boolean start);
    }

    void selectItem(int position, int id) {
        selectItem(position, id, true);
    }

    /**
     * Does nothing while Repertoire.jeux is null. An out-of-range position is pulled back to the
     * last row, so 7 with five games becomes 4. The id argument is not used for the lookup: the id
     * always comes from the game at the clamped row.
     */
    void selectItem(int position, int id, boolean start) {

        if (Repertoire.jeux != null) {
            // With an empty list, the listener still hears "-1" with start false, so a detail pane
            // can clear itself without an activity being opened.
            if (Repertoire.jeux.size() == 0) {
                idJeuSelected = -1;
                jeuSelectedListener.onJeuSelected("" + idJeuSelected, false);
                return;
            }

            if (idJeuSelected == -1) {
                idJeuSelected = Repertoire.jeux.get(0).getId();
            }

            while (position >= Repertoire.jeux.size()) {
                position--;
            }
            tempPosition = position;

            if (liste != null) {
                liste.setItemChecked(position, true);
            }

            idJeuSelected = Repertoire.jeux.get(position).getId();
            jeuSelectedListener.onJeuSelected("" + idJeuSelected, start);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The list is prepared before any view exists, so the adapter created in onViewCreated
        // already sees it.
        Repertoire.updateJeux(getActivity());

        //mise a jour des notes
        Repertoire.refreshRatings(Util.Type.JEU);
        // The task clears this field when it finishes or is cancelled, so a new one only starts if
        // none is running.
        if (updateRatingsTask == null) {
            updateRatingsTask = new UpdateRatingsTask();
            updateRatingsTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_liste_jeux, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A new adapter is made for every view, and it replaces the static one that the rating
        // task notifies.
        adapter = new JeuxAdapter(getActivity());

        liste = (StickyListHeadersListView) view.findViewById(R.id.liste_jeux);
        liste.setEmptyView(view.findViewById(R.id.emptyView));

        liste.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position from the list is used directly as the index into Repertoire.jeux,
                // with start true, so in single-pane mode this opens the game.
                selectItem(position, Repertoire.jeux.get(position).getId());
            }
        });
        liste.setAdapter(adapter);

        // Scrolls back to the row last saved or selected. It is 0 on first creation.
        liste.setSelection(tempPosition);

        // On a fresh instance dualPane is still false here, because onActivityCreated runs after
        // onViewCreated. Only a retained value from an earlier pass takes this branch.
        if (dualPane) {
            if (Repertoire.jeux != null && Repertoire.jeux.size() != 0) {
                selectItem(tempPosition, idJeuSelected);
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Reset first so that, with no saved state, the first selectItem falls back to the first
        // game.
        idJeuSelected = -1;
        if (savedInstanceState != null) {
            idJeuSelected = savedInstanceState.getInt("idJeu", -1);
            tempPosition = savedInstanceState.getInt("SelectedItemPosition", 0);
        }

        View detailsFrame = getActivity().findViewById(R.id.JeuFragment);
        // A detail frame that exists but is hidden counts as single-pane.
        dualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        // Si l'utilisateur a pivoté l'écran le ListeJeuFragment redémarre avec
        // les mêmes paramètres que lors de sa dernière sauvegarde
        if (dualPane) {
            // start defaults to true, so the restored game is shown again in the pane.
            selectItem(tempPosition, idJeuSelected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("idJeu", idJeuSelected);
        outState.putInt("SelectedItemPosition", tempPosition);
        // Same keys as those read back in onActivityCreated.
        Log.e("", "saved SelectedItemPosition at " + tempPosition);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener, because selectItem calls it without a null
            // check.
            jeuSelectedListener = (OnJeuSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnJeuSelectedListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_sort_filter_jeu, menu);

        // The check marks mirror the global Util.sortType. Any value other than ALPHA checks the
        // popularity item.
        if (Util.sortType == Util.SortType.ALPHA) {
            menu.findItem(R.id.triPopularite_jeu).setChecked(false);
            menu.findItem(R.id.triAlphabetique_jeu).setChecked(true);
        } else {
            menu.findItem(R.id.triAlphabetique_jeu).setChecked(false);
            menu.findItem(R.id.triPopularite_jeu).setChecked(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filtres:
                showFilter();
                return true;

            case R.id.triAlphabetique_jeu:
                // The list is only refreshed when the sort type actually changes, so tapping the
                // already-checked item does nothing.
                if (Util.sortType != Util.SortType.ALPHA) {
                    Util.sortType = Util.SortType.ALPHA;
                    refreshListe();
                }
                return true;

            case R.id.triPopularite_jeu:
                if (Util.sortType != Util.SortType.POPULARITY) {
                    Util.sortType = Util.SortType.POPULARITY;
                    refreshListe();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order matters. notifyDataSetChanged re-sorts and reselects the selected game without opening
     * anything, then the selection is reset to the top.
     */
    private void refreshListe() {

        //	menu a recréer
        getActivity().supportInvalidateOptionsMenu();

        //	retour en haut
        liste.smoothScrollToPosition(0);
        adapter.notifyDataSetChanged();

        //	item en haut selectionne
        tempPosition = 0;
        liste.setSelection(tempPosition);

        // In dual pane the top game is loaded into the detail pane. If the list is empty, the -1
        // id leads selectItem to report "-1".
        if (dualPane) {
            if (Repertoire.jeux != null && Repertoire.jeux.size() != 0) {
                idJeuSelected = Repertoire.jeux.get(0).getId();
            } else {
                idJeuSelected = -1;
            }

            selectItem(tempPosition, idJeuSelected);
        }
    }

    @SuppressLint("NewApi")
    private void showFilter() {

        // Each spinner is filled from the string resource ids in Util and starts at the index
        // chosen last time.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_jeux_filters, null);
        final CheckBox checkFav = (CheckBox) v.findViewById(R.id.checkFav);
        checkFav.setChecked(Util.onlyJeuxFav);

        String[] optJoueurs = new String[Util.options_joueurs.length];
        for (int i = 0; i < Util.options_joueurs.length; i++) {
            optJoueurs[i] = getString(Util.options_joueurs[i]);
        }
        String[] optDuree = new String[Util.options_duree.length];
        for (int i = 0; i < Util.options_duree.length; i++) {
            optDuree[i] = getString(Util.options_duree[i]);
        }
        String[] optCartes = new String[Util.options_cartes.length];
        for (int i = 0; i < Util.options_cartes.length; i++) {
            optCartes[i] = getString(Util.options_cartes[i]);
        }
        String[] optDes = new String[Util.options_des.length];
        for (int i = 0; i < Util.options_des.length; i++) {
            optDes[i] = getString(Util.options_des[i]);
        }

        ArrayAdapter<String> a_joueurs = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, optJoueurs);
        a_joueurs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        final Spinner s_joueurs = (Spinner) v.findViewById(R.id.s_joueurs);
        s_joueurs.setAdapter(a_joueurs);
        s_joueurs.setSelection(Util.options_joueurs_selection);

        ArrayAdapter<String> a_duree = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, optDuree);
        a_duree.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        final Spinner s_duree = (Spinner) v.findViewById(R.id.s_duree);
        s_duree.setAdapter(a_duree);
        s_duree.setSelection(Util.options_duree_selection);

        ArrayAdapter<String> a_cartes = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, optCartes);
        a_cartes.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        final Spinner s_cartes = (Spinner) v.findViewById(R.id.s_cartes);
        s_cartes.setAdapter(a_cartes);
        s_cartes.setSelection(Util.options_cartes_selection);

        ArrayAdapter<String> a_des = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, optDes);
        a_des.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        final Spinner s_des = (Spinner) v.findViewById(R.id.s_des);
        s_des.setAdapter(a_des);
        s_des.setSelection(Util.options_des_selection);

        AlertDialog.Builder builder;
        // The Holo dialog themes need API 11 or higher. Below that, the default builder theme is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.blue) + "'>" + getString(R.string.menuFiltre) + "</font>"))
                .setIcon(R.drawable.ic_action_settings_blue)
                .setView(v)
                .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Choices are only stored when the user confirms. Cancel leaves every Util
                        // field unchanged.
                        Util.onlyJeuxFav = checkFav.isChecked();
                        Util.options_joueurs_selection = s_joueurs.getSelectedItemPosition();
                        Util.options_duree_selection = s_duree.getSelectedItemPosition();
                        Util.options_cartes_selection = s_cartes.getSelectedItemPosition();
                        Util.options_des_selection = s_des.getSelectedItemPosition();

                        // Runs before refreshListe, so the re-sort and reselection work on the
                        // list as updateJeux leaves it.
                        Repertoire.updateJeux(getActivity());
                        refreshListe();
                    }
                })
                .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create()
                .show();
    }

    class JeuxAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater myInflater;
        private final Context context;

        public JeuxAdapter(Context ctx) {
            myInflater = LayoutInflater.from(ctx);
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // A null list shows as empty, which makes the empty view visible.
            return Repertoire.jeux == null ? 0 : Repertoire.jeux.size();
        }

        @Override
        public Object getItem(int position) {
            return Repertoire.jeux.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The code tracks rows by position and games by Jeu.getId.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Only stays null when Repertoire.jeux is null, and then getCount is 0.
            View result = null;
            ItemHolder holder;
            if (Repertoire.jeux != null) {
                // Vérification du recyclage
                if (view == null) {
                    view = myInflater.inflate(R.layout.list_item_jeu, parent, false);

                    holder = new ItemHolder();
                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.like = (ImageView) view.findViewById(R.id.b_like);
                    holder.indicator = view.findViewById(R.id.indicator);
                    holder.popularity = (RatingBar) view.findViewById(R.id.r_popularity);
                    view.setTag(holder);
                } else {
                    holder = (ItemHolder) view.getTag();
                }

                final Jeu jeu = Repertoire.jeux.get(position);
                holder.title.setText(jeu.getTitle());
                holder.like.setVisibility(Util.isFav(jeu.getId(), Util.Type.JEU, context) ? View.VISIBLE : View.GONE);

                Rating r = jeu.getRating();
                // A rating of -1 hides the bar, because the game has no rating to show.
                holder.popularity.setVisibility(r.getFloatValue() != -1f ? View.VISIBLE : View.GONE);
                holder.popularity.setRating(r.getFloatValue());

                // INVISIBLE rather than GONE keeps the row layout the same whether it is selected
                // or not.
                holder.indicator.setVisibility(dualPane && (position == tempPosition) ? View.VISIBLE : View.INVISIBLE);

                result = view;
            }
            return result;
        }

        @Override
        public void notifyDataSetChanged() {
            // Sorts by Jeu's natural ordering. The list is sorted in place, so it stays sorted for
            // every other reader of Repertoire.jeux.
            Collections.sort(Repertoire.jeux);
            // Reselects the selected game at its new row, without opening it.
            for (int i = 0; i < Repertoire.jeux.size(); i++)
                if (Repertoire.jeux.get(i).getId() == idJeuSelected)
                    tempPosition = i;
            // start is false, so a single-pane host does not open a game just because the list was
            // re-sorted.
            selectItem(tempPosition, idJeuSelected, false);
            super.notifyDataSetChanged();
        }

        // // //		STICKY
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final HeaderHolder holder;

            // Vérification du recyclage
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.list_header_jeux, parent, false);
                holder = new HeaderHolder();
                holder.header = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            holder.header.setText(Repertoire.jeux.get(position).getHeaderString(getActivity()));

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows that return the same value are grouped under one sticky header.
            // This depends on the sort having placed them next to each other.
            return Repertoire.jeux.get(position).getHeaderValue();
        }

        private class HeaderHolder {
            public TextView header;
        }

        private class ItemHolder {
            public TextView title;
            public ImageView like;
            public RatingBar popularity;
            public View indicator;
        }
    }

    // // //		UpdateRatingsTask
    public class UpdateRatingsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so the network update does not block the UI. The adapter
            // is only touched back on the main thread in onPostExecute.
            API.updateRatings();
            Repertoire.refreshRatings(Util.Type.JEU);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (adapter != null) {
                // Re-sorts using the new ratings and keeps the selected game selected.
                adapter.notifyDataSetChanged();
            }
            finishTask();
        }

        @Override
        protected void onCancelled() {
            finishTask();
            super.onCancelled();
        }

        private void finishTask() {
            // Clearing the field lets the next onCreate start a fresh task.
            updateRatingsTask = null;
        }
    }

}
