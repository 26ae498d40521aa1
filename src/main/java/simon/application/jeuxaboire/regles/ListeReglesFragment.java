/*
 * Shows the shared rule list Repertoire.regles in a list with sticky headers and reports the
 * chosen rule's id to the host activity through OnRegleSelectedListener. The selection lives in
 * two fields, the rule id and its row. selectItem keeps them in step, the adapter's
 * notifyDataSetChanged finds the row again after each sort, and onSaveInstanceState keeps both
 * across re-creation. The options menu sets the sort order and the favourites filter in global
 * Util fields, then calls refreshListe, which sorts, redraws and, when the detail pane is shown,
 * selects the first row. A background task, started from onCreate when none is running, reloads
 * ratings and then re-sorts and redraws the list.
 */
package simon.application.jeuxaboire.regles;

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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.Repertoire;
import simon.application.jeuxaboire.utils.API;
import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class ListeReglesFragment extends Fragment {


    /**
     * True when the host layout holds a visible rule frame; set in onActivityCreated. It decides
     * whether a rule is selected automatically and whether a row shows the selected indicator.
     */
    private boolean dualPane;
    /**
     * Id of the selected rule, with -1 meaning no selection; it is sent to the host as text.
     */
    private int idRegleSelected = -1;
    /**
     * Row of the selected rule; used to restore the scroll position and to place the row
     * indicator.
     */
    private int tempPosition = 0;

    // Container Activity must implement this interface
    public interface OnRegleSelectedListener {
        /**
         * idRegle is the rule id as a string, "-1" for none; start asks a host without a detail
         * pane to open the rule.
         */
        void onRegleSelected(String idRegle, boolean start);
    }

    /**
     * Set in onAttach; selectItem calls it with no null check, so a selection can only be made
     * after attach.
     */
    private OnRegleSelectedListener regleSelectedListener;

    /**
     * Selects the rule at the given position and notifies the listener
     */
    void selectItem(int position, int idRegle) {
        // Clicks and plain selections use start true, so a host without a pane opens the rule.
        selectItem(position, idRegle, true);
    }

    /**
     * The id that is reported always comes from the rule at the clamped position, not from the
     * idRegle argument. When Repertoire.regles is null, nothing is highlighted or reported.
     */
    void selectItem(int position, int idRegle, boolean start) {

        if (Repertoire.regles != null) {
            if (Repertoire.regles.size() == 0) {
                idRegleSelected = -1;
                // An empty list sends "-1" with start false, so the host can clear the viewer
                // but never starts the rule activity.
                regleSelectedListener.onRegleSelected("" + idRegleSelected, false);
            }
            else {
                if (idRegleSelected == -1)
                    idRegleSelected = Repertoire.regles.get(0).getId();
                // Keep the position inside the list
                while (position >= Repertoire.regles.size())
                    position--;

                // Clamped by the loop above: with 3 rules and position 5 the row becomes 2, so a
                // row saved from a longer list still lands on the last rule.
                tempPosition = position;

                // Highlight the selected item
                if (liste != null)
                    liste.setItemChecked(position, true);

                // Notify the viewer of the click
                idRegleSelected = Repertoire.regles.get(position).getId();
                regleSelectedListener.onRegleSelected("" + idRegleSelected, start);
            }
        }
    }


    // Context parent Activity for hung on listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host must implement the interface; on failure the rethrown exception names the
            // activity.
            regleSelectedListener = (OnRegleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRegleSelectedListener");
        }
    }

    /**
     * Static and replaced with a new adapter on every view creation; the rating task redraws
     * whichever adapter it holds, if any.
     */
    static ReglesAdapter adapter;

    private StickyListHeadersListView liste;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu itself is built in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // Loads the rule list, then applies the stored ratings, so the first draw can sort and
        // group by popularity.
        Repertoire.updateRegles(getActivity());
        Repertoire.refreshRatings(Util.Type.REGLE);

        // At most one rating task runs at a time; finishTask clears the field when it ends or is
        // cancelled.
        if (updateRatingsTask == null) {
            updateRatingsTask = new UpdateRatingsTask();
            updateRatingsTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_liste_regles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter holds no copy: it reads Repertoire.regles at each call.
        adapter = new ReglesAdapter(getActivity());

        liste = (StickyListHeadersListView) view.findViewById(R.id.liste_regles);

        // track the selection
        liste.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Set the adapter
        liste.setEmptyView(view.findViewById(R.id.emptyView));
        // Set OnItemClickListener so we can be notified on item clicks
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Reports with start true, so a host without the detail pane opens the clicked
                // rule.
                selectItem(position, Repertoire.regles.get(position).getId());
            }
        });

        // inject the adapter
        liste.setAdapter(adapter);
        // Restores the scroll to the row that was saved.
        liste.setSelection(tempPosition);

        // onViewCreated runs before onActivityCreated, so here dualPane still holds the value from
        // an earlier pass. On a first creation it is false and the selection is made later, in
        // onActivityCreated.
        if (dualPane)
        if (Repertoire.regles != null && Repertoire.regles.size() != 0) {
            selectItem(tempPosition, idRegleSelected);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Check that there is a host activity that has a fragment that will display the
        // rule and save the result
        idRegleSelected = -1;

        // Id and row are restored together so they stay paired; with no saved state the id is -1
        // and the row is the one already held.
        if (savedInstanceState != null)
        {
            idRegleSelected = savedInstanceState.getInt("idRegle", -1);
            tempPosition = savedInstanceState.getInt("SelectedItemPosition", 0);
        }

        // View with rule
        View detailsFrame = getActivity().findViewById(R.id.RegleFragment);

        // The pane counts only when the frame exists and is visible; in a layout without it, rules
        // open in their own activity.
        dualPane = (detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE);
        // if in landscape mode and there is room to display the rule then the column must be visible !
        if (dualPane) {
            // With the id still -1, selectItem first takes the first rule's id and then reports
            // the rule at the restored row.
            selectItem(tempPosition, idRegleSelected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save value of selection
            outState.putInt("idRegle", idRegleSelected);
            // These keys must match the ones read back in onActivityCreated.
            outState.putInt("SelectedItemPosition", tempPosition);
            Log.e("", "saved SelectedItemPosition at " + tempPosition);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The check marks follow Util.sortType; any value other than ALPHA checks the popularity
        // item.
        inflater.inflate(R.menu.menu_frag_sort_filter_regle, menu);

        // sort
        if (Util.sortType == Util.SortType.ALPHA) {
            menu.findItem(R.id.triPopularite_regle).setChecked(false);
            menu.findItem(R.id.triAlphabetique_regle).setChecked(true);
        } else {
            menu.findItem(R.id.triAlphabetique_regle).setChecked(false);
            menu.findItem(R.id.triPopularite_regle).setChecked(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            // SORT
            case R.id.triAlphabetique_regle:
                // Picking the sort already in use does nothing; a new sort goes through
                // refreshListe, which re-sorts through the adapter.
                if (Util.sortType != Util.SortType.ALPHA) {
                    Util.sortType = Util.SortType.ALPHA;
                    refreshListe();
                }
                handled = true;
                break;
            case R.id.triPopularite_regle:
                if (Util.sortType != Util.SortType.POPULARITY) {
                    Util.sortType = Util.SortType.POPULARITY;
                    refreshListe();
                }
                handled = true;
                break;

            case R.id.filtres:
                showFilter();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;

    }

    private void refreshListe() {
        // Makes the menu rebuild through onCreateOptionsMenu, so the check marks follow the new
        // sort.
        getActivity().supportInvalidateOptionsMenu();
        liste.smoothScrollToPosition(0);

        // The adapter's override sorts Repertoire.regles by the current sort and reports the
        // previously selected rule with start false before the list redraws.
        adapter.notifyDataSetChanged();

        // The row then goes back to the top, wherever the selected rule moved; outside dual pane
        // the stored id is kept.
        tempPosition = 0;
        liste.setSelection(tempPosition);

        if (dualPane) {

            // Available rules
            if (Repertoire.regles != null && Repertoire.regles.size() != 0) {
                // In dual pane the first rule after sorting becomes the selection, or -1 if the
                // filtered list is empty.
                idRegleSelected = Repertoire.regles.get(0).getId();
            }
            else
                idRegleSelected = -1;

            // start is true, but in dual pane the host updates its rule fragment instead of
            // starting an activity.
            selectItem(tempPosition, idRegleSelected);

        }
    }

    @SuppressLint("NewApi")
    private void showFilter() {
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View v = factory.inflate(R.layout.dialog_regles_filters, null);

        final CheckBox checkFav = (CheckBox) v.findViewById(R.id.checkFav);
        // The checkbox starts from the current favourites filter.
        checkFav.setChecked(Util.onlyReglesFav);

        AlertDialog.Builder builder;
        // On HONEYCOMB and later the dialog uses the dark or light Holo theme, following the app
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), (Util.getTheme() == Util.Theme.DARK) ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.green) + "'>" + getString(R.string.menuFiltre) + "</font>"))
                .setIcon(R.drawable.ic_action_settings_green)
                .setView(v)
                .setPositiveButton("Valider", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The filter is saved only on the positive button. The list is then
                        // rebuilt with it and refreshListe sorts it and resets the selection; the
                        // negative button leaves everything unchanged.
                        Util.onlyReglesFav = checkFav.isChecked();
                        Repertoire.updateRegles(getActivity());
                        refreshListe();
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing
                    }
                }).create().show();
    }

    /**
     * Every row and header reads the same index of Repertoire.regles, so both stay in step with
     * the current sort.
     */
    class ReglesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private final LayoutInflater myInflater;
        private final Context context;

        public ReglesAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
            context = c;
        }

        public int getCount() {
            // Returns 0 while the list is not loaded, so the empty view is shown.
            return Repertoire.regles == null ? 0 : Repertoire.regles.size();
        }

        public Object getItem(int position) {
            return Repertoire.regles.get(position);
        }

        public long getItemId(int position) {
            // Row ids are not used, so each row reports 0.
            return 0;
        }


        /**
         * Holder to improve the processing of the list by avoiding findViewById each time we
         * present an item of the list. We save the id of views in the holder when the view is
         * created, then we are able to recover them (and so no more research on the View component)
         */
        private class ItemHolder {
            public TextView title;
            public ImageView like;
            public View indicator;
            public RatingBar popularity;
        }

        public View getView(int position, View view, ViewGroup parent) {

            if (Repertoire.regles != null) {
                ItemHolder holder;
                // A recycled row already carries its holder in its tag; only a new row is inflated
                // and searched.
                if (view == null) {
                    // New view
                    view = myInflater.inflate(R.layout.list_item_regle, parent, false);

                    // Only when creating the list, we save the id of the different View
                    // components of the layout in the holder
                    holder = new ItemHolder();
                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.like = (ImageView) view.findViewById(R.id.b_like);
                    holder.indicator = view.findViewById(R.id.indicator);
                    holder.popularity = (RatingBar) view.findViewById(R.id.r_popularity);

                    view.setTag(holder);
                } else {
                    holder = (ItemHolder) view.getTag();
                }

                Regle regle = Repertoire.regles.get(position);

                // Title
                holder.title.setText(regle.getTitle());

                // Like
                holder.like.setVisibility(Util.isFav(regle.getId(), Util.Type.REGLE, context) ? View.VISIBLE : View.GONE);

                // Popularity
                Rating r = regle.getRating();
                // A rating of -1 hides the bar; any other value, for example 3.5, shows it with
                // that many stars filled.
                holder.popularity.setVisibility(r.getFloatValue() == -1 ? View.GONE : View.VISIBLE);
                holder.popularity.setRating(r.getFloatValue());


                // selected indicator
                // only if view available AND if current position is the position of saved selection
                holder.indicator.setVisibility(dualPane && position == tempPosition ? View.VISIBLE : View.INVISIBLE);
            } else {
                // With no list loaded the row is null, though getCount is then 0 anyway.
                view = null;
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Sorting reorders the shared list, so the selected rule's new row is looked up.
            // start false keeps this from opening the rule activity.
            Collections.sort(Repertoire.regles);

            // keep the selection after sorting
            for (int i = 0; i < Repertoire.regles.size(); i++)
                if (Repertoire.regles.get(i).getId() == idRegleSelected)
                    tempPosition = i;
            // If the selected id is not in the list, the row keeps its old value and selectItem
            // clamps it; the host is notified with start false.
            selectItem(tempPosition, idRegleSelected, false);

            // The base call makes the list redraw only after the sort and the reselection.
            super.notifyDataSetChanged();
        }

        private class HeaderHolder {
            public TextView header;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final HeaderHolder holder;
            if (convertView == null) {
                // Header views are recycled through their tag in the same way as rows.
                convertView = myInflater.inflate(R.layout.list_header_regles, parent, false);
                holder = new HeaderHolder();
                holder.header = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            // header text depends on the sort type
            holder.header.setText(Repertoire.regles.get(position).getHeaderString(getActivity()));

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Adjacent rows with the same value share one sticky header; since the list is sorted
            // by the same setting, equal values sit together, for example every title starting
            // with 'B'.
            return Repertoire.regles.get(position).getHeaderValue();
        }
    }

    private UpdateRatingsTask updateRatingsTask;

    /**
     * Reloads ratings off the UI thread, then redraws the list on it.
     */
    public class UpdateRatingsTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both calls run on the background thread before onPostExecute.
            API.updateRatings();
            Repertoire.refreshRatings(Util.Type.REGLE);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread; the adapter's override re-sorts, so in popularity order the
            // rows move to match the new ratings.
            if (adapter != null)
                adapter.notifyDataSetChanged();

            finishTask();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task also clears the field, so the next onCreate can start a new one.
            finishTask();
            super.onCancelled();

        }

        private void finishTask() {
            updateRatingsTask = null;
        }

    }
}
