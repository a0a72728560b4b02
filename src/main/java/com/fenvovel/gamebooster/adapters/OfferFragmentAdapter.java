/*
 * Supplies a two-page fragment pager: position 0 shows OfferFragment1 and every other position
 * shows OfferFragment2.
 */
package com.fenvovel.gamebooster.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvovel.gamebooster.OfferFragment1;
import com.fenvovel.gamebooster.OfferFragment2;

public class OfferFragmentAdapter extends FragmentPagerAdapter{

	public OfferFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		if(position == 0) {
			return new OfferFragment1();
		}else {
			return new OfferFragment2();
		}
	}
	
	@Override
	public int getCount() {
		// Must stay in step with getItem, which only tells position 0 apart.
		return 2;
	}
}
