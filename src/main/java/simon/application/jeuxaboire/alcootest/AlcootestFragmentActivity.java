/*
 * Hosts the details, drinks and results fragments and relays events between them through the
 * listener interfaces it implements. When the layout has a ViewPager, AlcootestAdapter builds one
 * fragment per page. Otherwise findFragmentInView looks the fragments up by their layout ids.
 * Every fragment reads the same Alcootest through getAlcootest. A change to the drink list is
 * pushed to the drinks fragment first, then the results fragment recomputes.
 */
package simon.application.jeuxaboire.alcootest;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import simon.application.jeuxaboire.R;
import simon.application.jeuxaboire.TrackingActivity;
import simon.application.jeuxaboire.utils.Util;

public class AlcootestFragmentActivity extends TrackingActivity implements
		AlcootestDetailsFragment.OnAlcootestDetailsInteractionListener,
		AlcootestConsommationFragment.OnAlcootestConsommationInteractionListener,
		AlcootestResultatFragment.OnAlcootestResultatInteractionListener,
		ConsommationDialogFragment.OnFragmentInteractionListener {

	/**
	 * Page order matches the pager positions 0, 1 and 2 used by getItem, goToPage and
	 * findFragmentInViewPager.
	 */
	public enum Page {
		DETAILS, CONSOMMATION, RESULTATS;
	}

	public class AlcootestAdapter extends FragmentPagerAdapter {

		public AlcootestAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Only positions 0 to 2 are requested because getCount returns 3; any other position
			// yields null.
			Fragment fragment = null;
			switch (i) {
			case 0:
				fragment = AlcootestDetailsFragment.newInstance();
				break;
			case 1:
				fragment = AlcootestConsommationFragment.newInstance();
				break;
			case 2:
				fragment = AlcootestResultatFragment.newInstance();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * Obtained from Alcootest.getInstance() and handed to each fragment through getAlcootest, so
	 * all pages work on one object.
	 */
	private final Alcootest alcootest = Alcootest.getInstance();
	private ViewPager mViewPager;
	private AlcootestAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so the inflated views pick
		// it up.
		super.setTheme(Util.getTheme() == Util.Theme.DARK ? R.style.main_dark
				: R.style.main_light);
		super.onCreate(savedInstanceState);
		setContentView(Util.getTheme() == Util.Theme.DARK ? R.layout.frag_act_alcootest_dark
				: R.layout.frag_act_alcootest_light);
		getSupportActionBar()
				.setIcon(
						Util.getTheme() == Util.Theme.DARK ? R.drawable.ic_action_temperature_white
								: R.drawable.ic_action_temperature_black);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Util.loadAd(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Layouts without a pager hold the fragments directly; then no adapter is made and
		// findFragmentInView finds them by id.
		if (mViewPager != null) {
			mAdapter = new AlcootestAdapter(getSupportFragmentManager());
			// A limit of 2 on each side keeps all three pages alive from any position, so the
			// results page, once created, still receives updateAlcootest while the drinks page is
			// shown.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setAdapter(mAdapter);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The up arrow closes the screen; other items return false so they are not consumed here.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onAlcootestResultatInteraction(Uri uri) {
	}

	@Override
	public void updateAlcootest() {
		AlcootestResultatFragment f = (AlcootestResultatFragment) findFragment(Page.RESULTATS);
		if (f != null) {
			f.updateAlcootest();
		}
	}

	@Override
	public Alcootest getAlcootest() {
		return alcootest;
	}

	@Override
	public void onUpdateConsommation() {
		// The drinks page refreshes its list first, then the result is recomputed from the same
		// changed drink list.
		AlcootestConsommationFragment f = (AlcootestConsommationFragment) findFragment(Page.CONSOMMATION);
		if (f != null) {
			f.onUpdateConsommation();
		}
		updateAlcootest();
	}

	@Override
	public void onDeleteConsommation(Consommation c) {
		AlcootestConsommationFragment f = (AlcootestConsommationFragment) findFragment(Page.CONSOMMATION);
		if (f != null) {
			f.onDeleteConsommation(c);
		}
		updateAlcootest();
	}

	@Override
	public void goToPage(Page p) {
		if (mViewPager != null) {
			switch (p) {
			case DETAILS:
				mViewPager.setCurrentItem(0, true);
				break;
			case CONSOMMATION:
				mViewPager.setCurrentItem(1, true);
				break;
			case RESULTATS:
				mViewPager.setCurrentItem(2, true);
				break;
			}
		}
	}

	/**
	 * Tries the fixed layout ids first, then the pager tag; null when neither holds the fragment
	 * yet.
	 */
	Fragment findFragment(Page p) {
		Fragment f = findFragmentInView(p);
		if (f == null) {
			f = findFragmentInViewPager(p);
		}
		return f;
	}

	/**
	 * @return can be null if it's the first time that the page is opened
	 */
	Fragment findFragmentInViewPager(Page p) {
		Fragment f = null;
		if (mViewPager != null) {
			switch (p) {
			case DETAILS:
				// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" +
				// position, so this finds a page without keeping references to it.
				f = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + mViewPager.getId() + ":" + 0);
				break;
			case CONSOMMATION:
				f = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + mViewPager.getId() + ":" + 1);
				break;
			case RESULTATS:
				f = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + mViewPager.getId() + ":" + 2);
				break;
			}
		}
		return f;
	}

	/**
	 * @return can be null if the layout does not contain the fragment
	 */
	Fragment findFragmentInView(Page p) {
		Fragment f = null;
		switch (p) {
		case DETAILS:
			f = getSupportFragmentManager().findFragmentById(
					R.id.fragAlcootestDetails);
			break;
		case CONSOMMATION:
			f = getSupportFragmentManager().findFragmentById(
					R.id.fragAlcootestConsommation);
			break;
		case RESULTATS:
			f = getSupportFragmentManager().findFragmentById(
					R.id.fragAlcootestResultat);
			break;
		}
		return f;
	}

}
