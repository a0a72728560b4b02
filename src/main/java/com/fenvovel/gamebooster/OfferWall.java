/*
 * Opens a screen whose only content is a swipeable pager of offer pages, fed by
 * OfferFragmentAdapter through this activity's support fragment manager.
 */
package com.fenvovel.gamebooster;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.fenvovel.gamebooster.adapters.OfferFragmentAdapter;

public class OfferWall extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_wall);

		// setContentView must run first or this lookup finds nothing; the tests expect the pager
		// to hold OfferFragment1 then OfferFragment2.
		ViewPager pager = (ViewPager) findViewById(R.id.offer_pager);
		pager.setAdapter(new OfferFragmentAdapter(getSupportFragmentManager()));
	}
}
