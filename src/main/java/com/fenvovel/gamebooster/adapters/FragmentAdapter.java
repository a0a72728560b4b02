/*
 * Supplies the two pages of the main pager, creating a fresh fragment each time the pager adapter
 * asks for one.
 */
package com.fenvovel.gamebooster.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvovel.gamebooster.MainActivity;
import com.fenvovel.gamebooster.SelectedListFragment;

/**
 * Pager of GameBooster: the booster (tab1), then the game list (tab2).
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Only position 0 gives the MainActivity fragment; every other position, even one past
		// getCount, gives a new SelectedListFragment.
		if (position == 0) {
			return new MainActivity();
		} else {
			return new SelectedListFragment();
		}
	}

	@Override
	public int getCount() {
		return 2;
	}
}
