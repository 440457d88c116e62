/*
 * Stands in for the missing brand picker CarBrandSelectDialog (not in the first commit), used by
 * MyCarEditActivity: a dialog listing the brands grouped under their initial letters, with a
 * letter bar to jump to a letter. Items come as "name,letter"; onItemClick gets the index of the
 * chosen item in the list as it was passed in.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * names and letters are indexed by position in the caller's list, and rows is that index set
 * reordered for display, so the adapter, the letter bar and the click handler each map a display
 * row back through rows.
 */
public class CarBrandSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

	/** 品牌被点击时监听: position in the list given to the constructor */
	public interface ListOnItemSelectListener {
		public void onItemClick(int position);
	}

	private Context mContext;
	private LayoutInflater inflater;
	private List<String> names = new ArrayList<String>();
	private List<String> letters = new ArrayList<String>();
	// rows in letter order; each row holds its index in the given list
	private List<Integer> rows = new ArrayList<Integer>();
	private ListView brandListView;
	private ListOnItemSelectListener mItemSelectListener;

	public CarBrandSelectDialog(Context context, List<String> brandList) {
		super(context, R.style.listDialog);
		mContext = context;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.dialog_car_brand_select);
		for (int i = 0; i < brandList.size(); i++) {
			String item = brandList.get(i);
			// lastIndexOf lets a name contain commas: "A,B,C" gives the name "A,B" and the letter
			// "C".
			int comma = item.lastIndexOf(',');
			names.add(comma < 0 ? item : item.substring(0, comma));
			String letter = comma < 0 ? "#" : item.substring(comma + 1).trim().toUpperCase();
			// Anything but one ASCII letter after trimming and upper-casing becomes "#": "bmw, b"
			// gives "B", "x,ab" gives "#", and an item with no comma gives "#".
			letters.add(letter.length() == 1 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#");
			rows.add(i);
		}
		// A to Z, "#" last; brands of one letter keep their order
		Collections.sort(rows, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return sortKey(letters.get(a)).compareTo(sortKey(letters.get(b)));
			}
		});
		initView();
	}

	private static String sortKey(String letter) {
		// '{' comes right after 'Z' in char order, so "#" sorts after every letter while A to Z
		// compare as themselves.
		return letter.equals("#") ? "{" : letter;
	}

	private void initView() {
		((TextView) findViewById(R.id.brand_title_txt)).setText("选择品牌");
		brandListView = (ListView) findViewById(R.id.brand_listview);
		brandListView.setAdapter(new BrandAdapter());
		brandListView.setOnItemClickListener(this);

		LinearLayout letterLayout = (LinearLayout) findViewById(R.id.brand_letter_layout);
		// One tab is added per group: a row whose letter equals the previous row's is skipped, so
		// firstRow is the group's first row. For rows lettered A, A, B the tabs are A to row 0 and
		// B to row 2.
		for (int r = 0; r < rows.size(); r++) {
			final String letter = letters.get(rows.get(r));
			if (r > 0 && letter.equals(letters.get(rows.get(r - 1)))) {
				continue;
			}
			final int firstRow = r;
			TextView letterTxt = new TextView(mContext);
			letterTxt.setPadding(12, 4, 12, 4);
			letterTxt.setTextColor(0xFF1E88E5);
			letterTxt.setText(letter);
			letterTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list has no header rows, so a display row is also its ListView position.
					brandListView.setSelection(firstRow);
				}
			});
			letterLayout.addView(letterTxt);
		}

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Only an Activity context gives the screen size; with any other context the window keeps
		// the size the style gives it.
		if (mContext instanceof Activity) {
			lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			lp.height = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight() * 0.8);
		}
		dialogWindow.setAttributes(lp);
	}

	public void setItemListener(ListOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			// For the input ["Volvo,V", "Audi,A"], rows is [1, 0], so a tap on display row 0
			// reports 1.
			mItemSelectListener.onItemClick(rows.get(position));
		}
	}

	class ViewHolder {
		TextView letter_txt;
		TextView name_txt;
	}

	class BrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(rows.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is the display position, not the index in the caller's list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_brand_select, null);
				holder = new ViewHolder();
				holder.letter_txt = (TextView) convertView.findViewById(R.id.brand_letter_txt);
				holder.name_txt = (TextView) convertView.findViewById(R.id.brand_name_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int index = rows.get(position);
			// the letter heads the first brand of its group
			boolean first = position == 0 || !letters.get(rows.get(position - 1)).equals(letters.get(index));
			// Recycled views keep their last visibility, so it is set on every call, not only when
			// the letter shows.
			holder.letter_txt.setVisibility(first ? View.VISIBLE : View.GONE);
			holder.letter_txt.setText(letters.get(index));
			holder.name_txt.setText(names.get(index));
			return convertView;
		}
	}
}
