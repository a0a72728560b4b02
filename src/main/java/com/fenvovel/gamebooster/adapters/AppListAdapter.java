/*
 * Turns a list of PInfo entries into ListView rows showing each app's label with its version and
 * its icon; item ids are simply positions.
 */
package com.fenvovel.gamebooster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovel.gamebooster.R;
import com.fenvovel.gamebooster.util.AppLoader.PInfo;

import java.util.List;

// Installed apps to pick from; the row click is left to the ListView.
public class AppListAdapter extends BaseAdapter {

	private List<PInfo> items;
	private LayoutInflater mInflater;

	public AppListAdapter(List<PInfo> items, Context context) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(final int position) {
		return items.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Each call inflates a new row; the text is appname, a space and versionName, so "game.a" and
	 * "1.0" give "game.a 1.0".
	 */
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View layout = mInflater.inflate(R.layout.app_list_item, parent, false);
		PInfo item = items.get(position);
		((TextView) layout.findViewById(R.id.app_name)).setText(item.appname + " " + item.versionName);
		((ImageView) layout.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
		return layout;
	}
}
