/*
 * Exercises the app end to end under Robolectric: activities are built through their lifecycle,
 * clicks are followed by running the main looper, and time is advanced by hand so delayed work can
 * finish. Ad and SDK calls are observed only by counting log messages, fake packages and processes
 * are seeded through shadow managers, and the "data" preferences are read back to check what the
 * app stores. Several tests build a second GameBooster to show that stored state survives a new
 * activity.
 */
package com.fenvovel.gamebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovel.gamebooster.adapters.OfferFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBoosterTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Same file the app uses, so tests can seed state before launch and read back what it stored.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("data", Context.MODE_PRIVATE);

	/**
	 * Asserts that the launcher entry resolves to GameBooster, then runs the activity through
	 * create, start, resume and becoming visible.
	 */
	private GameBooster start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GameBooster.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(GameBooster.class, launch).setup().get();
	}

	private int logs(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// A prefix match, so "StartAppSDK.init" followed by an app id still counts; logs
			// gather over the whole test, so counts are running totals.
			count += item.msg.startsWith(message) ? 1 : 0;
		}
		return count;
	}

	private int ads() {
		// Both ad networks count together, so tests check how many ads were asked for, not which
		// network served them.
		return logs("StartAppAd.showAd") + logs("Interstitial.showAd");
	}

	private void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted, so the assertions that follow see its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private ShadowActivityManager processes(Activity activity, String... services) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		// One foreign process and this app's own; the tests expect the own package never to be the
		// last one killed.
		for (String name : new String[] {"com.other.app", app.getPackageName()}) {
			procs.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
		}
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
		for (String name : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(name, name + ".Service");
			infos.add(info);
		}
		// The returned shadow's getBackgroundPackage reports the last package passed to
		// killBackgroundProcesses, which is how tests see what was killed.
		shadowOf(manager).setProcesses(procs);
		shadowOf(manager).setServices(infos);
		return shadowOf(manager);
	}

	// The second tap comes while the steps run, and must change nothing.
	private void boost(Activity activity) {
		tap(activity, R.id.start_button);
		tap(activity, R.id.start_button);
		// Three seconds of clock lets every timed boost step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void install(String name, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// The label drops the first four characters, so "com.game.a" shows as "game.a".
		info.applicationInfo.nonLocalizedLabel = name.substring(4);
		shadowOf(app.getPackageManager()).installPackage(info);
		// Only launchable packages get a MAIN/LAUNCHER activity named name + ".Main"; without it
		// no launch intent resolves for the package.
		if (launchable) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = name;
			resolve.activityInfo.name = name + ".Main";
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name);
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
		}
	}

	private List<String> rows(Activity activity, int list, int text) {
		// Idling first lets a pending list refresh lay out its rows; only child views already
		// built are read, so rows outside the visible area are not counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup view = (ViewGroup) activity.findViewById(list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(((TextView) view.getChildAt(i).findViewById(text)).getText().toString());
		}
		return rows;
	}

	private List<String> games(Activity activity) {
		return rows(activity, R.id.selected_list_view, R.id.selected_name);
	}

	// Add, then pick the named package in AppListActivity, or back out of it when name is null.
	private void pick(GameBooster activity, String name) {
		tap(activity, R.id.add_button);
		Intent request = shadowOf(activity).getNextStartedActivity();
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class, request).setup().get();
		int position = 0;
		// Linear search of AppListActivity's static list by package name; the name must be
		// installed or the index runs past the end and throws.
		while (name != null && !AppListActivity.getInfoList().get(position).pname.equals(name)) {
			position++;
		}
		if (name == null) {
			list.onBackPressed();
		} else {
			shadowOf((ListView) list.findViewById(R.id.app_list_view)).performItemClick(position);
		}
		// Hands AppListActivity's result back to GameBooster, which routes it to the fragment that
		// asked; backing out leaves the default canceled result with no intent.
		shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnTheBoosterTab() {
		GameBooster activity = start();
		assertTrue(shown(activity, R.id.tab1_bar));
		assertFalse(shown(activity, R.id.tab2_bar));
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(activity.findViewById(R.id.start_button).isShown());
		// On launch the SDK is initialised, and the splash and one interstitial load are each
		// asked for once.
		assertEquals(1, logs("StartAppSDK.init"));
		assertEquals(1, logs("StartAppAd.showSplash"));
		assertEquals(1, logs("Interstitial.loadAd"));
	}

	@Test
	public void tabsMoveThePagerAndAskForAds() {
		GameBooster activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		tap(activity, R.id.tab2);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shown(activity, R.id.tab2_bar));
		assertFalse(shown(activity, R.id.tab1_bar));
		// The selected tab's text takes the darker grey and the other tab the lighter one.
		assertEquals(Color.parseColor("#8d8e92"), ((TextView) activity.findViewById(R.id.tab2_text)).getCurrentTextColor());
		assertEquals(Color.parseColor("#adaeb2"), ((TextView) activity.findViewById(R.id.tab1_text)).getCurrentTextColor());
		// Each tab switch, and the ad_launch button, shows one ad.
		assertEquals(1, ads());
		tap(activity, R.id.tab1);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(shown(activity, R.id.tab1_bar));
		assertEquals(2, ads());
		tap(activity, R.id.ad_launch);
		assertEquals(3, ads());
	}

	@Test
	public void backAsksStartAppAndFinishes() {
		GameBooster activity = start();
		activity.onBackPressed();
		assertEquals(1, logs("StartAppAd.onBackPressed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void boostRunsItsStepsAndKillsOtherPackages() {
		GameBooster activity = start();
		// Besides the foreign process, one running service belongs to another package and one to
		// this app.
		ShadowActivityManager manager = processes(activity, "com.other.svc", app.getPackageName());
		boost(activity);

		assertTrue(shown(activity, R.id.row1) && shown(activity, R.id.row2) && shown(activity, R.id.row3));
		String memory = ((TextView) activity.findViewById(R.id.memory_text)).getText().toString();
		assertTrue(memory, memory.matches("Released .+ from RAM"));
		assertTrue(prefs.getBoolean("isOn", false));
		assertEquals(memory, prefs.getString("memoryText", null));
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		assertEquals("Gaming mode activated!", notification.tickerText.toString());
		// Only these two flags are masked, so other flags the app sets do not affect the check.
		assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT, notification.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
		assertEquals(GameBooster.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The double tap in boost still shows a single ad, and the foreign service's package is
		// the last one killed.
		assertEquals(1, ads());
		assertEquals("com.other.svc", manager.getBackgroundPackage());
	}

	@Test
	public void leavingDuringBoostStopsItsSteps() {
		// Built without the launch intent; destroying before three seconds pass must stop the
		// steps, so isOn is never written as true.
		ActivityController<GameBooster> controller = Robolectric.buildActivity(GameBooster.class).setup();
		tap(controller.get(), R.id.start_button);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(prefs.getBoolean("isOn", false));
	}

	@Test
	public void savedBoostIsRestored() {
		// Stored state alone, with no boost run, must bring back the rows and the saved text.
		prefs.edit().putBoolean("isOn", true).putString("memoryText", "Released 3.00 MB from RAM").commit();
		GameBooster activity = start();
		assertTrue(shown(activity, R.id.row1) && shown(activity, R.id.row2) && shown(activity, R.id.row3));
		assertEquals("Released 3.00 MB from RAM", ((TextView) activity.findViewById(R.id.memory_text)).getText().toString());
	}

	@Test
	public void tapAfterBoostTurnsItOff() {
		GameBooster activity = start();
		ShadowActivityManager manager = processes(activity);
		boost(activity);
		// With no services seeded, the foreign process is the last package killed.
		assertEquals("com.other.app", manager.getBackgroundPackage());
		tap(activity, R.id.start_button);
		assertFalse(shown(activity, R.id.row1) || shown(activity, R.id.row2) || shown(activity, R.id.row3));
		// The default true means this passes only if false was actually written.
		assertFalse(prefs.getBoolean("isOn", true));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void appwallOpensTheOfferPages() {
		GameBooster activity = start();
		tap(activity, R.id.appwall);
		Intent started = shadowOf(activity).getNextStartedActivity();
		OfferWall wall = Robolectric.buildActivity(OfferWall.class, started).setup().get();
		OfferFragmentAdapter adapter = (OfferFragmentAdapter) ((ViewPager) wall.findViewById(R.id.offer_pager)).getAdapter();
		// The offer pager holds exactly two pages in this order.
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof OfferFragment1);
		assertTrue(adapter.getItem(1) instanceof OfferFragment2);
	}

	@Test
	public void pickingAnAppReturnsItsPosition() {
		install("com.game.a", false);
		install("com.game.b", false);
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		// containsAll, because the installed list may also hold packages other than the two added
		// here.
		assertTrue(rows(list, R.id.app_list_view, R.id.app_name).containsAll(Arrays.asList("game.a 1.0", "game.b 1.0")));
		shadowOf((ListView) list.findViewById(R.id.app_list_view)).performItemClick(1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The result is the clicked row's position, which SelectedListFragment later looks up in
		// the static list.
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("result", -1));
	}

	@Test
	public void gameListAddsKeepsRemovesAndLaunches() {
		install("com.game.a", true);
		install("com.game.b", false);
		GameBooster activity = start();
		tap(activity, R.id.tab2);
		pick(activity, "com.game.a");
		assertEquals(Arrays.asList("game.a 1.0"), games(activity));

		// A second activity reads the stored set, so the pick survives; picking it again and
		// backing out each leave one row.
		activity = start();
		assertEquals(Arrays.asList("game.a 1.0"), games(activity));
		pick(activity, "com.game.a");
		pick(activity, null);
		assertEquals(Arrays.asList("game.a 1.0"), games(activity));
		ListView games = (ListView) activity.findViewById(R.id.selected_list_view);
		// A launchable game's row starts its launcher activity.
		games.getChildAt(0).performClick();
		assertEquals(new ComponentName("com.game.a", "com.game.a.Main"), shadowOf(activity).getNextStartedActivity().getComponent());

		pick(activity, "com.game.b");
		games.getChildAt(1).performClick();
		// A package without a launcher activity starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Checking the first row and removing leaves only the second game.
		games.getChildAt(0).findViewById(R.id.selected_check).performClick();
		tap(activity, R.id.remove_button);
		assertEquals(Arrays.asList("game.b 1.0"), games(activity));
	}
}
