/*
 * Renders a chat conversation as list rows, with one of two layouts chosen by whether a message's
 * isComeMsg text is "true". Each row shows a time header, an avatar, a send-state indicator and a
 * body that depends on the message type: text, image, coupon card or merchant card. Cards and
 * images start other activities when tapped. Pictures go through opertateImg, which tries
 * SysMessageActivity's static bitmap cache first, then a local file under ImageUtils.dir, and then
 * hands off to downPic and GetBitmapTask. Avatars and resending depend on SysMessageActivity's
 * static chat and on mContext being that activity.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.ChatEntity;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.ui.ChatShowImageActivity;
import com.belleren.baoyanghui.ui.CouponDetailActivity;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.ImageUtils;
import com.belleren.baoyanghui.util.MsgUitl;
import com.belleren.baoyanghui.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatDetailAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list, and the constructor and setData copy entries into it. The entity
	 * objects themselves are shared with the caller.
	 */
	private List<ChatEntity> chatList = new ArrayList<ChatEntity>();
	private LayoutInflater inflater;
	/**
	 * View type ids must stay within 0 to getViewTypeCount()-1, which is 0 or 1 here.
	 */
	private int COME_MSG = 1;
	private int TO_MSG = 0;
	Context mContext;

	/**
	 * Time strings are expected in this pattern. The header shows substring(0, 16), which keeps
	 * everything through the minutes and drops ":ss".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ChatDetailAdapter(Context context, List<ChatEntity> chatList) {

		inflater = LayoutInflater.from(context);
		mContext = context;
		this.chatList.clear();
		this.chatList.addAll(chatList);
	}

	/**
	 * The list passed in is modified in place: it is deduplicated through a HashSet using
	 * ChatEntity's equals/hashCode, then cleared and refilled in the set's arbitrary order.
	 */
	public void setData(List<ChatEntity> chatList) {
		Set<ChatEntity> set = new HashSet<ChatEntity>();
		set.addAll(chatList);
		chatList.clear();
		chatList.addAll(set);

		// This is the same list object as the argument, not a copy.
		List<ChatEntity> tempChatList = chatList;

		for (int i = 0; i < chatList.size(); i++) {
			if (chatList.get(i) == null) {

				tempChatList.remove(i);
			}
		}

		// The sort uses ChatEntity's natural ordering, and that ordering is what fixes the display
		// order after the HashSet pass.
		Collections.sort(tempChatList);
		this.chatList.clear();
		this.chatList.addAll(tempChatList);

	}

	/**
	 * Returns the live internal list, so edits to it change what the adapter shows.
	 */
	public List<ChatEntity> getListData() {
		return chatList;
	}

	@Override
	public int getCount() {
		return this.chatList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.chatList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ChatEntity entity = chatList.get(position);

		// Incoming rows use the "from" layout and all others the "to" layout. The list only passes
		// back a convertView of the same type, so a recycled row always has the right layout.
		return entity.getIsComeMsg().equals("true") ? COME_MSG : TO_MSG;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatEntity msg = chatList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据消息的来源设置条目的布局
			if (getItemViewType(position) == COME_MSG) {
				convertView = inflater.inflate(R.layout.im_chat_from_item, null);
			} else {
				convertView = inflater.inflate(R.layout.im_chat_to_item, null);
			}

			holder.headImg = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			holder.msgContentTxt = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);

			holder.ll_file = (LinearLayout) convertView
					.findViewById(R.id.ll_file);
			holder.tv_file_name = (TextView) convertView
					.findViewById(R.id.tv_file_name);

			holder.iv_file_icon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			holder.tv_file_subname = (TextView) convertView
					.findViewById(R.id.tv_file_subname);

			holder.ll_Loading = (LinearLayout) convertView
					.findViewById(R.id.ll_Loading);

			holder.wLoading = (ImageView) convertView
					.findViewById(R.id.welcomeLoading);

			holder.nosend = (ImageView) convertView.findViewById(R.id.nosend);

			// The loading image's background must be an AnimationDrawable. It is started once here
			// and keeps running while the view is reused.
			holder.ad = (AnimationDrawable) holder.wLoading.getBackground();
			holder.ad.start();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置消息的时间数据
		// 如果和上一条消息的发送时间超过1分钟则显示时间数据，否则不显示
		if (chatList.get(position).getSendState().equals("upsuccess")) {
			// In the "upsuccess" state the header shows a sending label instead of a time.
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setText("发送中...");
		} else {

			// Worked example: a previous message at 10:00:00 and this one at 10:00:45 differ by
			// 45000 ms, under 60000, so the header is hidden; at 10:01:30 the difference is 90000
			// ms and it is shown. If either parse throws, both times stay 0, so the difference is
			// 0 and the header is hidden.
			if (position > 0) {
				Date date1 = null;
				Date date2 = null;
				long time1 = 0, time2 = 0;
				try {
					date1 = sdf.parse(chatList.get(position - 1)
							.getTvInfoTime());
					date2 = sdf.parse(chatList.get(position).getTvInfoTime());
					time1 = date1.getTime();
					time2 = date2.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (time2 - time1 < 1000 * 60)
					holder.timeTextView.setVisibility(View.GONE);
				else {
					holder.timeTextView.setVisibility(View.VISIBLE);
					// Both branches produce the same output. A time string shorter than 16
					// characters makes substring throw, and the header is then left empty.
					if (chatList.get(position).getIsComeMsg().equals("true"))
						try {
							holder.timeTextView.setText(chatList.get(position)
									.getTvInfoTime().substring(0, 16));
						} catch (Exception e) {
							e.printStackTrace();
							holder.timeTextView.setText("");
						}
					else
						try {

							holder.timeTextView.setText(chatList.get(position)
									.getTvInfoTime().substring(0, 16));
						} catch (Exception e) {
							e.printStackTrace();
							holder.timeTextView.setText("");
						}
				}
			} else {
				// The first row always shows its time.
				holder.timeTextView.setVisibility(View.VISIBLE);
				if (chatList.get(position).getIsComeMsg().equals("true"))
					try {
						holder.timeTextView.setText(chatList.get(position)
								.getTvInfoTime().substring(0, 16));
					} catch (Exception e) {
						e.printStackTrace();
						holder.timeTextView.setText("");
					}
				else
					try {
						holder.timeTextView.setText(chatList.get(position)
								.getTvInfoTime().substring(0, 16));
					} catch (Exception e) {
						e.printStackTrace();
						holder.timeTextView.setText("");
					}
			}

		}

		if (chatList.get(position).getIsComeMsg().equals("true")) {
			// For incoming messages the avatar depends on the current conversation: sender "0"
			// with sender type 9 shows the bundled logo, and any other sender has its last photo
			// downloaded. Nothing is set when there is no current chat.
			if (SysMessageActivity.chat != null) {
				if (SysMessageActivity.chat.getSenderId().equals("0")
						&& SysMessageActivity.chat.getSenderType() == 9) {
					holder.headImg.setImageResource(R.drawable.baoyanghui_loge);
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("operate", "GET");
					params.put("request_content", "download");
					params.put("file_name",
							SysMessageActivity.chat.getLastSenderPhoto());
					System.out.println(Constant.FilesServerUrl
							+ "?"
							+ GetBitmapTask.getStringParams(params));

					ImageLoader.getInstance().displayImage(
							Constant.FilesServerUrl
									+ "?"
									+ GetBitmapTask.getStringParams(params),
							holder.headImg,
							BitmapHelp.getDisplayImageOptions(mContext));
				}
			}
		} else {
			// The outgoing avatar is the signed-in customer's icon, fetched from the file server.
			// It is skipped when there is no customer info.
			if (MyApplication.getInstance().getCoustomerInfo() != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("operate", "GET");
				params.put("request_content", "download");
				params.put("file_name", MyApplication.getInstance()
						.getCoustomerInfo().getIconName());

				ImageLoader.getInstance().displayImage(
						Constant.FilesServerUrl
								+ "?"
								+ GetBitmapTask.getStringParams(params),
						holder.headImg,
						BitmapHelp.getDisplayImageOptions(mContext));
			}
		}

		// 根据消息的发送状态设置加载布局
		if (msg.getSendState().equals("sending")) {
			// 如果是正在发送
			holder.ll_Loading.setVisibility(View.VISIBLE);
			holder.wLoading.setVisibility(View.VISIBLE);
			holder.nosend.setVisibility(View.GONE);
		} else if (msg.getSendState().equals("failed")) {
			// 如果是发送失败
			holder.ll_Loading.setVisibility(View.VISIBLE);
			holder.wLoading.setVisibility(View.GONE);
			holder.nosend.setVisibility(View.VISIBLE); // 显示发送失败的图片
			// 发出的消息点击失败图标可重新发送
			if (chatList.get(position).getIsComeMsg().equals("false")) {
				// The click casts mContext to SysMessageActivity, so the adapter must be built
				// with that activity. The message is looked up by position when the click happens.
				holder.nosend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SysMessageActivity) mContext)
								.reSendMsg(chatList.get(position));
					}
				});
			}

		} else {
			// Any state other than "sending" or "failed" hides the indicator with INVISIBLE, so it
			// still takes up its layout space.
			holder.ll_Loading.setVisibility(View.INVISIBLE);
		}

		// 根据消息类型设置显示内容

		if (msg.getMsgType().equals("0")) {
			// 如果是文字类型

			holder.ll_content.setVisibility(View.GONE);
			holder.ll_file.setVisibility(View.GONE);
			if (holder.msgContentTxt.getVisibility() != View.VISIBLE)
				holder.msgContentTxt.setVisibility(View.VISIBLE);

			if (chatList.get(position).getIsComeMsg().equals("true") == true)
				holder.msgContentTxt.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			else
				holder.msgContentTxt.setTextColor(mContext.getResources()
						.getColor(R.color.white));
			// Sender id 0 means the content is plain text. Other senders' content is
			// Base64-decoded and turned into text with the platform default charset, and the raw
			// content is shown if decoding throws.
			if (chatList.get(position).getSenderId() == 0)
			{
				holder.msgContentTxt.setText(msg.getContent());
			} else {
				try {
					byte[] decoded = Base64.decode(msg.getContent().getBytes(
							"UTF-8"), Base64.DEFAULT);
					holder.msgContentTxt.setText(new String(decoded));
				} catch (Exception e) {
					holder.msgContentTxt.setText(msg.getContent());
				}
			}

		} else if (msg.getMsgType().equals("1")) {
			// 如果是图片类型

			holder.msgContentTxt.setVisibility(View.GONE);
			holder.ll_file.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.VISIBLE);
			// The placeholder is set first. Incoming rows then show the thumbnail converted by
			// MsgUitl, and opertateImg may replace it with the large image.
			holder.img_content
					.setImageResource(R.drawable.coupon_default_list_pic);

			if (msg.getIsComeMsg().equals("true"))
				holder.img_content.setImageBitmap(MsgUitl.stringtoBitmap(msg
						.getThumnail()));

			opertateImg(holder.img_content, msg.getTheLargeImage());

		} else if (msg.getMsgType().equals("2")) {
			// 如果是优惠券
			holder.msgContentTxt.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.GONE);
			holder.ll_file.setVisibility(View.VISIBLE);

			if (msg.getIsComeMsg().equals("true")) {

				String content;
				try {
					byte[] decoded = Base64.decode(msg.getContent().getBytes(
							"UTF-8"), Base64.DEFAULT);
					content = new String(decoded);
				} catch (Exception e) {
					content = msg.getContent();
				}
				try {
					// 以#分隔: 0 名称, 1 副标题, 2 图片, 3 优惠券ID
					String[] couponStr = content.split("#");
					holder.tv_file_name.setText("[优惠券]" + couponStr[0]);
					holder.tv_file_subname.setText(couponStr[1]);
					opertateImg(holder.iv_file_icon, couponStr[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// The tap decodes the content again when it happens. Any failure, including a missing
			// fourth field, is printed and no activity starts.
			holder.ll_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String content;
						try {
							byte[] decoded = Base64.decode(msg.getContent().getBytes(
									"UTF-8"), Base64.DEFAULT);
							content = new String(decoded);
						} catch (Exception e) {
							content = msg.getContent();
						}
						String[] couponStr = content.split("#");
						Intent intent = new Intent(mContext,
								CouponDetailActivity.class);
						intent.putExtra(
								"coupon_id",
								couponStr[3]);

						mContext.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else if (msg.getMsgType().equals("3")) {
			// 如果是商户消息
			holder.msgContentTxt.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.GONE);
			holder.ll_file.setVisibility(View.VISIBLE);
			if (msg.getIsComeMsg().equals("true")) {

				String content;
				try {
					byte[] decoded = Base64.decode(msg.getContent().getBytes(
							"UTF-8"), Base64.DEFAULT);
					content = new String(decoded);
				} catch (Exception e) {
					content = msg.getContent();
				}

				try {
					// 以#分隔: 0 名称, 1 副标题, 2 图片, 3 商户ID
					String[] merchantStr = content.split("#");
					holder.tv_file_name.setText("[服务预约]" + merchantStr[0]);
					holder.tv_file_subname.setText(merchantStr[1]);
					opertateImg(holder.iv_file_icon, merchantStr[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			holder.ll_file.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						String content;
						
						try {
							byte[] decoded = Base64.decode(msg.getContent().getBytes(
									"UTF-8"), Base64.DEFAULT);
							content = new String(decoded);
						} catch (Exception e) {
							content = msg.getContent();
						}
						
						// The only value carried over is field 3, parsed by Util.parseInt into a
						// new StoreDetailInfo as the merchant id, together with a "service" extra
						// of "all".
						String[] merchantStr = content.split("#");
						Intent intser = new Intent(mContext,
								ServiceCarInfoActivity.class);
						intser.putExtra("service", "all");
						StoreDetailInfo storeDetailInfo = new StoreDetailInfo();

						storeDetailInfo.setMerchantId(Util
								.parseInt(merchantStr[3]));

						intser.putExtra("storeDetailInfo", storeDetailInfo);
						mContext.startActivity(intser);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		// This listener is set on every row, whatever its type. The image path gets the
		// ImageUtils.dir + "/" prefix unless it already contains that directory.
		holder.img_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ChatShowImageActivity.class);
				if (msg.getTheLargeImage().contains(ImageUtils.dir))
					intent.putExtra("thumbPicPath", msg.getTheLargeImage());
				else
					intent.putExtra("thumbPicPath", ImageUtils.dir + "/"
							+ msg.getTheLargeImage());

				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Looks up the bitmap in the cache first, then decodes the local file at a sampled 200x200
	 * bound, and otherwise downloads it. An empty name shows the placeholder. If decoding returns
	 * null, nothing is set and nothing is cached.
	 */
	void opertateImg(ImageView mImageView, String thumbPicPath) {
		if (TextUtils.isEmpty(thumbPicPath)) {
			mImageView.setImageResource(R.drawable.coupon_default_list_pic);
		} else {
			String path = "";
			if (thumbPicPath.contains(ImageUtils.dir))
				path = thumbPicPath;
			else
				path = ImageUtils.dir + "/" + thumbPicPath;

			// Cache keys are full local paths, held statically in SysMessageActivity and shared by
			// every row.
			if (SysMessageActivity.imagesCache.get(path) != null)
				mImageView.setImageBitmap(SysMessageActivity.imagesCache
						.get(path));
			else {
				try {
					File file = new File(path);
					if (file.exists()) {
						Bitmap bp = ImageUtils.decodeSampledBitmapFromFile(
								path, 200, 200);
						if (bp != null) {
							SysMessageActivity.imagesCache.put(path, bp);
							mImageView.setImageBitmap(bp);
						}
					} else {
						// The download request uses the name as received, not the prefixed local
						// path.
						downPic(mImageView, thumbPicPath);
					}
				} catch (Exception e) {
					downPic(mImageView, thumbPicPath);
				}

			}
		}
	}

	/**
	 * Builds the same download parameters as the avatar requests and logs the URL. Constructing
	 * GetBitmapTask with the target view, a placeholder drawable and the file name is the only
	 * call made; this method calls nothing else on the task.
	 */
	private void downPic(ImageView mImageView, String thumbPicPath) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("operate", "GET");
		params.put("request_content", "download");
		params.put("file_name", thumbPicPath);

		System.out.println(Constant.FilesServerUrl + "?"
				+ GetBitmapTask.getStringParams(params));

		Drawable defaultDraw = mContext.getResources().getDrawable(
				R.drawable.coupon_default_list_pic);
		new GetBitmapTask(mContext, mImageView, defaultDraw, params,
				thumbPicPath);
	}

	/***
	 * 封装一个ViewHolder的类
	 * */
	class ViewHolder {
		ImageView headImg;
		ImageView img_content;
		TextView timeTextView;
		TextView msgContentTxt;
		LinearLayout ll_Loading; // 加载内容的布局
		private ImageView wLoading; // 等待加载动画
		private ImageView nosend; // 发送失败的标志
		LinearLayout ll_content;
		LinearLayout ll_file;

		TextView tv_file_name;

		ImageView iv_file_icon;
		TextView tv_file_subname;

		/**
		 * The loading animation taken from wLoading's background. It is kept so the holder still
		 * refers to it after the row is reused.
		 */
		AnimationDrawable ad;

	}

}
