/*
 * Lists the cocktails held in the shared static list Repertoire.cocktails under sticky headers,
 * with sorting, filtering and a single selection that is reported to the host activity through
 * OnCocktailSelectedListener. The adapter re-sorts that list in place on every
 * notifyDataSetChanged, then finds the selected cocktail's new row and reports it again.
 * idCocktailSelected and tempPosition hold the selection, survive recreation through the saved
 * state, and in dual-pane mode decide which cocktail the detail pane shows. On creation, a
 * background task fetches new ratings and then refreshes the adapter.
 */
package simon.application.jeuxaboire.cocktails;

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
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ListeCocktailsFragment extends Fragment {
    /**
     * idCocktail is the cocktail id as a string, and "-1" means the list is empty. start is the
     * value passed to selectItem.
     */
    public interface OnCocktailSelectedListener {
        void onCocktailSelected(String idCocktail, boolean start);
    }

    /**
     * True when the host layout holds a visible CocktailFragment, so the details are shown beside
     * the list.
     */
    private boolean dualPane;
    /**
     * The id of the selected cocktail, or -1 for none.
     */
    private int idCocktailSelected = -1;
    private StickyListHeadersListView liste;
    /**
     * The row of the selection. It also decides which row shows the indicator in getView.
     */
    private int tempPosition = 0;

    private OnCocktailSelectedListener cocktailSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The list is built first and given the ratings already known, before the network refresh
        // below updates them.
        Repertoire.updateCocktails(getActivity());
        Repertoire.refreshRatings(Util.Type.COCKTAIL);

        if (updateRatingsTask == null) {
            updateRatingsTask = new UpdateRatingsTask();
            updateRatingsTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_liste_cocktails, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Static so that CocktailFragment and UpdateRatingsTask can refresh it. A new adapter
        // replaces it each time the view is created.
        adapter = new CocktailAdapter(getActivity());
        liste = (StickyListHeadersListView) view.findViewById(R.id.liste_cocktails);
        liste.setEmptyView(view.findViewById(R.id.emptyView));
        liste.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes Repertoire.cocktails directly.
                selectItem(position, Repertoire.cocktails.get(position).getId());
            }
        });
        liste.setAdapter(adapter);
        // Scrolls back to the saved row.
        liste.setSelection(tempPosition);

        // dualPane is set in onActivityCreated, which runs after this method, so this branch only
        // acts when the view is created again on an instance that already set it.
        if (dualPane && Repertoire.cocktails.size() != 0)
            selectItem(tempPosition, idCocktailSelected);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The selection is reset, then restored from the keys that onSaveInstanceState writes.
        idCocktailSelected = -1;
        if (savedInstanceState != null) {
            idCocktailSelected = savedInstanceState.getInt("idCocktail", -1);
            tempPosition = savedInstanceState.getInt("SelectedItemPosition", 0);
        }

        View detailsFrame = getActivity().findViewById(R.id.CocktailFragment);
        dualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        // For example, a restored id 7 at row 3 is shown in the detail pane. With no saved state
        // the id is -1, and selectItem falls back to a real cocktail.
        if (dualPane)
            selectItem(tempPosition, idCocktailSelected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("idCocktail", idCocktailSelected);
        outState.putInt("SelectedItemPosition", tempPosition);
        Log.e("", "saved SelectedItemPosition at " + tempPosition);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener. Otherwise the cast fails here, when
            // the fragment is attached.
            cocktailSelectedListener = (OnCocktailSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCocktailSelectedListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_frag_sort_filter_cocktail, menu);

        // The checked sort item follows the global Util.sortType, which lives outside this
        // fragment.
        if (Util.sortType == Util.SortType.ALPHA) {
            menu.findItem(R.id.triPopularite_cocktail).setChecked(false);
            menu.findItem(R.id.triAlphabetique_cocktail).setChecked(true);
        } else {
            menu.findItem(R.id.triAlphabetique_cocktail).setChecked(false);
            menu.findItem(R.id.triPopularite_cocktail).setChecked(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.triPopularite_cocktail:
                // The list is refreshed only when the sort actually changes.
                if (Util.sortType != Util.SortType.POPULARITY) {
                    Util.sortType = Util.SortType.POPULARITY;
                    refreshListe();
                }
                return true;
            case R.id.triAlphabetique_cocktail:
                if (Util.sortType != Util.SortType.ALPHA) {
                    Util.sortType = Util.SortType.ALPHA;
                    refreshListe();
                }
                return true;
            case R.id.filtres:
                showFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The adapter refresh re-sorts the list and reports the old selection. The list is then reset
     * to row 0, and in dual pane the first cocktail is selected instead.
     */
    private void refreshListe()
    {
        getActivity().supportInvalidateOptionsMenu();
        liste.smoothScrollToPosition(0);
        adapter.notifyDataSetChanged();
        tempPosition = 0;
        liste.setSelection(tempPosition);

        if (dualPane) {
            // For example, if a filter leaves five cocktails, the first one's id is selected and
            // shown. An empty list gives -1, which selectItem reports as "-1".
            if (Repertoire.cocktails != null && Repertoire.cocktails.size() != 0) idCocktailSelected = Repertoire.cocktails.get(0).getId();
            else idCocktailSelected = -1;
            selectItem(tempPosition, idCocktailSelected);
        }
    }


    @SuppressLint("NewApi")
    private void showFilter()
    {
        // The dialog starts from the current global filter values.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_cocktails_filters, null);
        final CheckBox checkFav = (CheckBox) v.findViewById(R.id.checkFav);
        checkFav.setChecked(Util.onlyCocktailsFav);

        final EditText editText = (EditText) v.findViewById(R.id.query);
        editText.setText(Util.cocktailQuery);

        ImageButton btnClear = (ImageButton) v.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editText.setText("");
            }
        });

        AlertDialog.Builder builder;
        // The holo dialog themes exist only from Honeycomb on, hence the version check and the
        // lint suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        else builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.purple) + "'>" + getString(R.string.menuFiltre) + "</font>"))
                .setIcon(R.drawable.ic_action_settings_purple)
                .setView(v)
                .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The filters take effect only on OK. The query is trimmed, the list is
                        // rebuilt from Repertoire and then re-sorted and reselected by
                        // refreshListe.
                        Util.onlyCocktailsFav = checkFav.isChecked();
                        Util.cocktailQuery = editText.getText().toString().trim();

                        Repertoire.updateCocktails(getActivity());
                        refreshListe();
                    }
                })
                .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    // Cancel leaves every filter unchanged.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
                ).create().show();
    }

    /**
     * Null until the first onViewCreated, so users of it check for null first.
     */
    static CocktailAdapter adapter;

    /**
     * Reads Repertoire.cocktails afresh on every call, so any change to that list shows after the
     * next notifyDataSetChanged.
     */
    class CocktailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private final LayoutInflater myInflater;
        private final Context context;

        public CocktailAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public int getCount() {
            return (Repertoire.cocktails == null)? 0 : Repertoire.cocktails.size();
        }

        @Override
        public Object getItem(int position) {
            return Repertoire.cocktails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View result = null;

            if (Repertoire.cocktails != null) {
                final ItemHolder holder;
                // A recycled row reuses the holder kept in its tag, and the findViewById lookups
                // run only for newly inflated rows.
                if (view == null) {
                    result = myInflater.inflate(R.layout.list_item_cocktail, parent, false);

                    holder = new ItemHolder();
                    holder.title = (TextView) result.findViewById(R.id.title);
                    holder.like = (ImageView) result.findViewById(R.id.b_like);
                    holder.image = (ImageView) result.findViewById(R.id.image);
                    holder.indicator = result.findViewById(R.id.indicator);
                    holder.popularity = (RatingBar) result.findViewById(R.id.r_popularity);

                    result.setTag(holder);
                } else {
                    result = view;
                    holder = (ItemHolder) view.getTag();
                }

                final Cocktail cocktail = Repertoire.cocktails.get(position);

                holder.image.setImageResource(cocktail.getImage());
                holder.title.setText(cocktail.getTitle());
                holder.like.setVisibility(Util.isFav(cocktail.getId(), Util.Type.COCKTAIL, context) ? View.VISIBLE : View.GONE);
                Rating r = cocktail.getRating();
                holder.popularity.setVisibility((r.getFloatValue() == -1) ? View.GONE : View.VISIBLE);// Cache la popularité si elle n'est pas disponible
                holder.popularity.setRating(r.getFloatValue());
                // INVISIBLE keeps the indicator's space, so rows do not shift when the selection
                // moves.
                holder.indicator.setVisibility((dualPane && (position == tempPosition)) ? View.VISIBLE : View.INVISIBLE);
            }

            return result;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every refresh re-sorts the shared list in place. The selected cocktail is found at
            // its new row and shown again, with start false.
            Collections.sort(Repertoire.cocktails);
            // For example, if id 7 moves from row 0 to row 4 after a sort, tempPosition becomes 4.
            // If the id is not found, the old row is kept.
            for (int i = 0; i < Repertoire.cocktails.size(); i++)
                if (Repertoire.cocktails.get(i).getId() == idCocktailSelected)
                    tempPosition = i;
            // The selection is reported before the list redraws, so the details follow the
            // re-sorted list.
            selectItem(tempPosition, idCocktailSelected, false);
            super.notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = myInflater.inflate(R.layout.list_header_cocktails,
                        parent, false);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            // Consecutive rows with the same getHeaderValue share one sticky header.
            holder.header.setText(Repertoire.cocktails.get(position).getHeaderString(getActivity()));

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return Repertoire.cocktails.get(position).getHeaderValue();
        }

        private class HeaderHolder {
            public TextView header;
        }

        private class ItemHolder {
            public TextView title;
            public ImageView like;
            public ImageView image;
            public RatingBar popularity;
            public View indicator;
        }
    }

    /**
     * A user-driven selection passes start true to the listener.
     */
    void selectItem(final int position, final int id) {
        selectItem(position, id, true);
    }

    /**
     * start is forwarded to the listener. An empty list reports "-1" with start false, and a null
     * list does nothing.
     */
    void selectItem(final int position, final int id, final boolean start) {
        if (Repertoire.cocktails != null) {
            if (Repertoire.cocktails.size() == 0) {
                idCocktailSelected = -1;
                cocktailSelectedListener.onCocktailSelected("" + idCocktailSelected, false);
            } else {
                int tempPos = position;
                // This fallback id is replaced a few lines below by the id at the clamped row, so
                // the selection always follows the position.
                if (idCocktailSelected == -1) idCocktailSelected = Repertoire.cocktails.get(0).getId();
                while (tempPos >= Repertoire.cocktails.size()) tempPos--;// Ramène la position dans la liste si elle la dépasse

                tempPosition = tempPos;
                // liste is null if this runs before onViewCreated, and then only the listener is
                // told.
                if (liste != null) liste.setItemChecked(tempPos, true);// Check l'élément
                idCocktailSelected = Repertoire.cocktails.get(tempPos).getId();
                cocktailSelectedListener.onCocktailSelected("" + idCocktailSelected, start);
            }
        }
    }

    private UpdateRatingsTask updateRatingsTask;

    public class UpdateRatingsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread. The new ratings are applied to the cocktails here, and the
            // list is redrawn on the main thread in onPostExecute.
            API.updateRatings();
            Repertoire.refreshRatings(Util.Type.COCKTAIL);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is null if the view was never created, and then there is nothing to
            // redraw.
            if (adapter != null) adapter.notifyDataSetChanged();
            finishTask();
        }

        @Override
        protected void onCancelled() {
            // Clearing the field means a later onCreate can start a new refresh.
            finishTask();
            super.onCancelled();
        }

        private void finishTask() {
            updateRatingsTask = null;
        }
    }
}
