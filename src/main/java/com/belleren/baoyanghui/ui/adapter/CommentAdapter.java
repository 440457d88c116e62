/*
 * Adapter that shows comments with the author's avatar, name, text, date and a five-star rating.
 * Each row is built once with a ViewHolder that also keeps the layout's original star drawables.
 * Every bind restores those drawables before painting full and half stars, so recycled rows do not
 * keep an earlier rating.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.belleren.baoyanghui.entity.Comment;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held directly, so changes to it show after notifyDataSetChanged.
	 */
	private List<Comment> comments;

	public CommentAdapter(Context mContext, List<Comment> comments) {
		super();
		this.mContext = mContext;
		this.comments = comments;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_comment_item, null);
			hold.user_txt = (TextView) convertView
					.findViewById(R.id.user_name_txt);
			hold.comment_txt = (TextView) convertView
					.findViewById(R.id.comment_txt);
			hold.time_txt = (TextView) convertView
					.findViewById(R.id.comment_time_txt);
			hold.headImg = (ImageView) convertView.findViewById(R.id.img_head);
			// The five star ids in order; index i of stars and emptyStars refers to the same star.
			int[] img_id = new int[] { R.id.comment_star1, R.id.comment_star2,
					R.id.comment_star3, R.id.comment_star4, R.id.comment_star5 };
			for (int i = 0; i < img_id.length; i++) {
				hold.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
				// Saved at inflate time so each bind can reset the stars to the layout's unfilled
				// images.
				hold.emptyStars[i] = hold.stars[i].getDrawable();
			}
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		// The avatar request also passes the img_width dimension in pixels as the width parameter.
		if (!TextUtils.isEmpty(comments.get(position).getIconName())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("operate", "GET");
			params.put("request_content", "download");
			params.put("file_name", comments.get(position).getIconName());
			params.put("width",
					mContext.getResources().getDimensionPixelSize(
							R.dimen.img_width)
							+ "");
			ImageLoader.getInstance().displayImage(
					Constant.FilesServerUrl + "?"
							+ GetBitmapTask.getStringParams(params),
					hold.headImg, BitmapHelp.getDisplayImageOptions(mContext));
		} else {
			// Cancels any load still pending for this recycled view, so it cannot overwrite the
			// default avatar.
			ImageLoader.getInstance().cancelDisplayTask(hold.headImg);
			hold.headImg.setImageResource(R.drawable.default_avatar);
		}

		hold.user_txt.setText(comments.get(position).getByName());
		hold.comment_txt.setText(comments.get(position).getContent());
		String time = comments.get(position).getCreatedAt();
		if (!TextUtils.isEmpty(time)) {
			// "%.10s" keeps at most the first 10 characters, for example a date-and-time string
			// reduced to its date part.
			hold.time_txt.setText(String.format("%.10s", time));
		} else {
			hold.time_txt.setText("");
		}
		double level = comments.get(position).getLevel();
		// The reset runs first so stars painted for a previous row are cleared.
		for (int i = 0; i < hold.stars.length; i++) {
			hold.stars[i].setImageDrawable(hold.emptyStars[i]);
		}
		// Level 3.5 fills stars 0 to 2, and the half-star check below then marks star 3.
		for (int i = 0; i < (int) level; i++) {
			hold.stars[i].setImageResource(R.drawable.star_stuff_icon);
		}
		// A fractional level shows one half star
		if ((level - (int) level) > 0) {
			hold.stars[(int) level]
					.setImageResource(R.drawable.star_halfstuff_icon);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView user_txt, comment_txt, time_txt;
		ImageView headImg;
		ImageView[] stars = new ImageView[5];
		Drawable[] emptyStars = new Drawable[5];
	}

}
