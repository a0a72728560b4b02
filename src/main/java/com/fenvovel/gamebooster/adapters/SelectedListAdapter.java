/*
 * Binds a list of PInfo entries to rows, each showing the app name, version and icon with a
 * checkbox. Checkbox changes are written straight back into the shared PInfo objects.
 * getCheckedItems and resetItems read or clear those same flags. Tapping a row starts the app
 * whose package name the entry holds.
 */
package com.fenvovel.gamebooster.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovel.gamebooster.R;
import com.fenvovel.gamebooster.util.AppLoader.PInfo;

import java.util.ArrayList;
import java.util.List;

//フラグを持ったList
public class SelectedListAdapter extends BaseAdapter {

	/**
	 * These are the caller's own PInfo objects, so flag changes made here are visible to whoever
	 * passed the list in.
	 */
	private List<PInfo> items;
	// 表示に使うLayoutInfrater
	private LayoutInflater mInflater;
	private Context mContext;
	
	// Constructor
	public SelectedListAdapter(List<PInfo> items, Context context) {
		this.items = items;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(final int position) {
		return items.get(position);
	}

	public long getItemId(final int position) {
		// Every row reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// R.layout.selected_list_item ファイルをViewに展開する。
		final LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.selected_list_item, null);

		// 展開したViewのTextViewにリストの文字列を設定
		final TextView view = (TextView) layout.findViewById(R.id.selected_name);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.selected_icon);
		
		// 展開したViewのCheckBoxにリストのチェックボックス状態を設定
		final CheckBox checkBox = (CheckBox) layout
				.findViewById(R.id.selected_check);

		// CheckBoxにIDとしてパッケージ名を設定
		checkBox.setTag(items.get(position).pname);
		// リストのチェックボックス状態をもとに、Viewの状態を設定
		if (items.get(position).isChecked) {
			// The row is inflated fresh on each call, so the box starts unchecked and only the
			// true case needs setting. This happens before the listener is attached, so binding
			// does not write back into the model.
			checkBox.setChecked(true);
		}
		// チェックボックスにリスナを設定
		checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(
							final CompoundButton compoundButton,
							final boolean b) {
						// Uses the position captured at bind time to update that entry's flag.
						items.get(position).isChecked = b;
					}
				});
		
		// Viewに設定するlistからpositionで指定したデータを取り出す
        PInfo item = items.get(position);
 
        // listから読み込んだデータをテキストとしてviewに追加する
        view.setText(item.appname + " " + item.versionName);
        imageView.setImageDrawable(item.icon);
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					// Any exception from launching, such as a package with no launch intent, is
					// printed and swallowed.
					launchActivity(items.get(position).pname);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return layout;
	}
	
	// チェックリストを返すメソッド
		public List<String> getCheckedItems() {
			List<String> checkedItems = new ArrayList<String>();
			for (PInfo item : items) {
				if (item.isChecked) {
					// Collects package names rather than display names.
					checkedItems.add(item.pname);
				}
			}
			return checkedItems;
		}
		
		// リストのチェック状態を初期化する
		public void resetItems() {
			// Only clears the model. Visible checkboxes change only when rows are rebound through
			// getView.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isChecked) {
					items.get(i).isChecked = false;
				}
			}
		}
		
		private void launchActivity(String packageName) {
		    PackageManager pManager = mContext.getPackageManager();

		    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
		    // Activity.
		    Intent intent = pManager.getLaunchIntentForPackage(packageName);

		    // setFlag
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		    // launch
		    mContext.startActivity(intent);
		}
}
