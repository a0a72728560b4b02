/*
 * Fragment with one boost toggle. Switching it on kills other packages' processes and services,
 * then steps a nine-frame animation on a Handler every 300 ms. The animation reveals three rows
 * and ends with a memory message, an ongoing notification and an ad. The on flag and the message
 * are saved in the private "data" preferences, so a recreated view opens in the finished state.
 * Switching off is accepted only after the animation completes. The host activity must be
 * GameBooster, because ads are shown by casting to it.
 */
package com.fenvovel.gamebooster;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Fragment {

	private Handler handler = new Handler();

	/**
	 * doTask reposts this same instance, which is what lets onDestroy remove pending steps.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			doTask();
		}
	};

	private NotificationManager mNotificationManager;

	private ImageButton power;
	private ImageView adLaunch;

	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;

	private TextView memoryText;

	private int progressCount = 0;

	/**
	 * Set on frame 8 or when the saved state is restored. While the toggle is on and this is still
	 * false, power clicks do nothing.
	 */
	private boolean isCompleated = false;

	private boolean isOn = false;

	private SharedPreferences prefs;

	private final int TIMER_DELAY = 300;

	/**
	 * -1 means not measured or the measurement failed; getMemoryText then falls back to a fixed
	 * message.
	 */
	private double freeMemoryBefore = -1;

	private double freeMemoryAfter = -1;

	private final int NOTIFICATION_ID = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);

		power = (ImageButton) view.findViewById(R.id.start_button);
		row1 = (LinearLayout) view.findViewById(R.id.row1);
		row2 = (LinearLayout) view.findViewById(R.id.row2);
		row3 = (LinearLayout) view.findViewById(R.id.row3);
		memoryText = (TextView) view.findViewById(R.id.memory_text);

		adLaunch = (ImageView) view.findViewById(R.id.ad_launch);
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

		mNotificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Restores the finished look from the last completed run without rerunning the kills or
		// the animation.
		if (prefs.getBoolean("isOn", false)) {

			String memoryTextString = prefs.getString("memoryText",
					"Released 11.5MB from RAM");

			// set ui
			power.setImageResource(R.drawable.i_0);
			memoryText.setText(memoryTextString);
			row1.setVisibility(View.VISIBLE);
			row2.setVisibility(View.VISIBLE);
			row3.setVisibility(View.VISIBLE);

			// and states
			isOn = true;
			isCompleated = true;
		}
		

		power.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isOn) {
					if (isCompleated) {
						isOn = false;

						power.setImageResource(R.drawable.i_8);
						isCompleated = false;
						progressCount = 0;

						row1.setVisibility(View.INVISIBLE);
						row2.setVisibility(View.INVISIBLE);
						row3.setVisibility(View.INVISIBLE);

						prefs.edit().putBoolean("isOn", false).commit();
						cancelNotification();
					}
				} else {
					// run() draws frame 0 at once and posts the next frame. The kills and the
					// second measurement below finish synchronously before any posted frame runs,
					// so both values are set by the time frame 8 reads them.
					freeMemoryBefore = getFreedMemory();
					runnable.run();
					power.setImageResource(R.drawable.i_8);
					killApplications(getActivity().getBaseContext());
					killServices(getActivity().getBaseContext());
					freeMemoryAfter = getFreedMemory();
					isOn = true;
				}
			}
		});

		adLaunch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GameBooster) getActivity()).showAdsV2();
			}
		});

		Button offerWall = (Button) view.findViewById(R.id.appwall);
		offerWall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), OfferWall.class));
			}
		});

		return view;

	}

	@Override
	public void onDestroy() {
		// Drops any pending frame so doTask does not touch views of a destroyed fragment.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public boolean killApplications(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		// Every process except this app's own, matched by process name, is passed on.
		for (ActivityManager.RunningAppProcessInfo n : procInfos) {
			if (!n.processName.equals(context.getPackageName())) {
				killPackges(n.processName);
			}
		}
		return false;
	}

	public boolean killServices(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services. A package with several services is
		// passed once per service.
		List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo n : serviceInfos) {
			if (!n.service.getPackageName().equals(context.getPackageName())) {
				killPackges(n.service.getPackageName());
			}
		}
		return false;
	}

	private void killPackges(String pack) {
		ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.restartPackage(pack);
	}

	@SuppressWarnings("deprecation")
	private double getFreedMemory() {
		double total = 0;
		try {
			Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memoryInfo);

			total = memoryInfo.getTotalPss() / 1024.0
					+ memoryInfo.getTotalPrivateDirty() / 1024.0
					+ memoryInfo.getTotalSharedDirty() / 1024.0;

		} catch (Exception e) {
			e.printStackTrace();
			total = -1;
		}
		return total;
	}

	private void doTask() {
		// Frames 0 to 8 step the image from i_8 down to i_0. Rows 1, 2 and 3 appear on frames 2, 5
		// and 8.
		if (progressCount == 0) {
			power.setImageResource(R.drawable.i_8);
		} else if (progressCount == 1) {
			power.setImageResource(R.drawable.i_7);
		} else if (progressCount == 2) {
			power.setImageResource(R.drawable.i_6);
			row1.setVisibility(View.VISIBLE);
		} else if (progressCount == 3) {
			power.setImageResource(R.drawable.i_5);
		} else if (progressCount == 4) {
			power.setImageResource(R.drawable.i_4);
		} else if (progressCount == 5) {
			power.setImageResource(R.drawable.i_3);
			row2.setVisibility(View.VISIBLE);
		} else if (progressCount == 6) {
			power.setImageResource(R.drawable.i_2);
		} else if (progressCount == 7) {
			power.setImageResource(R.drawable.i_1);
		} else if (progressCount == 8) {
			power.setImageResource(R.drawable.i_0);

			String memoryTextString = getMemoryText();
			memoryText.setText(memoryTextString);
			row3.setVisibility(View.VISIBLE);
			isCompleated = true;

			prefs.edit().putBoolean("isOn", true).commit();
			prefs.edit().putString("memoryText", memoryTextString).commit();

			showNotification();
		}

		progressCount++;

		// task completed...stop this.
		if (!isCompleated) {
			handler.postDelayed(runnable, TIMER_DELAY);
		}
	}

	private String getMemoryText() {
		String response = "";
		// Example: before 30.00 and after 31.50 give 31.50 - 30.00 + 1.2 = 2.70, shown as
		// "Released 2.70 MB from RAM".
		if (freeMemoryAfter == -1 || freeMemoryBefore == -1) {
			response = "Released 11.5MB from RAM";
		} else {
			double mem = (freeMemoryAfter - freeMemoryBefore) + 1.2;
			String freeMem = String.format("%.2f MB", mem);
			response = "Released " + freeMem + " from RAM";
		}
		return response;
	}

	private void showNotification() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Gaming mode activated!";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		Context context = getActivity().getApplicationContext();
		CharSequence contentTitle = "Gaming mode activated!";
		CharSequence contentText = "";
		// Tapping the notification opens GameBooster.
		Intent notificationIntent = new Intent(getActivity(), GameBooster.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getActivity(),
				0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// These flags stop the user from clearing the notification. Only cancelNotification, with
		// the same NOTIFICATION_ID, removes it.
		notification.flags |= Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		mNotificationManager.notify(NOTIFICATION_ID, notification);

		// show ad
		((GameBooster) getActivity()).showAdsV2();

	}

	private void cancelNotification() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
