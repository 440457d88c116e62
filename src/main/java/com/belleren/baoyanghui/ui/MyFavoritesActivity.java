/*
 * Shows the current customer's favourites in three tabs (coupons, stores and parts) that share one
 * paged list view, and lets a long press remove an entry. Each tab keeps its own list, next page
 * number and server total, and MY_TAB_STATUS decides which of them the list view, load-more and
 * click handlers use. A tab button either fetches that tab's first page or rebinds its cached
 * list. Each fetch posts a signed request to the favourites endpoint and merges the returned page
 * into the list, then enables the load-more footer only while fewer items are held than the total,
 * and advances the page. onResume drops the visible tab's list so it reloads from page one, and a
 * confirmed delete adjusts the list, total and page counter.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CouponInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.StoreInfo;
import com.belleren.baoyanghui.service.CouponService;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.adapter.CouponAdapter;
import com.belleren.baoyanghui.ui.adapter.PartAdapter;
import com.belleren.baoyanghui.ui.adapter.StoreAdapter;
import com.belleren.baoyanghui.ui.widget.XListView;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_favorites)
public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.coupon_favourites_btn)
    private Button couponFavBtn;
    @ViewInject(R.id.merchant_favourites_btn)
    private Button merchantFavBtn;
    @ViewInject(R.id.part_favourites_btn)
    private Button partFavBtn;
    @ViewInject(R.id.my_list)
    private XListView listView;
    /**
     * A null list means the tab has not been loaded yet; the do*Fav methods fetch in that case and
     * the first successful page creates the list.
     */
    private List<CouponInfo> coupons;
    private List<StoreInfo> stores;
    private List<PartEntity> parts;
    /**
     * The next page number to request for each tab. It starts at 1, is advanced by addCurrentPage
     * after a load and is recomputed from the list size after a delete.
     */
    private int couponCurrentPage = 1;
    private int merchantCurrentPage = 1;
    private int partCurrentPage = 1;

    /**
     * The "total" reported by the server for each tab, compared with the held list size to decide
     * whether more pages remain.
     */
    private int couponMaxNum;
    private int merchantMaxNum;
    private int partMaxNum;
    /**
     * Sent as page_size and also used to map a page number to a list offset: page n begins at
     * index (n - 1) * 20, so page 3 begins at index 40.
     */
    private int pageSize = 20;
    public static final int TAB_STATUS_COUPON = 1;
    public static final int TAB_STATUS_MERCHANT = 2;
    public static final int TAB_STATUS_PART = 3;

    /**
     * The tab shown now. The load-more listener, the tap and long-press handlers, HasFootView and
     * addCurrentPage all read it.
     */
    private int MY_TAB_STATUS = TAB_STATUS_COUPON;

    private CouponAdapter couponAdapter;
    private StoreAdapter storeAdapter;
    private PartAdapter partAdapter;

    /**
     * Opens the coupon tab. With no list it requests the page at couponCurrentPage; otherwise it
     * rebinds the cached list and sets the footer from cached size and total, with no network
     * call.
     */
    private void doCouponFavs() {
        if (coupons == null) {
            getCouponFavs();
        } else {
            listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
            loadCouonList();
        }
    }

    /**
     * Same as doCouponFavs for the stores tab, using stores and merchantMaxNum.
     */
    private void doMerchangtFav() {
        if (stores == null) {
            getMerchantFavs();
        } else {
            listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
            loadMerchantList();
        }
    }

    /**
     * Same as doCouponFavs for the parts tab, using parts and partMaxNum.
     */
    private void doPartFav() {
        if (parts == null) {
            getPartFavs();
        } else {
            listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
            loadPartList();
        }
    }

    /**
     * Since onResume also follows onCreate, this performs the first load. On every return only the
     * visible tab is reset to a fresh page-one fetch; the other tabs keep their cached lists until
     * they are shown and then reset on a later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (MY_TAB_STATUS) {
            case TAB_STATUS_COUPON:
                coupons = null;
                couponCurrentPage = 1;
                doCouponFavs();
                break;
            case TAB_STATUS_MERCHANT:
                stores = null;
                merchantCurrentPage = 1;
                doMerchangtFav();
                break;
            case TAB_STATUS_PART:
                parts = null;
                partCurrentPage = 1;
                doPartFav();
                break;
        }
    }

    /**
     * The adapter is created once and reused. The list is set and the adapter is reattached on
     * each call, so the single list view switches to this tab's adapter even when another tab's
     * adapter was attached last.
     */
    private void loadCouonList() {
        if (couponAdapter == null) {
            couponAdapter = new CouponAdapter(this);
            couponAdapter.setDataList(coupons);
            listView.setAdapter(couponAdapter);
        }
        couponAdapter.setDataList(coupons);
        listView.setAdapter(couponAdapter);
    }

    /**
     * Same pattern as loadCouonList for the stores adapter.
     */
    private void loadMerchantList() {
        if (storeAdapter == null) {
            storeAdapter = new StoreAdapter(this);
            storeAdapter.setDataList(stores);
            listView.setAdapter(storeAdapter);
        }
        storeAdapter.setDataList(stores);
        listView.setAdapter(storeAdapter);
    }

    /**
     * Same pattern as loadCouonList for the parts adapter.
     */
    private void loadPartList(){
        if (partAdapter == null) {
            partAdapter = new PartAdapter(this);
            partAdapter.setDataList(parts);
            listView.setAdapter(partAdapter);
        }
        partAdapter.setDataList(parts);
        listView.setAdapter(partAdapter);
    }

    @OnClick(R.id.back_btn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields from the layout; they stay null until this runs, so
        // initView must come after it.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title1_txt)).setText("我的收藏");
        couponFavBtn.setOnClickListener(this);
        merchantFavBtn.setOnClickListener(this);
        partFavBtn.setOnClickListener(this);
        listView.setFooterDividersEnabled(false);
        // Pull-to-refresh is turned off, so onRefresh below never fetches and the only way to get
        // more rows is load-more.
        listView.setPullRefreshEnable(false);
        // Load-more fetches the next page of the tab shown now; each get*Favs appends to its list.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (MY_TAB_STATUS == TAB_STATUS_COUPON) {
                    getCouponFavs();
                } else if (MY_TAB_STATUS == TAB_STATUS_MERCHANT) {
                    getMerchantFavs();
                } else {
                    getPartFavs();
                }
            }
        });
        // Row positions are one ahead of the list index, so each branch reads element position -
        // 1; for example, the first data row arrives as position 1 and maps to index 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (MY_TAB_STATUS) {
                    case TAB_STATUS_COUPON:
                        // A coupon row opens its detail only when its status is not 2 and its
                        // expiration flag is not 1; tapping any other coupon row does nothing.
                        if (coupons.get(position - 1).getCouponStatus() != 2 && coupons.get(position - 1).getIsExpiration() != 1) {
                            String couponId = coupons.get(position - 1).getCouponId();
                            Intent intent = new Intent(MyFavoritesActivity.this, CouponDetailActivity.class);
                            intent.putExtra("coupon_id", couponId);
                            startActivity(intent);
                        }
                        break;
                    case TAB_STATUS_MERCHANT:
                        String storeId = stores.get(position - 1).getMerchantPlaceId();
                        Intent intent_store = new Intent(MyFavoritesActivity.this, StoreDetailActivity.class);
                        intent_store.putExtra("merchantPlaceId", storeId);
                        startActivity(intent_store);
                        break;
                    case TAB_STATUS_PART:
                        Intent partIntent = new Intent(MyFavoritesActivity.this, PartDetailActivity.class);
                        partIntent.putExtra("priceId", parts.get(position - 1).getPriceId());
                        startActivity(partIntent);
                        break;
                }
            }
        });
        // Returning true consumes the long press, so the tap handler does not also fire for the
        // same row.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                switch (MY_TAB_STATUS) {
                    case TAB_STATUS_COUPON:
                        // The list index is passed along with the entry so that the dialog and
                        // delFav can find the same element.
                        showCouponConfirmDialog(coupons.get(position - 1), position - 1);
                        break;
                    case TAB_STATUS_MERCHANT:
                        showStoreConfirmDialog(stores.get(position - 1), position - 1);
                        break;
                    case TAB_STATUS_PART:
                        showPartConfirmDialog(parts.get(position - 1), position - 1);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The dialog title names the coupon. Confirming calls delFav with this coupon's own favourite
     * id, and cancelling only closes the dialog.
     */
    private void showCouponConfirmDialog(final CouponInfo coupon, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("确定删除" + coupon.getCouponName() + "的信息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delFav(coupon.getFavoriteId(), position);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Sends a DELETE for one favourite and, on a success code, removes that entry from the local
     * list so the server total and the list stay in step without a refetch.
     */
    private void delFav(String favouriteId, final int position) {
        // The tab and the entry are captured before the asynchronous call. The reply can arrive
        // after the user has switched tabs or more pages have been merged, so the entry is held by
        // reference rather than by index.
        final int tab = MY_TAB_STATUS;
        final Object item = tab == TAB_STATUS_COUPON ? coupons.get(position)
                : tab == TAB_STATUS_MERCHANT ? stores.get(position) : parts.get(position);
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "DELETE"));
        valuePairs.add(new BasicNameValuePair("request_content", "remove_favorite"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("favorite_id", favouriteId));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature is computed from the pairs already added plus the favourite id, so no more
        // pairs may be added after this line.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, favouriteId));
        HttpUtils httpUtil = new HttpUtils();
        // The favourite id goes both in the body and as the last path segment of the favourites
        // URL.
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl + "/" + favouriteId, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A transport failure only shows a toast and leaves the list unchanged.
                showMsg("请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------del couponFav", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Code "0" means success; the message field is read but only the code decides
                    // the branch.
                    if (code.equals("0")) {
                        showMsg("删除成功");
                        // The removal goes to the tab and entry that were shown when the delete
                        // was sent.
                        switch (tab) {
                            case TAB_STATUS_COUPON:
                                coupons.remove(item);
                                couponAdapter.notifyDataSetChanged();
                                couponMaxNum--;
                                // The page is re-derived from what is left. For example, with
                                // total 45, pages 1 and 2 held 40 items and the counter was at 3;
                                // one delete leaves 39, so 39 / 20 + 1 = 2. The next load-more
                                // refetches page 2, which replaces indices 20 onward.
                                couponCurrentPage = coupons.size() / pageSize + 1;
                                break;
                            case TAB_STATUS_MERCHANT:
                                stores.remove(item);
                                storeAdapter.notifyDataSetChanged();
                                merchantMaxNum--;
                                merchantCurrentPage = stores.size() / pageSize + 1;
                                break;
                            case TAB_STATUS_PART:
                                parts.remove(item);
                                partAdapter.notifyDataSetChanged();
                                partMaxNum--;
                                partCurrentPage = parts.size() / pageSize + 1;
                                break;
                        }
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyFavoritesActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    showMsg(e.toString());
                }
            }
        });
    }

    private void showStoreConfirmDialog(final StoreInfo store, final int position) {
        new AlertDialog.Builder(this).setTitle("确定删除" + store.getPlaceName() + "的信息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the coupon dialog, this reads the favourite id from stores at the
                        // saved index when the user confirms.
                        delFav(stores.get(position).getFavoriteId(), position);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showPartConfirmDialog(final PartEntity part, final int position) {
        new AlertDialog.Builder(this).setTitle("确定删除" + part.getTitle() + "的信息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the favourite id from parts at the saved index when the user
                        // confirms, as the store dialog does.
                        delFav(parts.get(position).getFavoriteId(), position);
                    }

                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Each tab button highlights itself, resets the other two, updates MY_TAB_STATUS and opens
     * that tab. A tab's page counter is not reset here, so a cached tab resumes where it left off.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_favourites_btn:
                couponFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn_pressed);
                merchantFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
                partFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
                couponFavBtn.setTextColor(getResources().getColor(R.color.white));
                merchantFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
                partFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));

                // The tab must be set before doCouponFavs, because HasFootView and the later fetch
                // callbacks read MY_TAB_STATUS.
                MY_TAB_STATUS = TAB_STATUS_COUPON;
                doCouponFavs();
                break;
            case R.id.merchant_favourites_btn:
                couponFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
                merchantFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn_pressed);
                partFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn);
                merchantFavBtn.setTextColor(getResources().getColor(R.color.white));
                couponFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
                partFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));

                MY_TAB_STATUS = TAB_STATUS_MERCHANT;
                doMerchangtFav();
                break;
            case R.id.part_favourites_btn:
                couponFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_left_btn);
                merchantFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_center_btn);
                partFavBtn.setBackgroundResource(R.drawable.mycoupon_tab_right_btn_pressed);
                merchantFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
                couponFavBtn.setTextColor(getResources().getColor(R.color.bg_main_color));
                partFavBtn.setTextColor(getResources().getColor(R.color.white));

                MY_TAB_STATUS = TAB_STATUS_PART;
                doPartFav();
                break;
        }
    }

    /**
     * Requests the coupon page numbered couponCurrentPage and merges it into coupons. A load
     * dialog is shown while the request runs, and the list, total, footer and page counter are
     * updated when the reply is a success.
     */
    private void getCouponFavs() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_coupon_favorites"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("current_page_num", couponCurrentPage + ""));
        valuePairs.add(new BasicNameValuePair("page_size", pageSize + ""));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl, params, new RequestCallBack<String>() {
            // One dialog per request, created in onStart and dismissed on each path of onFailure
            // and onSuccess.
            LoadingDialog myDialog;

            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(MyFavoritesActivity.this, R.style.dialogNeed, "获取中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                MyFavoritesActivity.this.showMsg("网络未连接");
                myDialog.dismiss();
                // After a failure the footer spinner is stopped but the page counter is unchanged,
                // so the next load-more asks for the same page again.
                listView.stopLoadMore();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------get couponfav", responseInfo.result);
                // Stopping load-more first ensures the footer spinner ends even when the reply
                // carries an error code.
                listView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        // The total is refreshed on every successful page, so deletes made
                        // elsewhere are picked up on the next load.
                        couponMaxNum = resultData.getInt("total");
                        if (coupons == null) {
                            // The first page creates the list and a later page replaces whatever
                            // is held from its start onward.
                            // onResume nulls the list, so a reload starts from an empty list.
                            coupons = CouponService.JsonToCoupon(resultData);
                        } else {
                            // Clearing from the page's start offset keeps a refetched page from
                            // duplicating rows. For page 2 with 39 items held, indices 20 to 38
                            // are cleared before the new page is appended. For page 3 with 40
                            // items held, min(40, 40) clears nothing and the page is appended.
                            coupons.subList(Math.min((couponCurrentPage - 1) * pageSize, coupons.size()), coupons.size()).clear();
                            coupons.addAll(CouponService.JsonToCoupon(resultData));
                        }
                        loadCouonList();
                        listView.stopLoadMore();
                        // The footer is enabled only while the held count is below the total; for
                        // example, 45 of 45 disables further load-more.
                        listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
                        // This runs after the footer update, so the counter moves only while more
                        // items remain. It reads the tab shown when the reply arrives.
                        addCurrentPage();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyFavoritesActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                    myDialog.dismiss();
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports whether the tab still has unfetched items, compared as held list size against the
     * server total. The tab's list must already be non-null when this is called.
     */
    private boolean HasFootView(int status) {
        boolean hasFootView = false;
        switch (status) {
            case TAB_STATUS_COUPON:
                if (coupons.size() < couponMaxNum) {
                    hasFootView = true;
                }
                break;
            case TAB_STATUS_MERCHANT:
                if (stores.size() < merchantMaxNum) {
                    hasFootView = true;
                }
                break;
            case TAB_STATUS_PART:
                if (parts.size() < partMaxNum) {
                    hasFootView = true;
                }
                break;
        }
        return hasFootView;
    }

    /**
     * Moves the visible tab's page counter to the next page only while its list is shorter than
     * its total. For example, with total 45 the counter goes from 2 to 3 at 40 items and stays at
     * 3 at 45 items.
     */
    private void addCurrentPage() {
        switch (MY_TAB_STATUS) {
            case TAB_STATUS_COUPON:
                if (coupons.size() < couponMaxNum) {
                    couponCurrentPage++;
                }
                break;
            case TAB_STATUS_MERCHANT:
                if (stores.size() < merchantMaxNum) {
                    merchantCurrentPage++;
                }
                break;
            case TAB_STATUS_PART:
                if (parts.size() < partMaxNum) {
                    partCurrentPage++;
                }
                break;
        }
    }

    /**
     * Same flow as getCouponFavs for parts, using partCurrentPage and partMaxNum, with rows parsed
     * from the "items" array of resultData.
     */
    private void getPartFavs() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_part_favorites"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("current_page_num", partCurrentPage + ""));
        valuePairs.add(new BasicNameValuePair("page_size", pageSize + ""));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl, params, new RequestCallBack<String>() {
            LoadingDialog myDialog;

            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(MyFavoritesActivity.this, R.style.dialogNeed, "获取中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                MyFavoritesActivity.this.showMsg("网络未连接");
                myDialog.dismiss();
                listView.stopLoadMore();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------get couponfav", responseInfo.result);
                listView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        partMaxNum = resultData.getInt("total");
                        if (parts == null) {
                            parts = PartEntity.getPartEntity(resultData.getJSONArray("items"));
                        } else {
                            // Same page-offset replacement as for coupons: rows from
                            // (partCurrentPage - 1) * 20 onward are dropped before the fetched
                            // page is appended.
                            parts.subList(Math.min((partCurrentPage - 1) * pageSize, parts.size()), parts.size()).clear();
                            parts.addAll(PartEntity.getPartEntity(resultData.getJSONArray("items")));
                        }
                        loadPartList();
                        listView.stopLoadMore();
                        listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
                        addCurrentPage();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyFavoritesActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                    myDialog.dismiss();
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as getCouponFavs for stores, using merchantCurrentPage and merchantMaxNum, with
     * rows parsed by StoreService from resultData.
     */
    private void getMerchantFavs() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_place_favorites"));
        valuePairs.add(new BasicNameValuePair("customer_id", MyApplication.getInstance().getCustomId()));
        valuePairs.add(new BasicNameValuePair("usercode", MyApplication.getInstance().getUsercode()));
        valuePairs.add(new BasicNameValuePair("current_page_num", merchantCurrentPage + ""));
        valuePairs.add(new BasicNameValuePair("page_size", pageSize + ""));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.FavouritesUrl, params, new RequestCallBack<String>() {
            LoadingDialog myDialog;

            @Override
            public void onStart() {
                super.onStart();
                myDialog = new LoadingDialog(MyFavoritesActivity.this, R.style.dialogNeed, "获取中...");
                myDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                MyFavoritesActivity.this.showMsg("网络未连接");
                myDialog.dismiss();
                listView.stopLoadMore();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("----------------get couponfav", responseInfo.result);
                listView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {
                        JSONObject resultData = jsonObject.getJSONObject("resultData");
                        merchantMaxNum = resultData.getInt("total");
                        if (stores == null) {
                            stores = StoreService.JsonToStore(resultData);
                        } else {
                            // Same page-offset replacement as for coupons, so that a page
                            // refetched after a delete replaces the rows it overlaps.
                            stores.subList(Math.min((merchantCurrentPage - 1) * pageSize, stores.size()), stores.size()).clear();
                            stores.addAll(StoreService.JsonToStore(resultData));
                        }
                        loadMerchantList();
                        listView.stopLoadMore();
                        listView.setPullLoadEnable(HasFootView(MY_TAB_STATUS));
                        addCurrentPage();
                    } else if (code.equals("90002")) {
                        startActivity(new Intent(MyFavoritesActivity.this, LoginActivity.class));
                    } else {
                        showMsg(jsonObject.getString("message"));
                    }
                    myDialog.dismiss();
                } catch (Exception e) {
                    showMsg("请求失败，请稍后重试");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a short toast; every error and status message on this screen goes through here.
     */
    private void showMsg(String msg) {
        Toast.makeText(MyFavoritesActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
