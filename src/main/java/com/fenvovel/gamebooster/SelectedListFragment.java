/*
 * Keeps a user-chosen list of installed apps, stored as a set of package names under the key
 * "games". On view creation it rebuilds the rows by matching that set against the installed
 * packages. The add button opens AppListActivity for a result, and onActivityResult appends the
 * chosen app; the remove button drops checked rows. Both changes go through saveItems, which
 * rewrites the stored set and refreshes the adapter, so the rows, the preferences and the list
 * stay in step.
 */
package com.fenvovel.gamebooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvovel.gamebooster.adapters.SelectedListAdapter;
import com.fenvovel.gamebooster.util.AppLoader;
import com.fenvovel.gamebooster.util.AppLoader.PInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// The games list (tab2): the apps picked in AppListActivity, kept in the "data" preferences.
public class SelectedListFragment extends Fragment {

	private final int PICK_APP = 1;

	private ListView listView;

	private SelectedListAdapter adapter;

	/**
	 * Rows in display order; this list object is handed to the adapter and then changed in place
	 * before each refresh.
	 */
	private List<PInfo> items;

	private SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selected_list, container, false);

		listView = (ListView) view.findViewById(R.id.selected_list_view);
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

		// A missing key yields an empty set, so a first run shows no rows.
		Set<String> saved = prefs.getStringSet("games", new HashSet<String>());
		items = new ArrayList<PInfo>();
		// Rows follow the installed-package order, not the order of picking; a saved name whose
		// package is gone gets no row but stays stored until the next saveItems.
		for (PInfo info : new AppLoader(getActivity()).getPackages()) {
			if (saved.contains(info.pname)) {
				items.add(info);
			}
		}
		adapter = new SelectedListAdapter(items, getActivity());
		listView.setAdapter(adapter);

		view.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), AppListActivity.class), PICK_APP);
			}
		});

		view.findViewById(R.id.remove_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> checked = adapter.getCheckedItems();
				// Walking from the end keeps indexes valid while removing: with rows a, b, c and
				// a, b checked, i=2 keeps c, i=1 drops b, i=0 drops a; a forward walk would skip
				// the row after each removal.
				for (int i = items.size() - 1; i >= 0; i--) {
					if (checked.contains(items.get(i).pname)) {
						items.remove(i);
					}
				}
				adapter.resetItems();
				saveItems();
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of AppListActivity arrives as a non-OK result and changes nothing.
		if (requestCode != PICK_APP || resultCode != Activity.RESULT_OK) {
			return;
		}
		// The extra is a position in AppListActivity's static info list, so that list must still
		// hold the entries shown; a missing extra falls back to position 0.
		PInfo picked = AppListActivity.getInfoList().get(data.getIntExtra("result", 0));
		// A package already listed is ignored and nothing is saved, so picking an app twice leaves
		// one row.
		for (PInfo item : items) {
			if (item.pname.equals(picked.pname)) {
				return;
			}
		}
		items.add(picked);
		saveItems();
	}

	private void saveItems() {
		// A fresh set is written each time, so the stored value is exactly the current rows; a set
		// keeps no order, which is why reloading orders rows by the installed list.
		Set<String> names = new HashSet<String>();
		for (PInfo item : items) {
			names.add(item.pname);
		}
		// commit writes before returning, so a fragment created right after sees the new set.
		prefs.edit().putStringSet("games", names).commit();
		adapter.notifyDataSetChanged();
	}
}
