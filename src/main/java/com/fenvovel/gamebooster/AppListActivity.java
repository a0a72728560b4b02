/*
 * Lists the packages loaded by AppLoader and lets the user pick one. Tapping a row sets RESULT_OK
 * with the tapped row's index under the "result" extra, then closes the screen. The loaded list is
 * kept in a static field, so the caller can turn that index back into an entry through
 * getInfoList.
 */
package com.fenvovel.gamebooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvovel.gamebooster.adapters.AppListAdapter;
import com.fenvovel.gamebooster.util.AppLoader;

import java.util.List;

public class AppListActivity extends Activity {

	private ListView appListView;
	/**
	 * Static and replaced on every onCreate. It is null until this screen has been created once,
	 * and the adapter is built from this same list.
	 */
	private static List<AppLoader.PInfo> infoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_activity);

		appListView = (ListView) findViewById(R.id.app_list_view);
		AppLoader loader = new AppLoader(this);
		infoList = loader.getPackages();
		AppListAdapter adapter = new AppListAdapter(infoList, this);
		appListView.setAdapter(adapter);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					Intent data = new Intent();
					data.putExtra("result", position);
					setResult(RESULT_OK, data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();

			}

		});
	}

	public static List<AppLoader.PInfo> getInfoList(){
		return infoList;
	}
}
