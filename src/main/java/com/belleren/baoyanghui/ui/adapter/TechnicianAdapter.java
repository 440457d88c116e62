/*
 * Binds a list of TechnicianInfo records to list rows. getView inflates a row or reuses one,
 * caches its child views in a ViewHolder, resets any state left from an earlier item, then fills
 * in the stars, the avatar, the labels and a row of brand tags. The avatar is fetched through
 * Universal Image Loader from a file-server URL built from query parameters, and once it loads it
 * is scaled with a matrix. Brand tags are added one at a time while the row is re-measured, so the
 * tag strip stays near half of the screenWidth captured in the constructor.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.TechnicianInfo;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.MyMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnicianAdapter extends BaseAdapter {
    private List<TechnicianInfo> dataList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Display width in pixels, read once at construction; the brand-tag strip is limited to about
     * half of it.
     */
    private int screenWidth;

    /**
     * Leaves dataList null, so setDataList must run before the list calls getCount, or
     * dataList.size() throws a NullPointerException.
     */
    public TechnicianAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }

    public TechnicianAdapter(Activity context, List<TechnicianInfo> dataList) {
        this.setDataList(dataList);
        mContext = context;
        inflater = LayoutInflater.from(context);

        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }

    /**
     * Stores the caller's list reference as is; the adapter is not notified here, so callers must
     * trigger a refresh themselves.
     */
    public void setDataList(List<TechnicianInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 重用convertView
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.technicain_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.store_produce_logo);
            holder.mTecName = (TextView) convertView.findViewById(R.id.store_name);
            holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.mCommentcount = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.comment_star_txt = (TextView) convertView.findViewById(R.id.comment_star_txt);
            holder.levelTxt = (TextView) convertView.findViewById(R.id.tv_level);
            holder.workYearTxt = (TextView) convertView.findViewById(R.id.tv_work_year);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.mStatus = (TextView) convertView.findViewById(R.id.status_txt);
            holder.mIdTxt = (TextView) convertView.findViewById(R.id.user_id_txt);
            holder.brandLayout = (LinearLayout) convertView.findViewById(R.id.brand_layout);

            int[] img_id = { R.id.store_comment_star1, R.id.store_comment_star2,
                R.id.store_comment_star3, R.id.store_comment_star4, R.id.store_comment_star5 };
            for (int i = 0; i < img_id.length; i++) {
                holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous item's stars, so all five are cleared before the
        // rating is applied.
        for (int i = 0; i < 5; i++) {
            holder.stars[i].setBackgroundResource(R.drawable.star_nostuff_icon);
        }

        // The placeholder is set first so a reused row does not show the previous avatar while the
        // new one loads. CENTER_CROP is restored because onLoadingComplete switches the view to
        // MATRIX.
        holder.mImage.setImageResource(R.drawable.tech_default_pic);
        holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.tv_praise.setText(dataList.get(position).getPraiseCount() + "");

        // 按文件名从文件服务器下载头像
        if (dataList.get(position).getIconName() != null) {
            // A final copy is needed so the anonymous listener below can reach this row's views.
            final ViewHolder imageHolder = holder;
            Map<String, String> params = new HashMap<String, String>();
            params.put("operate", "GET");
            params.put("request_content", "download");
            params.put("file_name", dataList.get(position).getIconName());
            params.put("width", mContext.getResources().getDimensionPixelSize(R.dimen.img_width)
                + "");
            // The request URL is the file-server URL, then "?", then the encoded params. The
            // loader binds it to mImage, with options built around the tech_default_pic
            // placeholder.
            ImageLoader.getInstance().displayImage(Constant.FilesServerUrl + "?"
                + GetBitmapTask.getStringParams(params), holder.mImage,
                BitmapHelp.getDisplayImageOptions(R.drawable.tech_default_pic, false),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The size comes from the coupon dimensions and from the drawable now in
                        // the view, not from the view's measured size. Example: with dw=200,
                        // dh=300, ivw=100 and ivh=120, the first translate centres the image on
                        // the origin. Scaling by 0.5 makes it 100x150, and moving it by (50,60)
                        // spans x 0..100 and y -15..135. The width fits exactly and the height
                        // overflows by 15 px at the top and bottom.
                        imageHolder.mImage.setScaleType(ImageView.ScaleType.MATRIX);
                        float ivh = mContext.getResources().getDimensionPixelSize(
                            R.dimen.img_coupon_height);
                        float ivw = mContext.getResources().getDimensionPixelSize(
                            R.dimen.img_coupon_width);
                        float dh = imageHolder.mImage.getDrawable().getIntrinsicHeight();
                        float dw = imageHolder.mImage.getDrawable().getIntrinsicWidth();

                        // 按宽度缩放并居中
                        Matrix matrix = new Matrix();
                        matrix.preTranslate(-dw / 2, -dh / 2);
                        matrix.postScale(ivw / dw, ivw / dw);
                        matrix.postTranslate(ivw / 2, ivh / 2);
                        imageHolder.mImage.setImageMatrix(matrix);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        } else {
            // With no icon name, any load still aimed at this recycled view is cancelled, so an
            // earlier row's avatar cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
        }

        holder.mTecName.setText(dataList.get(position).getRealname());
        holder.mDistance
                .setText(MyMapUtil.getDistance(dataList.get(position).getGpsLocation()));
        holder.mCommentcount.setText(dataList.get(position).getCommentCount() + "条评价");

        // The integer part of the rating fills full stars, and any fraction shows a half star at
        // the next index. Example: 3.5 fills stars 0 to 2 and puts a half star at index 3, while
        // 5.0 fills all five with no half star.
        double level = dataList.get(position).getEvaluation();
        Log.d("level--------", level + "++++++++++++++");
        // Declared outside the loop; the same variable is reused later as the height measure spec.
        int h = 0;
        for (h = 0; h < (int) level; h++) {
            holder.stars[h].setBackgroundResource(R.drawable.star_stuff_icon);
        }
        if (level - ((int) level) > 0) {
            holder.stars[(int) level].setBackgroundResource(R.drawable.star_halfstuff_icon);
        }

        if (TextUtils.isEmpty(dataList.get(position).getLevelName())) {
            holder.levelTxt.setVisibility(View.GONE);
        } else {
            holder.levelTxt.setVisibility(View.VISIBLE);
            holder.levelTxt.setText(dataList.get(position).getLevelName());
        }

        // The score is shown with one decimal, so 3.46 becomes "3.5分".
        holder.comment_star_txt.setText(String.format("%.1f", level) + "分");

        if (dataList.get(position).getWorkYear() == 0) {
            holder.workYearTxt.setVisibility(View.GONE);
        } else {
            holder.workYearTxt.setVisibility(View.VISIBLE);
            holder.workYearTxt.setText(dataList.get(position).getWorkYear() + "年");
        }

        // The status label is shown only when the status equals 2.
        if (dataList.get(position).getStatus() != 2) {
            holder.mStatus.setVisibility(View.GONE);
        } else {
            holder.mStatus.setVisibility(View.VISIBLE);
        }
        
        holder.mIdTxt.setText("(No."+dataList.get(position).getTechnicianId()+")");
        
        if (TextUtils.isEmpty(dataList.get(position).getPlaceName())) {
            // INVISIBLE rather than GONE keeps the address line's space in the row.
            holder.mAddress.setVisibility(View.INVISIBLE);
        } else {
            holder.mAddress.setVisibility(View.VISIBLE);
            holder.mAddress.setText("地址:" + dataList.get(position).getPlaceName());
        }

        ArrayList<String> brands = dataList.get(position).getCarBrandNames();
        // The strip is rebuilt on every bind because a recycled row still holds the previous
        // item's tag views.
        holder.brandLayout.removeAllViews();
        if (brands.size() > 0) {
            // UNSPECIFIED specs make measure report the natural width of the tags, whatever the
            // parent's size.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.brandLayout.removeAllViews();

            // Before each brand is added, the strip is measured. While its width is at most half
            // the screen, the next tag is appended. Once it passes half, tags are removed from the
            // end while the width is over half+20 and more than one tag remains. Then "更多" is
            // appended if the width is under half+20, and the loop stops. Example: with a screen
            // width of 1080, half is 540 and the limit is 560. If three tags measure about 615,
            // the last one is dropped, leaving about 410, and "更多" is added.
            for (int i = 0; i < brands.size(); i++) {
                holder.brandLayout.measure(w, h);
                if (holder.brandLayout.getMeasuredWidth() > screenWidth / 2) {
                    if (holder.brandLayout.getMeasuredWidth() > screenWidth / 2 + 20) {
                        // 删除末尾的view
                        holder.brandLayout.measure(w, h);
                        while (holder.brandLayout.getChildCount() > 1
                                && holder.brandLayout.getMeasuredWidth() > screenWidth / 2 + 20) {
                            holder.brandLayout
                                    .removeViewAt(holder.brandLayout.getChildCount() - 1);
                            holder.brandLayout.measure(w, h);
                        }
                    }
                    
                    holder.brandLayout.measure(w, h);
                    if (holder.brandLayout.getMeasuredWidth() < screenWidth / 2 + 20) {
                        addTagView(holder.brandLayout, "更多", w, h);
                    }
                    break;
                }
                addTagView(holder.brandLayout, brands.get(i), w, h);
            }
        }

        return convertView;
    }

    /**
     * Builds a grey single-line label with white 12sp text, ellipsized at the end, with 5 px of
     * side padding, and appends it with a 5 px right margin. The measure call here only feeds the
     * log; the caller measures the whole strip again.
     */
    private void addTagView(LinearLayout layout, String tag, int w, int h) {
        TextView txt = new TextView(mContext);
        txt.setBackgroundColor(mContext.getResources().getColor(R.color.grey_ligth));
        txt.setTextColor(android.graphics.Color.WHITE);
        txt.setTextSize(12);
        txt.setPadding(5, 0, 5, 0);
        txt.setText(tag);
        txt.setMaxLines(1);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        txt.measure(w, h);
        Log.d("-------------txt width", txt.getMeasuredWidth() + "");
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, 0, 5, 0);
        layout.addView(txt, layoutParam);
    }

    /**
     * stars holds the five star images in order from store_comment_star1 to store_comment_star5,
     * so an array index matches a rating step.
     */
    class ViewHolder {
        TextView mTecName;
        ImageView mImage;
        TextView mAddress;
        TextView mDistance;
        TextView mCommentcount;
        ImageView mCommentStar1;
        ImageView mCommentStar2;
        ImageView mCommentStar3;
        ImageView mCommentStar4;
        ImageView mCommentStar5;
        ImageView[] stars = new ImageView[5];
        TextView comment_star_txt;
        TextView levelTxt;
        TextView workYearTxt;
        TextView tv_praise;
        TextView mStatus,mIdTxt;
        LinearLayout brandLayout;
    }
}
