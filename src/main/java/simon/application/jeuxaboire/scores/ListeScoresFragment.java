/*
 * Shows the players and their scores in a list with sticky section headers, and lets the user add
 * a player, add points to one, delete one or all, and reset every score through dialogs. The
 * player collection is loaded through Util in onCreate and wrapped by the inner adapter in
 * onViewCreated. Each dialog that changes it saves it back with Util.saveJoueurs and then calls
 * refreshListe, so the stored data, the options menu and the rows stay in step. A row click stores
 * the tapped player in current_joueur before opening a dialog, and that dialog's buttons act on
 * the stored player.
 */
package simon.application.jeuxaboire.scores;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.utils.Util;
import simon.application.jeuxaboire.view.ItemPicker;

public class ListeScoresFragment extends Fragment implements View.OnClickListener {

	private JoueursAdapter adapter;
	private Joueurs joueurs;
	/**
	 * Static, so it is shared by every instance of this fragment; the row listeners assign it just
	 * before showScore or showSupprimer runs, and those dialogs' callbacks read it later.
	 */
	private static Joueur current_joueur;
	private StickyListHeadersListView liste;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
		// invoked.
		setHasOptionsMenu(true);
		// Must be loaded here, before onViewCreated builds the adapter from its list.
		joueurs = Util.getJoueurs(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_liste_scores, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.ajouter).setOnClickListener(this);
		adapter = new JoueursAdapter(getActivity(), joueurs.getJoueurs()); 
		liste = ((StickyListHeadersListView) view.findViewById(R.id.liste_scores));
		liste.setEmptyView(view.findViewById(R.id.emptyView));
		liste.setAdapter(adapter);
		liste.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Returning true consumes the long press so the ordinary click listener does not
				// also open the score dialog.
				current_joueur = joueurs.getJoueur(position);
				showSupprimer();
				return true;
			}
		});
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				current_joueur = joueurs.getJoueur(position);
				showScore();
			}
		});
		// Forces onPrepareOptionsMenu to run again now that the list is loaded, so the menu items
		// match the player count.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_frag_scores, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Reset and delete-all are only offered when at least one player exists; with an empty
		// list both are hidden until refreshListe invalidates the menu after a player is added.
		menu.findItem(R.id.raz).setVisible(joueurs != null && joueurs.getJoueurs().size() != 0);
		menu.findItem(R.id.supprimer).setVisible(joueurs != null && joueurs.getJoueurs().size() != 0);
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three ids handled here; any other item is passed to the superclass.
		boolean handled = true;
		switch(item.getItemId()) {		
			case R.id.ajouter:
				showAjouter();
				break;
			case R.id.raz:
				showReset();
				break;
			case R.id.supprimer:
				showSupprimerAll();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * The menu is invalidated first so item visibility follows the new player count, then the
	 * adapter redraws rows and headers.
	 */
	private void refreshListe() {
		getActivity().supportInvalidateOptionsMenu();
		adapter.notifyDataSetChanged();
	}
	

	@SuppressLint("NewApi")
	private void showReset() {
		AlertDialog.Builder builder;
		// The Builder constructor that takes a theme exists only from Honeycomb on, which is why
		// the lint warning is suppressed; older devices get the default dialog look. Every dialog
		// in this class uses the same branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		else
			builder = new AlertDialog.Builder(getActivity());
	    // The title is built as HTML so the yellow colour resource can be applied through a font
	    // tag.
	    builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.yellow) + "'>" + getString(R.string.fragScoresResetAll) + "</font>"))
	    	   .setPositiveButton(R.string.fragScoresReset, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The reset is saved before the list is redrawn, so the screen shows what is
					// stored.
					joueurs.razScore();
					Util.saveJoueurs(joueurs, getActivity());
					refreshListe();
				}
			})
	    	   .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			})
	    	   .setIcon(R.drawable.ic_action_redo_yellow)
	    	   .create()
	    	   .show();
	}
	
	@SuppressLint("NewApi")
	private void showSupprimerAll() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		else
			builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.yellow) + "'>" + getString(R.string.fragScoresSupprimerAll) + "</font>"))
	    		.setPositiveButton(R.string.supprimer, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After removing everyone the collection is saved, read back from storage, and
					// the new list is handed to the adapter, which would otherwise keep the list
					// it was built with.
					joueurs.retirerTous();
					Util.saveJoueurs(joueurs, getActivity());
					joueurs = Util.getJoueurs(getActivity());
					adapter.setJoueurs(joueurs.getJoueurs());
					refreshListe();
				}
			})
	    		.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			})
	    		.setIcon(R.drawable.ic_action_trash_yellow)
	    		.create()
	    		.show();
	}
	
	@SuppressLint("NewApi")
	private void showSupprimer() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		else
			builder = new AlertDialog.Builder(getActivity());
		// The name comes from current_joueur, set by the long-click listener just before this
		// dialog opens.
		builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.yellow) + "'>" + getString(R.string.supprimer) + " \"" + current_joueur.getName() + "\" ?</font>"))
			    .setPositiveButton(R.string.supprimer, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						joueurs.retirerJoueur(current_joueur);
						Util.saveJoueurs(joueurs, getActivity());
						refreshListe();
					}
				})
			    .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
			    .setIcon(R.drawable.ic_action_trash_yellow)
			    .create()
			    .show();
	}
	
	@SuppressLint("NewApi")
	private void showAjouter() {
		final EditText et = new EditText(getActivity());
		et.setHint(R.string.fragScoresNomJoueur);
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		else
			builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.yellow) + "'>" + getString(R.string.fragScoresAjouterJoueur) + "</font>"))
			   .setView(et)
			   .setPositiveButton(R.string.fragScoresAjouter, new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = et.getText().toString().trim();
						// Blank or whitespace-only input is replaced by a default name; for
						// example "  " trims to length 0 and gets the fragScoresNoName string.
						if (s.length() == 0)
							s = getString(R.string.fragScoresNoName);
						joueurs.ajouterJoueur(new Joueur(0, s));
						Util.saveJoueurs(joueurs, getActivity());
						refreshListe();
					}
			   })
			   .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {}
			   })
			   .setIcon(R.drawable.ic_action_add_player_yellow)
			   .create()
			   .show();
	}
	
	@SuppressLint("NewApi")
	private void showScore() {
		// Inflated with no parent because the dialog becomes the view's container through setView.
		final View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_scores_change, null);
		if (current_joueur != null) {
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(current_joueur.getName());
			final ItemPicker ip_score = (ItemPicker) v.findViewById(R.id.ip_score);
			// The picker restarts at 0 each time, so the chosen value is added to the stored score
			// rather than replacing it.
			ip_score.setCurrent(0);
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				builder = new AlertDialog.Builder(getActivity(), Util.getTheme() == Util.Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
			else
				builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.yellow) + "'>" + getString(R.string.fragScoresAjouterPoints) + "</font>"))
				   .setView(v)
				   .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs the picker's own handling of its text before getCurrent is
							// read, so a value typed into the field is taken into account.
							ip_score.validateInput(ip_score.getMText());
							// A value of 0 skips saving and redrawing; negative values subtract,
							// for example a score of 3 with -2 picked becomes 1.
							if (ip_score.getCurrent() != 0) {
								current_joueur.setScore(current_joueur.getScore() + ip_score.getCurrent());
								Util.saveJoueurs(joueurs, getActivity());
								refreshListe();
							}
						}
				   })
				   .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {}
				   })
				   .setIcon(R.drawable.ic_action_settings_yellow)
				   .create()
				   .show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add button is wired here; the menu item with the same id reaches showAjouter
		// through onOptionsItemSelected.
		switch (v.getId()) {
			case R.id.ajouter:
				showAjouter();
				break;
		}
	}

	/**
	 * Feeds the sticky list: getView draws each player's row and getHeaderView and getHeaderId
	 * draw and group the section headers, all by position in the same player list.
	 */
	class JoueursAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private final LayoutInflater myInflater;
		private ArrayList<Joueur> joueurs;

		public JoueursAdapter(Context context, ArrayList<Joueur> joueurs) {
			myInflater = LayoutInflater.from(context);
			this.joueurs = joueurs;
		}
		
		@Override
		public int getCount() {
			return joueurs.size();
		}

		@Override
		public Object getItem(int position) {
			return joueurs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listeners look players up by position, not by id.
			return 0;
		}
		
		@Override
		public boolean isEmpty() {
			// Also treats a null list as empty, so the list's empty view is shown instead of rows.
			return joueurs == null || joueurs.size() == 0;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
		    ItemHolder holder;
		    // A new row is inflated only when none is recycled; the holder stored in the tag saves
		    // repeating findViewById on reuse.
		    if (view == null) {
		    	view = myInflater.inflate(R.layout.list_item_joueur, parent, false);
		        holder = new ItemHolder();
		        holder.name = (TextView) view.findViewById(R.id.name);
		        holder.score = (TextView) view.findViewById(R.id.score);
		        view.setTag(holder);
		    } else 
		        holder = (ItemHolder) view.getTag();
		    
		    holder.name.setText(joueurs.get(position).getName());
		    // Only scores above 1 get the plural label: 2 shows "2 pts", while 1, 0 and negative
		    // scores use "pt".
		    holder.score.setText((joueurs.get(position).getScore() > 1) ? joueurs.get(position).getScore() + " pts" : joueurs.get(position).getScore() + " pt");

		    return view;
		}
		
		/**
		 * Does not redraw by itself; the caller must follow it with notifyDataSetChanged, as
		 * refreshListe does.
		 */
		public void setJoueurs(ArrayList<Joueur> joueurs) {
			this.joueurs = joueurs;
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
		    HeaderHolder holder;
		    if (convertView == null) {
		    	convertView = myInflater.inflate(R.layout.list_header_scores, parent, false);
		        holder = new HeaderHolder();
		        holder.header = (TextView) convertView.findViewById(R.id.header);
		        convertView.setTag(holder);
		    } else 
		        holder = (HeaderHolder) convertView.getTag();
		    
		    // The player builds the header text from the whole list and its own position.
		    holder.header.setText(joueurs.get(position).getHeaderString(getActivity(), joueurs, position));

		    return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Adjacent rows returning the same value share a single sticky header.
			return joueurs.get(position).getHeaderValue();
		}
		
		private class HeaderHolder {
		    public TextView header;
		}

		private class ItemHolder {
		    public TextView name;
		    public TextView score;
		}
		
	} 
	
}
