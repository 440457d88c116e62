/*
 * Shows one merchant place's customer comments and place messages in two paged lists, switched by
 * two tab buttons. Each list is fetched in pages of 20 by an AsyncTask that sends a signed
 * parameter map to the server. On success the task adds the parsed rows to a list held by the
 * activity, rebinds that list's adapter, and turns on the load-more footer while fewer rows are
 * held than the server's total. A counter for each list drops responses from requests that a newer
 * one has replaced. XListView's load-more callback asks for the next page of whichever list is
 * visible, and two inner adapters draw rows from one shared row layout.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PlaceCommentInfo;
import com.belleren.baoyanghui.entity.PlaceCommentMsgInfo;
import com.belleren.baoyanghui.service.PlaceCommentService;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.GetBitmapTask;
import com.belleren.baoyanghui.util.JsonO;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺评价
 */
public class StoreCommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout mBack;
    private XListView listView,listView2;
    private Button mComment,mCommentMsg;
    private TextView mTVCommentMsg;
    private StoreCommentAdapter commentAdapter;
    private StoreCommentMsgAdapter commentMsgAdapter;
    /**
     * Read from the "merchant_id" extra; sent as merchant_place_id in every page request and
     * passed on to the message-sending screen.
     */
    private String merchantPlaceId;
    /**
     * Backing list for the comment tab; setAdapter1 hands this same object to commentAdapter, so
     * rows added here appear after notifyDataSetChanged.
     */
    private List<PlaceCommentInfo> placeCommentInfo;
    /**
     * Backing list for the message tab; loadData2 may replace it with a new list when it is empty,
     * and setAdapter2 then passes the new reference to the adapter.
     */
    private List<PlaceCommentMsgInfo> placeCommentMsgInfo;
    /**
     * Raised by one for each comment request; a response is applied only while its captured id
     * still equals this, so a reply to an older request, for example one sent before a tab switch,
     * is ignored.
     */
    private int commentLoadId;
    /**
     * Same request counter as commentLoadId, but for the message list and loadData2.
     */
    private int msgLoadId;
    /**
     * total1 and total2 hold each list's total count as reported by the server; num1 and num2 are
     * the next page to ask for, starting at 1.
     */
    private int total1, total2,
                num1 = 1,
                num2 = 1;

    /**
     * Both lists are created before loadData(1) is called, so its result, posted later on the main
     * thread, finds a list to append to; the comment tab is loaded first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_comment);
        merchantPlaceId = getIntent().getStringExtra("merchant_id");
        System.out.println("merchantPlaceId==========" + merchantPlaceId);
        initView();
        placeCommentInfo = new ArrayList<PlaceCommentInfo>();
        placeCommentMsgInfo = new ArrayList<PlaceCommentMsgInfo>();

        loadData(1);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Both lists start with pull-to-refresh and load-more turned off; load-more is enabled only
     * after a page reports more data. Both use this activity as listener, so onLoadMore tells them
     * apart by visibility.
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.store_comment_list);
        listView2 = (XListView) findViewById(R.id.store_comment_list2);
        mBack = (LinearLayout) findViewById(R.id.comment_back_ll);
        mComment =(Button) findViewById(R.id.btn_store_comment);
        mCommentMsg = (Button) findViewById(R.id.btn_store_comment_msg);
        mTVCommentMsg = (TextView) findViewById(R.id.tv_comment_msg);
        mBack.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mCommentMsg.setOnClickListener(this);
        mTVCommentMsg.setOnClickListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);

        listView2.setPullRefreshEnable(false);
        listView2.setPullLoadEnable(false);
        listView2.setXListViewListener(this);
        listView2.setAutoLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Position 1 maps to element 0 of the comment list, since the code takes position
                // 0 as the list's header row; the chosen comment goes to the detail screen as the
                // "commentInfo" extra.
                PlaceCommentInfo p = placeCommentInfo.get(position - 1);
                Intent intent = new Intent(StoreCommentActivity.this,StoreCommentDetailActivity.class);
                intent.putExtra("commentInfo", p);
                startActivity(intent);
            }
        });
    }


    /**
     * Fetches one page of store comments for merchantPlaceId and merges it into placeCommentInfo
     * on the main thread.
     */
    private void loadData(final int pageNum1) {
        // Captured before the task starts, so onPostExecute can compare it with the counter and
        // learn whether a newer request was made meanwhile.
        final int loadId = ++commentLoadId;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The request runs on a background thread; the sign is computed from the entries
                // already in the map, so it is added after every other parameter.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_merchant_place_comments_info");
                param.put("merchant_place_id", merchantPlaceId);
                param.put("current_page_num", pageNum1 + "");
                param.put("page_size", "20");
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWebUtil(param,
                        Constant.CommentsServerUrl);
                return resultStr;
            }

            protected void onPostExecute(String resultStr) {
                Log.d("-----------get store comment list", resultStr);
                // A stale response, one whose id no longer matches commentLoadId, is dropped
                // before any parsing or UI change.
                if (loadId != commentLoadId)
                    return;
                try {
                    JsonO jsonObject = new JsonO(resultStr);
                    String code = jsonObject.getString("code");
                    System.out.println("code==============" + code);
                    // Code "0" means success, "90002" sends the user to the login screen, and any
                    // other code shows the server's message; a parse error or missing key lands in
                    // the catch with a generic retry toast. Every branch calls stopLoadMore, so
                    // the footer always leaves its loading state.
                    if (code.equals("0")) {
                        JsonO resultData = jsonObject.getJSONObject("resultData");
                        System.out.println("resultData=================" + resultData);
                        // placeCommentInfo is created in onCreate and only cleared later, so the
                        // parsed page is normally appended to the rows already held.
                        if (placeCommentInfo == null)
                            // 没有数据
                            placeCommentInfo = PlaceCommentService.JsonToComment(resultData);
                        else
                            // 已有数据
                            placeCommentInfo.addAll(PlaceCommentService.JsonToComment(resultData));
                        // The total is read after the page is merged; HasFootView compares it with
                        // the new list size.
                        total1 = resultData.getInt("total");
                        setAdapter1(placeCommentInfo);
                        commentAdapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        // Must run only after the list has grown, because HasFootView also
                        // advances num1. For example, with total 45, page 1 leaves 20 rows, so the
                        // footer turns on and num1 becomes 2; after page 3 there are 45 rows, so
                        // the footer turns off and num1 stays 3.
                        listView.setPullLoadEnable(HasFootView());
                    }else if (code.equals("90002")) {
                        listView.stopLoadMore();
                        startActivity(new Intent(StoreCommentActivity.this,LoginActivity.class));
                    }else {
                        listView.stopLoadMore();
                        String message = jsonObject.getString("message");
                        showMsg(message);
                    }
                } catch (Exception e) {
                    listView.stopLoadMore();
                    showMsg("数据请求失败，请稍后重试");
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Message-list version of loadData, sent to PlaceMessageUrl; the same response codes and
     * stale-response check apply.
     */
    private void loadData2(final int pageNum2) {
        final int loadId = ++msgLoadId;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("operate", "GET");
                param.put("request_content", "get_place_messages");
                param.put("merchant_place_id", merchantPlaceId);
                param.put("current_page_num", pageNum2 + "");
                param.put("page_size", "20");
                param.put("sign", StringUtil.getSignString(param, ""));
                String resultStr = URLClientUtil.AccessWebUtil(param,
                        Constant.PlaceMessageUrl);
                return resultStr;
            }

            protected void onPostExecute(String resultStr) {
                if (loadId != msgLoadId)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    System.out.println("code==============" + code);
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        // When the list is empty, as on the first page after a tab switch, the
                        // parsed list takes its place; otherwise the page is appended. setAdapter2
                        // below then gives the adapter the current reference.
                        if (placeCommentMsgInfo.size() == 0)
                            // 没有数据
                            placeCommentMsgInfo = PlaceCommentService.JsonToCommentMsg(resultData);
                        else
                            // 已有数据

                            placeCommentMsgInfo.addAll(PlaceCommentService.JsonToCommentMsg(resultData));
                        // The server's message total drives HasFootView2 in the same way total1
                        // drives HasFootView.
                        total2 = resultData.getInt("total");
                        System.out.println("total2===============" + total2);
                        setAdapter2(placeCommentMsgInfo);
                        commentMsgAdapter.notifyDataSetChanged();
                        listView2.stopLoadMore();
                        listView2.setPullLoadEnable(HasFootView2());
                    }else if (code.equals("90002")) {
                        listView2.stopLoadMore();
                        startActivity(new Intent(StoreCommentActivity.this,LoginActivity.class));
                    }else {
                        listView2.stopLoadMore();
                        String message = jsonObject.getString("message");
                        showMsg(message);
                    }
                } catch (Exception e) {
                    listView2.stopLoadMore();
                    showMsg("数据请求失败，请稍后重试");
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    // 获取是否有更多数据
    private boolean HasFootView() {
        // Returns true while fewer comments are held than total1, and in that case also moves num1
        // to the next page. It must therefore be called exactly once per successful page, or a
        // page would be skipped.
        boolean hasFootView = false;

        Log.e("placeCommentInfo.size()", placeCommentInfo.size() + "");
        Log.e("total1", total1 + "");

        if (placeCommentInfo.size() < total1) {
            hasFootView = true;
            num1++;
            Log.e("num1", num1 + "");
        }
        return hasFootView;
    }


    // 获取是否有更多数据
    private boolean HasFootView2() {
        // Message-list twin of HasFootView: it compares the list size with total2 and advances
        // num2 only when more data remains.
        boolean hasFootView = false;
        System.out.println("placeCommentMsgInfo.size()=============" + placeCommentMsgInfo.size());
        if (placeCommentMsgInfo.size() < total2) {
            hasFootView = true;
            num2++;
        }
        return hasFootView;
    }

    /**
     * Creates the adapter lazily on the first successful load and attaches it to listView; later
     * calls only rebind the list and refresh.
     */
    public void setAdapter1(List<PlaceCommentInfo> list) {
        if (commentAdapter == null) {
            commentAdapter = new StoreCommentAdapter(this);
            commentAdapter.setDataList(list);
            listView.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.setDataList(list);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy creation as setAdapter1, for the message list and listView2; rebinding matters
     * here because loadData2 can swap the list object.
     */
    public void setAdapter2(List<PlaceCommentMsgInfo> list) {
        if (commentMsgAdapter==null) {
            commentMsgAdapter = new StoreCommentMsgAdapter(this);
            commentMsgAdapter.setDataList(list);
            listView2.setAdapter(commentMsgAdapter);
            commentMsgAdapter.notifyDataSetChanged();
        } else {
            commentMsgAdapter.setDataList(list);
            commentMsgAdapter.notifyDataSetChanged();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Both totals are reset to 1 on every click, before the view id is checked; a following
        // successful load overwrites them with server values.
        total1=1;
        total2=1;
        switch (v.getId()) {
            case R.id.comment_back_ll:
                finish();
                break;
            case R.id.tv_comment_msg:
                startActivity(new Intent(this, SendCommentMsg.class).putExtra("merchant_place_id", merchantPlaceId));
                break;
            case R.id.btn_store_comment:
                mComment.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
                mComment.setTextColor(getResources().getColor(R.color.white));
                mCommentMsg.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
                mCommentMsg.setTextColor(getResources().getColor(R.color.bg_main_color));
                // Both lists are emptied in place and the page counter goes back to 1, so the
                // chosen tab reloads from page 1; the new loadData call also raises commentLoadId,
                // which makes any reply still pending stale.
                placeCommentInfo.clear();
                placeCommentMsgInfo.clear();
                listView.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
                num1=1;
                loadData(1);
                break;
            case R.id.btn_store_comment_msg:
                mComment.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
                mComment.setTextColor(getResources().getColor(R.color.bg_main_color));
                mCommentMsg.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
                mCommentMsg.setTextColor(getResources().getColor(R.color.white));
                // Clearing placeCommentMsgInfo makes loadData2 take its replace path for page 1.
                placeCommentInfo.clear();
                placeCommentMsgInfo.clear();
                listView.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                num2=1;
                loadData2(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * XListView calls this when the footer asks for more; num1 or num2 already hold the next page,
     * since HasFootView advanced them after the last page arrived.
     */
    @Override
    public void onLoadMore() {
		/* 执行ListView的加载更多代码 */
        if (listView.getVisibility() == View.VISIBLE)
            loadData(num1);
        else
            loadData2(num2);
    }

    /**
     * Renders comment rows; setDataList must be called before the adapter is attached, because
     * getCount reads dataList directly.
     */
    public class StoreCommentAdapter extends BaseAdapter {
        private List<PlaceCommentInfo> dataList;
        private Context mContext;
        private LayoutInflater inflater;

        public StoreCommentAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        public void setDataList(List<PlaceCommentInfo> dataList) {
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

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: the row layout is inflated once per recycled view and its child
            // views are cached in the tag, so later binds skip the findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.store_commment_activity,null);
                holder.mStoreUserName = (TextView) convertView.findViewById(R.id.tv_store_username);
                holder.mStoreCommentContent = (TextView) convertView.findViewById(R.id.store_comment_content);
                holder.mStoreCommentTime = (TextView) convertView.findViewById(R.id.store_Comment_time);
                holder.mAvgscore_txt = (TextView) convertView.findViewById(R.id.avgscore_txt);
                holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);

                // The five star views are looked up in order, and each one's original background
                // is saved so that a recycled row can be reset before new stars are drawn.
                int[] img_id = {R.id.store_star11, R.id.store_star21, R.id.store_star31, R.id.store_star41, R.id.store_star51};
                for (int i = 0; i < img_id.length; i++) {
                    holder.stars[i] = (ImageView) convertView.findViewById(img_id[i]);
                    holder.starBgs[i] = holder.stars[i].getBackground();
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // With no icon name, any pending image load on this recycled view is cancelled, so an
            // older avatar cannot arrive late, and the default avatar is shown. Otherwise the
            // image URL is FilesServerUrl plus a query that holds the file name and the pixel
            // width from img_width.
            if (TextUtils.isEmpty(dataList.get(position).getIconName())) {
                ImageLoader.getInstance().cancelDisplayTask(holder.headImg);
                holder.headImg.setImageResource(R.drawable.default_avatar);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("operate", "GET");
                params.put("request_content", "download");
                params.put("file_name", dataList.get(position).getIconName());
                params.put("width", getResources().getDimensionPixelSize(R.dimen.img_width) + "");
                ImageLoader.getInstance().displayImage(
                        Constant.FilesServerUrl + "?"
                                + GetBitmapTask.getStringParams(params),
                        holder.headImg,
                        BitmapHelp.getDisplayImageOptions(mContext));
            }

            // Empty names show an anonymous-user label and empty comments a no-content label; the
            // time field takes getOrderInfo as it is.
            if (TextUtils.isEmpty(dataList.get(position).getCustomerName()))
                holder.mStoreUserName.setText("匿名用户");
            else
                holder.mStoreUserName.setText(dataList.get(position)
                        .getCustomerName());
            if (TextUtils.isEmpty(dataList.get(position).getComment()))
                holder.mStoreCommentContent.setText("暂无评论内容");
            else
                holder.mStoreCommentContent.setText(dataList.get(position)
                        .getComment());
            holder.mStoreCommentTime.setText(dataList.get(position)
                    .getOrderInfo());
            // The average score string is parsed to a double and shown as text, then drawn as
            // stars.
            double level = Util.parseDouble(dataList.get(position)
                    .getAvgscore());
            holder.mAvgscore_txt.setText(level + "");
            Log.d("level--------", level + "++++++++++++++");

            // All five stars first go back to their saved backgrounds, because a recycled row may
            // still show stars from another comment.
            for (int h = 0; h < holder.stars.length; h++)
                holder.stars[h].setBackgroundDrawable(holder.starBgs[h]);
            // Whole points fill stars from the left, and any fraction adds one half star right
            // after them. For example, 3.5 fills stars 0 to 2 and puts a half star at index 3; 4.0
            // fills four stars and adds no half star.
            for (int h = 0; h < (int) level; h++)
                holder.stars[h]
                        .setBackgroundResource(R.drawable.star_stuff_icon);
            if (level - (int) level > 0.0) {
                holder.stars[(int) level].setBackgroundResource(R.drawable.star_halfstuff_icon);
            }

            return convertView;
        }

        class ViewHolder {
            TextView mStoreUserName;
            TextView mStoreCommentContent;
            TextView mStoreCommentTime;
            TextView mAvgscore_txt;
            ImageView headImg;
            /**
             * Both arrays hold five entries, matching the five ids in img_id.
             */
            ImageView[] stars = new ImageView[5];
            Drawable[] starBgs = new Drawable[5];
        }
    }

    /**
     * 商家评论adapter
     */
    public class StoreCommentMsgAdapter extends BaseAdapter {

        private List<PlaceCommentMsgInfo> dataList;
        private Context mContext;
        private LayoutInflater inflater;

        public StoreCommentMsgAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }
        public void setDataList(List<PlaceCommentMsgInfo> dataList) {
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

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.store_commment_activity,null);
                holder.mStoreUserName = (TextView) convertView.findViewById(R.id.tv_store_username);
                holder.mStoreCommentContent = (TextView) convertView.findViewById(R.id.store_comment_content);
                holder.mStoreCommentTime = (TextView) convertView.findViewById(R.id.store_Comment_time);
                holder.mCommentStar = (LinearLayout) convertView.findViewById(R.id.comment_star_ll1);
                holder.headImg = (ImageView) convertView.findViewById(R.id.img_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (TextUtils.isEmpty(dataList.get(position).getHeadImg())) {
                ImageLoader.getInstance().cancelDisplayTask(holder.headImg);
                holder.headImg.setImageResource(R.drawable.default_avatar);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("operate", "GET");
                params.put("request_content", "download");
                params.put("file_name", dataList.get(position).getHeadImg());
                params.put("width", getResources().getDimensionPixelSize(R.dimen.img_width) + "");
                ImageLoader.getInstance().displayImage(
                        Constant.FilesServerUrl + "?" + GetBitmapTask.getStringParams(params),
                        holder.headImg,
                        BitmapHelp.getDisplayImageOptions(mContext));
            }
            // INVISIBLE rather than GONE keeps the star row's space, so message rows keep the same
            // height as comment rows.
            holder.mCommentStar.setVisibility(View.INVISIBLE);
            holder.mStoreUserName.setText(dataList.get(position).getCustomerName());
            holder.mStoreCommentContent.setText(dataList.get(position).getMessage());
            holder.mStoreCommentTime.setText(dataList.get(position).getReleaseTime());
            return convertView;
        }

        class ViewHolder {
            TextView mStoreUserName;
            TextView mStoreCommentContent;
            TextView mStoreCommentTime;
            ImageView headImg;
            LinearLayout mCommentStar;
        }
    }

}
