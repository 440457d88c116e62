/*
 * Fills the rows of a service category list from string maps that use the keys name, selectNum,
 * state and iconId. Each row shows the name, a count badge that is hidden when selectNum is "0",
 * and an icon chosen by iconId. A state of "true" selects the selected-style icon, the inverted
 * badge colours and white name text. Unselected icons go through setServiceIcon, which renders the
 * drawable into a bitmap with drawableToBitmap and crops a thin border from it. setDataList must
 * run before the list asks for its count, and mContext must be an Activity.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.R;

import java.util.List;
import java.util.Map;

/**
 * 服务类别适配
 * 
 */
public class ServiceCategoryLeftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<Map<String,String>> dataList;
	private String service;
	public ServiceCategoryLeftAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the list and the service string; no redraw is triggered here.
	 */
	public void setDataList(List<Map<String,String>> dataList,String service){
		this.dataList=dataList;
		this.service=service;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_service_category_left_item,
					null);
			holder.category_left_icon = (ImageView)convertView.findViewById(R.id.select_category_left_icon);
			holder.category_left_name = (TextView)convertView.findViewById(R.id.select_category_left_name);
			holder.left_num_icon = (TextView)convertView.findViewById(R.id.select_category_left_num_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.category_left_name.setText(dataList.get(position).get("name"));
		// Every map needs a selectNum value, since equals is called on it directly.
		if(dataList.get(position).get("selectNum").equals("0")){
			holder.left_num_icon.setVisibility(View.GONE);
		}else{
			holder.left_num_icon.setVisibility(View.VISIBLE);
			holder.left_num_icon.setText(dataList.get(position).get("selectNum"));
		}
		// A selected row inverts the badge to main-colour text on a white circle; other rows get
		// white text on the default circle.
		if("true".equals(dataList.get(position).get("state"))){
			holder.left_num_icon.setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
			holder.left_num_icon.setBackgroundResource(R.drawable.circle_w_bk);
		}else {
			holder.left_num_icon.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.left_num_icon.setBackgroundResource(R.drawable.circle_bk);
		}
		if("true".equals(dataList.get(position).get("state"))){
			// The iconId values 1, 12, 16, 26 and 28 each have their own selected drawable, and
			// any other value falls back to the repair drawable. iconId must be present in every
			// map.
			if(dataList.get(position).get("iconId").equals("1")){
				holder.category_left_icon.setImageResource(R.drawable.wash_btn_selected_bk);
			}else if(dataList.get(position).get("iconId").equals("12")){
				holder.category_left_icon.setImageResource(R.drawable.facial_btn_selected_bk);
			}else if(dataList.get(position).get("iconId").equals("16")){
				holder.category_left_icon.setImageResource(R.drawable.tire_btn_selected_bk);
			}else if(dataList.get(position).get("iconId").equals("26")){
				holder.category_left_icon.setImageResource(R.drawable.agency_btn_selected_bk);
			}else if(dataList.get(position).get("iconId").equals("28")){
				holder.category_left_icon.setImageResource(R.drawable.refit_btn_selected_bk);
			}else{
				holder.category_left_icon.setImageResource(R.drawable.repair_btn_selected_bk);
			}
			holder.category_left_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			// Unselected icons use the same iconId mapping, but each drawable is cropped through
			// setServiceIcon.
			if(dataList.get(position).get("iconId").equals("1")){
				setServiceIcon(holder.category_left_icon,R.drawable.wash_btn);
			}else if(dataList.get(position).get("iconId").equals("12")){
				setServiceIcon(holder.category_left_icon,R.drawable.facial_btn);
			}else if(dataList.get(position).get("iconId").equals("16")){
				setServiceIcon(holder.category_left_icon,R.drawable.tire_btn);
			}else if(dataList.get(position).get("iconId").equals("26")){
				setServiceIcon(holder.category_left_icon,R.drawable.agent_btn);
			}else if(dataList.get(position).get("iconId").equals("28")){
				setServiceIcon(holder.category_left_icon,R.drawable.refit_btn);
			}else{
				setServiceIcon(holder.category_left_icon,R.drawable.repair_btn);
			}
			holder.category_left_name.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		return convertView;
	}
	class ViewHolder{
		ImageView category_left_icon;
		TextView category_left_name;
		TextView left_num_icon;
	}
	/**
	 * Crops a density-scaled 1dp strip from each edge of the bitmap. At density 2, a 100x100
	 * bitmap becomes the 96x96 region starting at (2,2). The cast needs mContext to be an Activity
	 * to read the display metrics.
	 */
	void setServiceIcon(ImageView imageView,int res){
		Bitmap bitmap=drawableToBitmap(mContext.getResources().getDrawable(res));
		int height = bitmap.getHeight();
		int width  = bitmap.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		bitmap=Bitmap.createBitmap(bitmap, (int) (1 * density), (int) (1 * density), width - (int) (2 * density), height - (int) (2 * density));
		imageView.setImageBitmap(bitmap);
	}
	/**
     * 将图片drawable转化成bitmap格式
     */

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. It uses ARGB_8888 unless the drawable
        // reports OPAQUE, in which case RGB_565 is used with no alpha channel.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 :Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the full bitmap so that draw covers the whole canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }
	
}
