/*
 * Main screen: a two-page ViewPager whose two tab headers are kept in step in both directions,
 * plus the ad logic that hosted fragments reuse. Swiping fires onPageSelected, which restyles the
 * headers. Tapping a header first shows an ad and then moves the pager, which fires the same
 * restyle. onCreate starts the StartApp SDK and splash before setting the layout, and preloads an
 * Appnext interstitial. showAdsV2 is public so fragments can trigger an ad through this activity.
 */
package com.fenvovel.gamebooster;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.fenvovel.gamebooster.adapters.FragmentAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

@SuppressLint("NewApi")
public class GameBooster extends FragmentActivity {

	private ViewPager mPager;
	private FragmentAdapter mAdapter;

	private LinearLayout tab1;
	private LinearLayout tab1Bar;
	private TextView tab1Text;

	private LinearLayout tab2;
	private LinearLayout tab2Bar;
	private TextView tab2Text;

	Interstitial appnext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.main);

		mPager = (ViewPager) findViewById(R.id.pager);

		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);

		tab1Bar = (LinearLayout) findViewById(R.id.tab1_bar);
		tab2Bar = (LinearLayout) findViewById(R.id.tab2_bar);

		tab1Text = (TextView) findViewById(R.id.tab1_text);
		tab2Text = (TextView) findViewById(R.id.tab2_text);

		// set pager adapter
		mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only page 0 maps to the first tab; any other index styles the second tab.
				if (position == 0) {
					setTab1();
				} else {
					setTab2();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}

		});

		tab1.setOnClickListener(tabListener);
		tab2.setOnClickListener(tabListener);
		
		appnext = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
		appnext.loadAd();
		
	}

	/**
	 * Shows only the first tab's bar and swaps the two text colours. setTab2 mirrors it, so the
	 * colour pair in both must be kept in sync.
	 */
	private void setTab1() {
		tab1Bar.setVisibility(View.VISIBLE);
		tab2Bar.setVisibility(View.INVISIBLE);

		tab1Text.setTextColor(Color.parseColor("#8d8e92"));
		tab2Text.setTextColor(Color.parseColor("#adaeb2"));
	}

	private void setTab2() {
		tab1Bar.setVisibility(View.INVISIBLE);
		tab2Bar.setVisibility(View.VISIBLE);

		tab1Text.setTextColor(Color.parseColor("#adaeb2"));
		tab2Text.setTextColor(Color.parseColor("#8d8e92"));
	}

	private View.OnClickListener tabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showAdsV2();
			// Any view other than tab1 goes to page 1. Only tab1 and tab2 are given this listener.
			if (v.getId() == R.id.tab1) {
				mPager.setCurrentItem(0);
			} else {
				mPager.setCurrentItem(1);
			}
		}
	};

	@Override
	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void showAdsV2(){
		try {
			Random rand = new Random();
			// nextInt(2) yields 0 or 1, so each source is picked about half the time: 1 goes to
			// Appnext and 0 to StartApp.
			int randomNum = rand.nextInt(2);
			if(randomNum == 1){
				showAppNext(true);
			}else{
				showStartApp(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void showAppNext(final boolean secondShow) {
		// The interstitial is shown only once it has loaded. Loading again right after showing
		// keeps one ready for the next call. If none is ready and Appnext was the first choice,
		// StartApp is shown instead, so the tap still produces an ad.
		if (appnext.isAdLoaded()) {
			appnext.showAd();
			appnext.loadAd();
		} else {
			if(secondShow){
				showStartApp(false);
			}
		}
	}
	
	private synchronized void showStartApp(final boolean secondShow){
		StartAppAd.showAd(this);
	}
}
