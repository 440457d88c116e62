/*
 * Shows product comments as rows with the commenter's name, the comment text, the time, the order
 * info, a numeric score and a five-star rating, plus the commenter's avatar. The avatar is fetched
 * from the file server through ImageLoader, with default_avatar as its fallback image. Each
 * ViewHolder keeps the five star ImageViews along with the drawables they had in the layout, and
 * those drawables are put back as empty stars whenever a row is rebound. refreshData only swaps
 * the list reference.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartComment;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汽配评论信息界面 适配器
 *
 */
public class PartCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**用户评论数据列表*/
	private List<PartComment> comments;
	
	public PartCommentAdapter(Context mContext, List<PartComment> comments) {
		this.mContext = mContext;
		this.comments = comments;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void refreshData(List<PartComment> comments){
		this.comments = comments;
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
		if(convertView == null){
			hold = new ViewHolder();
			convertView = inflater.inflate(R.layout.part_comment_item, null);
			hold.comment_ower = (ImageView)convertView.findViewById(R.id.comment_ower);
			hold.user_name_txt = (TextView)convertView.findViewById(R.id.user_name_txt);
			hold.comment_txt = (TextView)convertView.findViewById(R.id.comment_txt);
			hold.comment_time_txt = (TextView)convertView.findViewById(R.id.comment_time_txt);
			hold.comment_order_info = (TextView)convertView.findViewById(R.id.comment_order_info);
			hold.comment_star_txt = (TextView)convertView.findViewById(R.id.comment_star_txt);
			// The five star ids are looked up in order. Each star's layout drawable is saved
			// before any bind overwrites it, so it can later be restored as the "empty" image.
			int[] img_id = new int[]{R.id.comment_star1, R.id.comment_star2,
					R.id.comment_star3, R.id.comment_star4, R.id.comment_star5};
			for(int i = 0; i < img_id.length; i++){
				hold.stars[i] = (ImageView)convertView.findViewById(img_id[i]);
				hold.empty_stars[i] = hold.stars[i].getDrawable();
			}
			
			convertView.setTag(hold);
		}else{
			hold = (ViewHolder)convertView.getTag();
		}
		//设置数据
		hold.user_name_txt.setText(comments.get(position).getCustomerName());
		hold.comment_txt.setText(comments.get(position).getContent());
		//评论星级
		double level = comments.get(position).getScore();
		// The integer part of the score sets how many stars are full, and every other star is
		// reset to its saved empty drawable. A score of 3.5 fills stars 0 to 2, makes star 3 half
		// and leaves star 4 empty.
		for(int i = 0; i < hold.stars.length; i++){
			if(i < (int)level){
				hold.stars[i].setImageResource(R.drawable.star_stuff_icon);
			}else{
				hold.stars[i].setImageDrawable(hold.empty_stars[i]);
			}
		}
		//碰到小数，显示半颗星
		if((level - (int) level) > 0){
			hold.stars[(int)level].setImageResource(R.drawable.star_halfstuff_icon);
		}
		hold.comment_time_txt.setText(comments.get(position).getCreatedAt());
		hold.comment_order_info.setText(comments.get(position).getOrderInfo());
		// The score is shown to one decimal, for example 3.5 becomes "3.5分".
		hold.comment_star_txt.setText(String.format("%.1f", level) + "分");
		//取回服务器上传的头像图片，设置
		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		// Unlike the part images, the avatar request sends no width parameter.
		params.put("file_name", comments.get(position).getIconName());
		String imgUrl = Constant.FilesServerUrl + "?" +
				GetBitmapTask.getStringParams(params);
		ImageLoader.getInstance().displayImage(imgUrl, 
				hold.comment_ower, BitmapHelp.getDisplayImageOptions(mContext,
						R.drawable.default_avatar));
		return convertView;
	}
	
	private class ViewHolder{
		//用户相关
		ImageView comment_ower;
		TextView user_name_txt;
		TextView comment_txt;
		TextView comment_time_txt;
		TextView comment_order_info;
		ImageView[] stars = new ImageView[5];
		Drawable[] empty_stars = new Drawable[5];
		TextView comment_star_txt;
	}

}
