/*
 * Shows a list of categories, one row per entry with a name and an icon. When an entry has no icon
 * name, the row uses the entry's bundled drawable. Otherwise the image loader fetches the icon
 * from the file server, using a download query built from the icon name and a pixel width.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.AllCategoryItemEntity;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCategoriesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear after the adapter is
	 * notified.
	 */
	private List<AllCategoryItemEntity> items;

	public AllCategoriesAdapter(Context context,
			List<AllCategoryItemEntity> items) {
		this.mContext = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	private class ViewHolder {
		ImageView iv_categories;
		TextView tv_categories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = new ViewHolder();
		// A fresh row is inflated on every call and convertView is never reused, so the holder
		// only groups the lookups for this one row.
		convertView = inflater.inflate(R.layout.list_item_categories, null);
		hold.tv_categories = (TextView) convertView
				.findViewById(R.id.tv_categories);
		hold.iv_categories = (ImageView) convertView
				.findViewById(R.id.iv_categories);

		AllCategoryItemEntity item;

		item = items.get(position);

		hold.tv_categories.setText(item.getCategoryName());

		// A null or empty icon name selects the local resource id from getIconRes().
		if (TextUtils.isEmpty(item.getIconName())) {
			hold.iv_categories.setImageResource(item.getIconRes());
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", item.getIconName());
			// The width sent is the header_height dimension in pixels, turned into a decimal
			// string by the + "" concatenation.
			params.put("width",
					mContext.getResources()
							.getDimensionPixelSize(R.dimen.header_height)
							+ "");

			// The URL is the server base, then "?", then whatever query string getStringParams
			// builds from the four parameters.
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl
							+ "?"
							+ GetBitmapTask
									.getStringParams(params),
					hold.iv_categories);
		}

		return convertView;
	}
}
