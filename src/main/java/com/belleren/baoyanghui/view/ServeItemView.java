/*
 * Shows one service tile with a name and an image made from a drawable resource, trimmed by 1dp on
 * each side. Touching the tile swaps in a pressed image. On release it opens
 * ServiceCarInfoActivity with a service label and the store details, and the label depends on the
 * tile's drawable resource id. The isYuyue flag, set from outside, turns this touch handling off.
 */
package com.belleren.baoyanghui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;

/**
 * Must be created with an Activity context, since the constructor casts it to read the display
 * metrics.
 */
public class ServeItemView extends RelativeLayout {

	private ImageView mServerImg;
	private TextView mName;
	/**
	 * When true, the touch listener ignores every event, so the tile shows no pressed image and
	 * opens nothing.
	 */
	private boolean isYuyue;
	
	

	public void setIsYuyue(boolean isYuyue) {
		this.isYuyue = isYuyue;
	}

	public ServeItemView(final Context context, final ServerItemInfo info, final StoreDetailInfo storeDetailInfo) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_main_server_layout, this,
				true);

		mName = (TextView) view.findViewById(R.id.server_name_txt);
		mServerImg = (ImageView) view.findViewById(R.id.server_img);
		mName.setText(info.getName());
		// The drawable is drawn into a bitmap so it can be cropped. The cropped result is kept in
		// the bitmap field and restored after a press.
		bitmap = drawableToBitmap(context.getResources().getDrawable(
				info.getRes_id()));
		
		int h = bitmap.getHeight(); 
		int w = bitmap.getWidth();
	
        // Crop example: density 2 and a 100x80 bitmap give offset (2,2) and size 96x76; the bitmap
        // must be wider and taller than 2dp.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float density = dm.density;  
        // 每边裁掉1dp
        bitmap = Bitmap.createBitmap(bitmap, (int) (1*density), (int) (1*density), w - ((int) (2*(density))), h - ((int) (2*density)));
        
		mServerImg.setImageBitmap(bitmap);
		mServerImg.setOnTouchListener(new OnTouchListener() {
			// Built on ACTION_DOWN and started on ACTION_UP. It stays null when the resource id
			// matches no case, and then nothing opens.
			Intent intent = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isYuyue) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Each known service drawable maps to its pressed drawable and to a fixed
						// label sent as the "service" extra.
						switch (info.getRes_id()) {
						case R.drawable.repair_btn:
							mServerImg
									.setImageResource(R.drawable.repair_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "保养");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						case R.drawable.refit_btn:
							mServerImg
									.setImageResource(R.drawable.refit_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "改装");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						case R.drawable.tire_btn:
							mServerImg
									.setImageResource(R.drawable.tire_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "轮胎");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						case R.drawable.wash_btn:
							mServerImg
									.setImageResource(R.drawable.wash_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "洗车");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						case R.drawable.facial_btn:
							mServerImg
									.setImageResource(R.drawable.facial_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "美容");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						case R.drawable.agent_btn:
							mServerImg
									.setImageResource(R.drawable.agency_btn_selected_bk);
							intent = new Intent(getContext(),
									ServiceCarInfoActivity.class);
							intent.putExtra("service", "代办");
							intent.putExtra("storeDetailInfo", storeDetailInfo);
							break;
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mServerImg.setImageBitmap(bitmap);
						if (intent != null) {
							getContext().startActivity(intent);
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						mServerImg.setImageBitmap(bitmap);
					}
				}

				// Returning false leaves the event unconsumed by this listener.
				return false;
			}
		});

	}

	Bitmap bitmap;
	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables use RGB_565,
	 * and others use ARGB_8888 to keep transparency.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Name and drawable resource id for one tile; the id also selects the service the tile opens.
	 */
	public static class ServerItemInfo {
		private  String name;
		private int res_id;

		public ServerItemInfo(String name, int res_id) {
			super();
			this.name = name;
			this.res_id = res_id;
		}

		public String getName() {
			return name;
		}

		public int getRes_id() {
			return res_id;
		}

	}
}
