/*
 * Lets the user search for parts of one part type, passed in through the intent as typeName and
 * typeId. The user types a term or picks it from a search history kept in SharedPreferences, and
 * the matches are shown in data_Listview. searchPart sends a signed request on an AsyncTask and
 * swaps the history view for the results view when the server answers. A dropdown tab bar opens
 * SpinerPopWindow in one of two modes. Sort mode (selection 1) sets defaultId. Filter mode
 * (selection 2) shows a car row, a brand row and attribute rows; these fill liyangId,
 * item_brand_id and key_parameter_json through list dialogs and a brand, series, style-year and
 * model request chain (getCarData and showSelectionDialog). Closing the popup runs the search
 * again with whatever those shared fields hold.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.PartEntity;
import com.belleren.baoyanghui.entity.PartParamsEntity;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.ui.adapter.PartAdapter;
import com.belleren.baoyanghui.ui.widget.AbstractSpinerAdapter;
import com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog;
import com.belleren.baoyanghui.ui.widget.MyListDialog;
import com.belleren.baoyanghui.ui.widget.SpinerPopWindow;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.NetWorkUtil;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three things: view clicks, picks in the popup rows through
 * onItemClick(int, View), and row clicks in both the result list and the history list through
 * onItemClick(AdapterView, ...).
 */
public class SearchPartActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, AdapterView.OnItemClickListener {

    private LinearLayout back, all_area, all_class, default_sort;
    private TextView  search_edit;
    private ImageButton search_btn;
    private LoadingDialog myDialog;
    /**
     * Replaced by the parsed items of each successful search. The result-row click looks up a
     * position in this list, so it must be the same list the adapter shows.
     */
    private List<PartEntity> dataList;
    private ListView data_Listview;
    private ImageView all_area_img, all_class_img, default_sort_img, selectedImg;
    private LinearLayout mTView;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Backing data for the popup, cleared each time the popup opens. In sort mode it holds maps
     * with the keys defaultId and default. In filter mode it holds PartParamsEntity rows: index 0
     * is the car row (id -1), index 1 is the brand row (id -2), and attribute rows follow from
     * index 2.
     */
    private List<Object> nameList = new ArrayList<>();

    private PartAdapter partAdapter;

    /**
     * 1 means the sort tab is open and 2 means the filter tab is open. This decides how
     * onItemClick(int, View) casts nameList entries and which tab setSelectionIcon highlights.
     */
    int selection = 0;

    /**
     * Position of the chosen sort option, passed to refreshData for the sort list. It is updated
     * whenever a sort option is clicked.
     */
    private int selectedItem1 = 1;
    /**
     * Passed to refreshData for the filter list. It stays 0 in this class.
     */
    private int selectedItem2 = 0;


    /**
     * Both come from the intent. typeName only shapes the search hint, while typeId is sent as
     * part_type_id and is omitted from the request when empty.
     */
    String typeName = "", typeId = "";


    private TextView selectedTxt;

    /**
     * Labels shown on the car row and the brand row of the filter popup, where "全部" means nothing
     * has been picked. showPopWindow replaces the car label with the default car's description
     * while it still reads "全部".
     */
    String tempSuitCartxt = "全部", tempBrandtxt = "全部";

    //查询标记
    boolean isSearch = false;

    /**
     * Both are taken from the last successful search response. typeMapList feeds the attribute
     * rows in getAttrParams, and brandMapList feeds the brand dialog in showBrands.
     */
    JSONArray typeMapList = new JSONArray(), brandMapList = new JSONArray();


    /**
     * Set by the brand dialog. Picking the leading "全部" entry sets it back to an empty string.
     */
    String item_brand_id = "";// 品牌ID
    /**
     * Starts as the default car's liyangId, or an empty string when there is no default car. It is
     * replaced by the model picked at the last step of the car chain.
     */
    String liyangId = "";// 车型ID
    /**
     * Text of jsonObject, mapping each attribute id to the chosen value, or to an empty string for
     * "全部". It is reset to an empty string whenever a new car is picked.
     */
    String key_parameter_json = "";// 属性值
    // 排序方式
    String defaultId = "2";


    /**
     * Collects brand, model, series, style year and sales name as the car chain advances. At the
     * last step these are joined into tempSuitCartxt.
     */
    MyCarInfo carInfo = new MyCarInfo();
    /**
     * Holds entries of the form "brand,letter" for CarBrandSelectDialog. It is cleared at the
     * start of each car chain and filled from the brand response.
     */
    private List<String> suitCars = new ArrayList<>();


    URLClientUtil clientUtil;

    /**
     * carConfigArr has four slots, one per car step: brand, "capitalType=series", style year and
     * sales name. getCarData reads the earlier slots to build the next request. tempAttrArr holds
     * the current label of each attribute row, indexed by the row's nameList position minus 2.
     */
    String[] carConfigArr, tempAttrArr;
    /**
     * Attribute rows parsed from typeMapList and kept between popup openings, so the filter popup
     * reuses them unless getAttrParams is asked to refresh.
     */
    ArrayList<PartParamsEntity> paramsEntities;
    MyCarInfo mDefaultCar;
    /**
     * Mutable source of key_parameter_json. It is set to null when a new car is picked and created
     * again on the next attribute choice.
     */
    JSONObject jsonObject = new JSONObject();
    // 历史搜索
    SharedPreferences preferences;
    /**
     * Stored history terms followed by a trailing "清除历史记录" entry whenever there is at least one
     * term. A tap on that last entry clears the history.
     */
    List<String> historyLst;
    HistoryAdapter historyAdapter;
    private ListView search_history_lstView;


    /**
     * One dialog shared by the brand list, the car steps and the attribute lists. Each use
     * replaces its items and its listener before calling show.
     */
    MyListDialog listDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // History must be loaded before initView, because the history adapter built there reads
        // historyLst at once. mDefaultCar must also be read first, since initView derives liyangId
        // from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_search);
        // History terms are stored under the string keys "1" to "10".
        preferences = getSharedPreferences("history_search", MODE_PRIVATE);
        clientUtil = new URLClientUtil();
        dataList = new ArrayList<>();

        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");

        mDefaultCar = MyApplication.getInstance().getmDefaultCar();

        initHistoryData();
        initView();

    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.back_ll);


        TextView tv = (TextView) findViewById(R.id.back_btn);
        tv.setText("找配件");
        back.setOnClickListener(this);

        search_btn = (ImageButton) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        search_edit = (TextView) findViewById(R.id.search_edit);
        search_edit.setHint("搜索" + typeName);

        // Shows the search results and is also the anchor view handed to SpinerPopWindow.
        data_Listview = (ListView) findViewById(R.id.data_Listview);

        all_area = (LinearLayout) findViewById(R.id.all_area);
        all_area_img = (ImageView) findViewById(R.id.all_area_img);

        all_class = (LinearLayout) findViewById(R.id.all_class);
        all_class_img = (ImageView) findViewById(R.id.all_class_img);

        default_sort = (LinearLayout) findViewById(R.id.default_sort);
        default_sort_img = (ImageView) findViewById(R.id.default_sort_img);


        all_area.setOnClickListener(this);
        all_class.setOnClickListener(this);
        default_sort.setOnClickListener(this);

        mTView = (LinearLayout) findViewById(R.id.mTView);
        // The popup reports row picks back to this activity through onItemClick(int, View).
        mSpinerPopWindow = new SpinerPopWindow(this, data_Listview);
        mSpinerPopWindow.setItemListener(this);


        // The result list and the history list share one row-click handler, which tells them apart
        // by adapter type.
        data_Listview.setOnItemClickListener(this);


        search_history_lstView = (ListView) findViewById(R.id.search_history_lstView);

        historyAdapter = new HistoryAdapter();
        search_history_lstView.setAdapter(historyAdapter);
        search_history_lstView.setOnItemClickListener(this);
        findViewById(R.id.canncel_ll).setOnClickListener(this);

        // Only two tabs stay visible. The first becomes the sort tab labelled "人气最高", and the
        // second becomes the filter tab.
        findViewById(R.id.default_sort).setVisibility(View.GONE);
        findViewById(R.id.division_line).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.all_area_txt)).setText("人气最高");


        ((TextView) findViewById(R.id.all_class_txt)).setText("筛选");




        listDialog = new MyListDialog(this, 0);

        liyangId = mDefaultCar != null ? mDefaultCar.getLiyangId() : "";

        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every Enter key event is hidden from the keyboard's IME and then checked for
                // searching. The return value is false, so the event still goes on to the view.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.d("-----", "============searchCoupon");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // onKey fires for both the key-down and the key-up of one Enter press. The
                    // first event starts the search and sets isSearch, which blocks the second;
                    // the key-up then clears isSearch, so each press searches once.
                    if (!TextUtils.isEmpty(search_edit.getText().toString().trim()) && !isSearch) {
                        if (!NetWorkUtil.isNetworkAvailable(SearchPartActivity.this)) {
                            showMsg("当前网络异常，请检查网络设置！");
                        } else {
                            isSearch = true;
                            searchPart(1, 20, typeId, search_edit.getText().toString().trim(), true);
                        }
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        isSearch = false;
                    }
                }
                return false;
            }
        });
    }

    private void showSpinWindow(boolean isFilter) {


        // Hands the current car and brand labels and the attribute labels to the popup before it
        // is shown. tempAttrArr is still null until attributes have been parsed once.
        mSpinerPopWindow.setConfig(tempSuitCartxt, tempBrandtxt, tempAttrArr);

        mSpinerPopWindow.setFilterVisible(isFilter);


        // The popup matches the width of the tab bar and drops down just below it.
        mSpinerPopWindow.setWidth(mTView.getWidth());
        mSpinerPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinerPopWindow.showAsDropDown(mTView);

        mSpinerPopWindow.setOnFilterClick(new AbstractSpinerAdapter.IOnClickFListener() {
            @Override
            public void onClick() {

            }
        });

        // A new dismiss listener is set on every opening. However the popup closes, the results
        // are cleared and the search reruns from page 1 with 20 items, using the current term and
        // filters.
        mSpinerPopWindow.setOnDismissClick(new AbstractSpinerAdapter.IOnDismissListener() {
            @Override
            public void onDismiss(boolean isConfirm) {
                dataList.clear();
                mSpinerPopWindow.isCache(true);
                searchPart(1, 20, typeId, search_edit.getText().toString().trim(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two tabs set selection before opening the popup, and setSelectionIcon and the popup
        // pick handler both depend on it.
        if (v == all_area) {
            selection = 1;
            showPopWindow(selection);
        } else if (v == all_class) {
            selection = 2;
            showPopWindow(selection);
        } else if (v == back) {
            finish();

        } else if (v == search_btn) {
            // An empty or blank term is ignored. The network is checked here and checked again
            // inside searchPart.
            if (!TextUtils.isEmpty(search_edit.getText().toString().trim())) {
                if (!NetWorkUtil.isNetworkAvailable(SearchPartActivity.this)) {
                    showMsg("当前网络异常，请检查网络设置！");
                } else {
                    searchPart(1, 20, typeId, search_edit.getText().toString().trim(), true);
                }
            }

        } else if (v.getId() == R.id.canncel_ll) {
            finish();
        }
    }


    void initParams(String name, int id, String valueName) {
        // Builds a filter row that holds one display value. Id -1 goes in at index 0 and id -2 at
        // index 1, so the car row must be inserted before the brand row; other ids build an entity
        // but add nothing.
        PartParamsEntity entity = new PartParamsEntity();
        entity.setAttrName(name);
        entity.setId(id);
        ArrayList<Object> values = new ArrayList<>();
        values.add(valueName);
        entity.setAttrValueList(values);
        if (id == -1) {
            nameList.add(0, entity);
        } else if (id == -2) {
            nameList.add(1, entity);
        }
    }


    private void getAttrParams(final String id, boolean isRefrash) {
        // Reuses the cached attribute rows when no refresh is asked for and a non-empty cache
        // exists. Otherwise it parses them again from typeMapList.
        if (!isRefrash && paramsEntities != null && paramsEntities.size() > 0) {
            nameList.addAll(paramsEntities);
            showSpinWindow(true);
            setSelectionIcon();
            mSpinerPopWindow.refreshData(nameList, 3, selectedImg, mTView, selectedTxt, selectedItem2);
        } else {
            // After a car is picked, the old car row at index 0 is swapped for one showing the new
            // label and the old attribute rows are dropped. Fresh rows are then parsed from the
            // latest typeMapList.
            if (isRefrash) {
                nameList.remove(0);
                initParams("适用车型", -1, tempSuitCartxt);
                nameList.removeAll(paramsEntities);
            }
            paramsEntities = PartParamsEntity.getPartParamsList2(typeMapList);
            nameList.addAll(paramsEntities);
            tempAttrArr = new String[paramsEntities.size()];
            for (int i = 0; i < paramsEntities.size(); i++) {
                // Each attribute label starts as its first value, or "全部" when it has none. For
                // values [x, y] the label becomes x.
                tempAttrArr[i] = paramsEntities.get(i).getAttrValueList().size() > 0 ? paramsEntities.get(i).getAttrValueList().get(0).toString() : "全部";
            }
            showSpinWindow(true);
            setSelectionIcon();
            mSpinerPopWindow.refreshData(nameList, 3, selectedImg, mTView, selectedTxt, selectedItem2);
        }
    }

    private void showPopWindow(int flag) {
        // The popup list is rebuilt from scratch each time a tab opens.
        nameList.clear();
        switch (flag) {
            case 1:
                String[] defualts = getResources().getStringArray(R.array.part_default);
                for (int i = 0; i < defualts.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    // Sort ids are 1-based positions in the part_default string array. Index 0
                    // gets "1", so the initial defaultId "2" points at the second entry.
                    map.put("defaultId", i + 1 + "");
                    map.put("default", defualts[i]);
                    nameList.add(map);
                }
                showSpinWindow(false);
                setSelectionIcon();
                mSpinerPopWindow.refreshData(nameList, 2, selectedImg, mTView, selectedTxt, selectedItem1);
                break;
            case 2:
                if (tempSuitCartxt.equals("全部")) {
                    // While no car has been picked, the car row shows the default car as
                    // "styleYear model brand series salesName". This is the same order the car
                    // chain uses for its label.
                    if (mDefaultCar != null) {
                        tempSuitCartxt = mDefaultCar.getStyleYear() + " " + mDefaultCar.getModel() + " " + mDefaultCar.getBrand() + " " + mDefaultCar.getSeries() + " " + mDefaultCar.getSalesName();
                        initParams("适用车型", -1, mDefaultCar.getStyleYear() + " " + mDefaultCar.getModel() + " " + mDefaultCar.getBrand() + " " + mDefaultCar.getSeries() + " " + mDefaultCar.getSalesName());
                    } else {
                        tempSuitCartxt = "全部";
                        initParams("适用车型", -1, "全部");
                    }
                } else {
                    initParams("适用车型", -1, tempSuitCartxt);
                }

                if (tempBrandtxt.equals("全部")) {
                    initParams("品牌", -2, "全部");
                } else {
                    initParams("品牌", -2, tempBrandtxt);
                }

                // Adds the attribute rows after the car and brand rows and then shows the filter
                // popup.
                getAttrParams(typeId, false);
                break;
        }
    }

    private void setSelectionIcon() {
        // Puts the open-arrow icon on the active tab and the closed-arrow icon on the other, and
        // picks the left or right popup background. It also records the active tab's icon and text
        // view, which refreshData receives.
        switch (selection) {
            case 1:
                all_area_img.setBackgroundResource(R.drawable.dropdown_so_icon);
                all_class_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
                mTView.setBackgroundResource(R.drawable.part_leftpoparea);
                ((TextView) findViewById(R.id.all_area_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
                selectedImg = all_area_img;
                selectedTxt = (TextView) findViewById(R.id.all_area_txt);
                break;
            case 2:
                all_area_img.setBackgroundResource(R.drawable.dropdown_sg_icon);
                all_class_img.setBackgroundResource(R.drawable.dropdown_so_icon);
                mTView.setBackgroundResource(R.drawable.part_rightpoparea);
                ((TextView) findViewById(R.id.all_class_txt)).setTextColor(getResources().getColor(R.color.bg_main_color));
                selectedImg = all_class_img;
                selectedTxt = (TextView) findViewById(R.id.all_class_txt);
                break;
        }
    }


    /**
     * 搜索配件列表
     */
    private void searchPart(final int currPage, final int pageSize, final String part_type_id, final String search_content, final boolean isRefrash) {

        // Every call starts from an empty result list and shows a loading dialog. The network is
        // checked first, and when it is down only a toast appears.
        if (!NetWorkUtil.isNetworkAvailable(SearchPartActivity.this)) {
            showMsg("当前网络异常，请检查网络设置！");
        } else {
            // Clears and notifies the adapter so that old results vanish while the request runs.
            dataList.clear();
            if (partAdapter != null) {
                partAdapter.notifyDataSetChanged();
            }
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    myDialog = new LoadingDialog(
                            SearchPartActivity.this, R.style.dialogNeed, "加载中...");
                    myDialog.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    // All parameters except sign go into one map, and then sign is computed from
                    // that map. Any parameter added after the sign line would not be covered by
                    // it.
                    HashMap<String, String> param = new HashMap<>();
                    RegionEntity regionEntity = MyApplication.getInstance()
                            .getCurrentRegion();
                    String regionId;
                    // Uses a fixed region id when the application has no current region.
                    if (regionEntity == null) {
                        regionId = "321";
                    } else {
                        regionId = regionEntity.getRegionId();
                    }
                    try {
                        // 除签名以外的参数添加完成以后，再添加sign参数
                        param.put("operate", "GET");
                        param.put("request_content", "search_goods");
                        param.put("city_id", regionId);

                        if (!TextUtils.isEmpty(part_type_id)) {
                            param.put("part_type_id", part_type_id);
                        }
                        // The request always carries is_first_search "1", the current filter
                        // fields and the sort id.
                        param.put("is_first_search", "1");
                        param.put("item_brand_id", item_brand_id);
                        param.put("liyang_id", liyangId);
                        param.put("key_parameter_json", key_parameter_json);
                        param.put("order_type", defaultId);
                        param.put("current_page_num", currPage + "");
                        param.put("page_size", pageSize + "");
                        param.put("search_content", search_content);
                        param.put("sign", StringUtil.getSignString(param, ""));

                    } catch (Exception ex) {

                    }
                    // Runs off the main thread. The raw response string is handed on to
                    // onPostExecute.
                    String resultStr = URLClientUtil.AccessWebUtil(param,
                            Constant.PartGoodsPrices);
                    System.out.println(resultStr);
                    return resultStr;
                }

                @Override
                protected void onPostExecute(String resultStr) {
                    // Code "0" shows the results, "90002" opens the login screen, and any other
                    // code shows the server message. Any parsing failure, including a null
                    // response, ends in the generic failure toast.
                    myDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            JSONObject resultData = jsonObject.getJSONObject("resultData");
                            JSONArray jsonArray = resultData.getJSONArray("items");
                            dataList = PartEntity.getPartEntity(jsonArray);
                            // Saves the type and brand data that later feed the filter popup's
                            // attribute and brand dialogs.
                            typeMapList = resultData.getJSONArray("typeMapList");

                            brandMapList = resultData.getJSONArray("brandMapList");

                            // A successful search switches the screen from history mode to results
                            // mode. It hides the history list and the search box and turns the
                            // title into a back control showing the searched term.
                            findViewById(R.id.search_coupon_body).setVisibility(View.VISIBLE);

                            findViewById(R.id.title1_ll).setVisibility(View.VISIBLE);

                            search_history_lstView.setVisibility(View.GONE);
                            findViewById(R.id.search_layout).setVisibility(View.GONE);
                            findViewById(R.id.canncel_ll).setVisibility(View.GONE);

                            findViewById(R.id.back_img).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.back_btn)).setText("返回");


                            ((TextView) findViewById(R.id.title1_txt)).setText(search_content);


                            if (dataList.size() > 0) {
                                data_Listview.setVisibility(View.VISIBLE);
                            } else {
                                data_Listview.setVisibility(View.GONE);
                            }

                            // The adapter is given the newly parsed list, which keeps it in step
                            // with dataList for the row clicks.
                            setAdapter(dataList);


                            // A term is added to the history only after a successful response.
                            saveHistorySearch(search_content);
                        } else if (code.equals("90002")) {
                            startActivity(new Intent(SearchPartActivity.this, LoginActivity.class));
                        } else {
                            showMsg(jsonObject.getString("message"));
                        }
                    } catch (Exception ex) {
                        showMsg("加载失败，请稍后重试");
                    }

                }
            }.execute();
        }
    }


    // 保存查询历史（去重，最多存10条记录）
    public void saveHistorySearch(String s) {
        // Returns without writing if any stored value already equals s. Otherwise the term is
        // stored under key size+1, so with three terms stored it is written as "4". Once ten terms
        // exist the new term is written to key "10", replacing that entry. historyLst is not
        // touched here.
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            if (map.get(key).equals(s)) {
                return;
            }
        }
        if (map.size() == 10) {
            preferences.edit().putString("10", s).commit();
        } else {
            preferences.edit().putString((map.size() + 1) + "", s)
                    .commit();
        }

    }


    @Override
    public void onItemClick(int pos, View view) {

        // In sort mode the clicked map gives the tab label and defaultId, and the search reruns
        // with the untrimmed field text.
        if (selection == 1) {
            HashMap<String, String> map = (HashMap<String, String>) nameList.get(pos);
            ((TextView) findViewById(R.id.all_area_txt)).setText(map.get("default"));
            defaultId = map.get("defaultId");
            selectedItem1 = pos;
            searchPart(1, 20, typeId, search_edit.getText().toString(), false);
        } else if (selection == 2) {
            // In filter mode the row id picks what happens. Id -1 starts the car chain, id -2
            // opens the brand list, and any other id opens that attribute's values. The clicked
            // row view is passed along and gets the chosen label.
            PartParamsEntity entity = (PartParamsEntity) nameList.get(pos);
            if (-1 == entity.getId()) {
                //车型
                currentViewPos = 0;
                // Starts the car chain again at step 0, with four empty config slots and cleared
                // lists. It then asks for the brand list.
                carConfigArr = new String[4];
                carDatas.clear();
                suitCars.clear();
                getCarData("品牌", "get_own_car_brands", "brand", view);
            } else if (-2 == entity.getId()) {
                //品牌
                showBrands(view);
            } else {
                //其它
                showOtherAttrs(pos, view);
            }
        }

    }


    /**
     * 区分在哪个选项上做出的选择(0:未选择，1:品牌，2:车系,3:车款)
     */
    int currentViewPos = 0;
    /**
     * Items for the current step's list dialog. Each is a map with itemName, plus itemId at the
     * model step.
     */
    List<Object> carDatas = new ArrayList<>();
    List<Map<String, String>> tempModel = new ArrayList<>();
    /**
     * Entries for the brand dialog. It is built once from brandMapList and reused, but emptied
     * whenever a car-step response succeeds, so showBrands then builds it again from the latest
     * data.
     */
    ArrayList<Object> brandList = new ArrayList<>();

    /**
     * 获取汽车品牌、车系、车款、车型数据
     */
    public void getCarData(final String title, String request_content, final String returnField, final View v) {

        // Builds the request for the step held in currentViewPos. Step 0 sends no car fields, step
        // 1 sends brand, step 2 adds series and capital_type, and step 3 also adds style_year. If
        // the slot the step needs is empty, it stops with a toast and sends nothing.
        carDatas.clear();
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", request_content));
        switch (currentViewPos) {
            case 1: {
                if (TextUtils.isEmpty(carConfigArr[0])) {
                    showMsg("请选择品牌");
                    return;
                }
                valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
            }
            break;
            case 2: {
                if (TextUtils.isEmpty(carConfigArr[1])) {
                    showMsg("请选择车系");
                    return;
                }
                valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
                try {
                    // A series entry "A=B" gives series B and capital_type A. If the entry has no
                    // "=", both pairs are left out.
                    valuePairs.add(new BasicNameValuePair("series", carConfigArr[1].split("=")[1]));
                    valuePairs.add(new BasicNameValuePair("capital_type", carConfigArr[1].split("=")[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {
                if (TextUtils.isEmpty(carConfigArr[2])) {
                    showMsg("请选择车款");
                    return;
                }
                valuePairs.add(new BasicNameValuePair("brand", carConfigArr[0]));
                valuePairs.add(new BasicNameValuePair("style_year", carConfigArr[2]));
                try {
                    valuePairs.add(new BasicNameValuePair("series", carConfigArr[1].split("=")[1]));
                    valuePairs.add(new BasicNameValuePair("capital_type", carConfigArr[1].split("=")[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature covers exactly the pairs added above, so it must be computed after the
        // switch.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Constant.OwnCarModelsServerUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("-========get brand", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                JSONObject resultData = jsonObject.getJSONObject("resultData");
                                JSONArray jsonArray = resultData.getJSONArray("items");

                                brandList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, String> map = new HashMap<>();
                                    switch (currentViewPos) {
                                        case 0:
                                            //品牌分组字母
                                            if (currentViewPos == 0) {
                                                String group;
                                                try {
                                                    group =
                                                            ((JSONObject) jsonArray.get(i)).getString("letter");
                                                } catch (Exception e) {
                                                    group = "#";
                                                }
                                            // For brand value X with letter B, the entry becomes
                                            // "X,B".
                                            suitCars.add(((JSONObject) jsonArray.get(i)).getString(returnField)+","+group);
                                            }
                                            break;
                                        case 1:
                                            try {
                                                map.put("itemName", ((JSONObject) jsonArray.get(i)).getString("capitalType") + "=" + ((JSONObject) jsonArray.get(i)).getString(returnField));
                                            } catch (Exception e) {

                                            }
                                            break;
                                        case 2:
                                            try {
                                                map.put("itemName", ((JSONObject) jsonArray.get(i)).getString(returnField));
                                            } catch (Exception e) {

                                            }
                                            break;
                                        case 3:
                                            map.put("itemId", ((JSONObject) jsonArray.get(i)).getString("liyangId"));
                                            map.put("itemName", ((JSONObject) jsonArray.get(i)).getString(returnField));
                                            Map<String, String> modelMap = new HashMap<>();
                                            modelMap.put("model", ((JSONObject) jsonArray.get(i)).getString("model"));
                                            modelMap.put("saleName", ((JSONObject) jsonArray.get(i)).getString(returnField));
                                            modelMap.put("modleId", ((JSONObject) jsonArray.get(i)).getString("modelId"));
                                            tempModel.add(modelMap);
                                            break;
                                    }
                                    // Maps left empty, which covers all of step 0 and any failed
                                    // parse, are not added to carDatas.
                                    if (!map.isEmpty()) {
                                        carDatas.add(map);
                                    }
                                }

                                // The brand step uses the grouped brand dialog and every later
                                // step uses listDialog. A brand pick keeps the text before the
                                // comma, stores it in slot 0, moves to step 1 and fetches the
                                // series.
                                if (currentViewPos == 0) {
                                    brandSelectDialog = new CarBrandSelectDialog(SearchPartActivity.this, suitCars);
                                    brandSelectDialog.setItemListener(new CarBrandSelectDialog.ListOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            carInfo.setBrand(suitCars.get(pos).split(",")[0]);
                                            carConfigArr[currentViewPos] = suitCars.get(pos).split(",")[0];
                                            currentViewPos = 1;
                                            getCarData("车系", "get_own_car_series", "series", v);
                                        }
                                    });
                                    brandSelectDialog.show();
                                } else {
                                    showSelectionDialog(title, currentViewPos, v);
                                }
                            } else if (code.equals("90002")) {
                                startActivity(new Intent(SearchPartActivity.this, LoginActivity.class));
                            } else {
                                showMsg(jsonObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            // Parse errors and network failures are only logged, and no chain
                            // dialog opens.
                            Log.d("--------", ex.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("erro", msg);
                    }
                });
    }

    CarBrandSelectDialog brandSelectDialog;

    public void showSelectionDialog(String title, int tag, final View v) {
        // Each pick stores its value in the slot for the current step, moves currentViewPos
        // forward and fetches the next step. Only the model step finishes the chain.
        listDialog.setConfig(title, carDatas, 0.8, 0.7);
        listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {

                switch (currentViewPos) {
                    case 0:
                        //品牌
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(pos)).get("itemName");
                        currentViewPos = 1;
                        getCarData("车系", "get_own_car_series", "series", v);
                        break;
                    case 1:
                        //车系
                        carInfo.setModel(((String) ((Map) carDatas.get(pos)).get("itemName")).split("=")[0]);
                        carInfo.setSeries(((String) ((Map) carDatas.get(pos)).get("itemName")).split("=")[1]);
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(pos)).get("itemName");
                        currentViewPos = 2;
                        getCarData("车款", "get_own_car_style_years", "styleYear", v);
                        break;
                    case 2:
                        //车款
                        carInfo.setStyleYear((String) ((Map) carDatas.get(pos)).get("itemName"));
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(pos)).get("itemName");
                        currentViewPos = 3;
                        getCarData("车型", "get_own_car_models", "salesName", v);

                        break;
                    case 3:
                        //车型
                        carInfo.setSalesName((String) ((Map) carDatas.get(pos)).get("itemName"));
                        // liyangId becomes the picked model's liyangId, which the next search
                        // sends as liyang_id.
                        liyangId = (String) ((Map) carDatas.get(pos)).get("itemId");
                        carConfigArr[currentViewPos] = (String) ((Map) carDatas.get(pos)).get("itemName");
                        tempSuitCartxt = carInfo.getStyleYear() + " " + carInfo.getModel() + " " + carInfo.getBrand() + " " + carInfo.getSeries() + " " + carInfo.getSalesName();
                        ((TextView) v).setText(tempSuitCartxt);
                        // A new car cancels all attribute choices. getAttrParams then rebuilds the
                        // attribute rows from the most recent typeMapList and resets their labels.
                        jsonObject = null;
                        key_parameter_json = "";
                        getAttrParams(typeId, true);
                        break;
                }
            }
        });
        listDialog.show();
    }

    /**
     * 显示品牌选择框
     */
    void showBrands(final View v) {

        // Picking a brand only updates the label and item_brand_id. The search reruns when the
        // popup closes.
        if (brandList != null && brandList.size() > 0) {
            listDialog.setConfig("品牌", brandList, 0.8, 0.7);
            listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
                @Override
                public void onItemClick(int pos2) {
                    // 品牌ID
                    tempBrandtxt = (String) ((HashMap) brandList.get(pos2)).get("brandName");
                    item_brand_id = (String) ((HashMap) brandList.get(pos2)).get("id");
                    ((TextView) v).setText(tempBrandtxt);
                }
            });
            listDialog.show();
        } else {
            try {
                // The leading "全部" entry has an empty id, so picking it clears the brand filter.
                Map<String, String> all = new HashMap<>();
                all.put("id", "");
                all.put("brandName", "全部");

                brandList.add(all);

                for (int i = 0; i < brandMapList.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", ((JSONObject) brandMapList.get(i)).getString("brandId"));
                    map.put("brandName", ((JSONObject) brandMapList.get(i)).getString("brandName"));
                    brandList.add(map);
                }

                listDialog.setConfig("品牌", brandList, 0.8, 0.7);
                listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos2) {
                        // 品牌ID
                        tempBrandtxt = (String) ((HashMap) brandList.get(pos2)).get("brandName");
                        item_brand_id = (String) ((HashMap) brandList.get(pos2)).get("id");
                        ((TextView) v).setText(tempBrandtxt);
                    }
                });
                listDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示其它属性
     */
    void showOtherAttrs(final int pos, final View v) {
        // Lists the values of the attribute row at position pos in nameList.
        listDialog.setConfig(((PartParamsEntity) nameList.get(pos)).getAttrName(), ((PartParamsEntity) nameList.get(pos)).getAttrValueList(), 0.8, 0.7);
        listDialog.setItemListener(new MyListDialog.ListOnItemSelectListener() {
            @Override
            public void onItemClick(int pos2) {
                String attrArr = ((PartParamsEntity) nameList.get(pos)).getAttrValueList().get(pos2).toString();
                // Attribute rows start at nameList index 2, so row 2 writes tempAttrArr[0].
                tempAttrArr[pos - 2] = attrArr;
                // The value is stored under the attribute's id as a string key, with "全部" stored
                // as an empty string. For attribute id 7, picking X gives {"7":"X"} and picking
                // "全部" gives {"7":""}.
                if (!attrArr.equals("全部")) {
                    try {
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                        jsonObject.put(((PartParamsEntity) nameList.get(pos)).getId() + "", attrArr);
                        key_parameter_json = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                        jsonObject.put(((PartParamsEntity) nameList.get(pos)).getId() + "", "");
                        key_parameter_json = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((TextView) v).setText(attrArr);
            }
        });
        listDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // In the history list, the last row is the clear entry appended by initHistoryData.
        // Tapping it wipes both the stored terms and the list; any other row fills in the term and
        // searches for it.
        if (parent.getAdapter() instanceof HistoryAdapter) {

            if (pos + 1 == historyLst.size()) {
                preferences.edit().clear().commit();
                historyLst.clear();
                historyAdapter.notifyDataSetChanged();
            } else {
                search_edit.setText(historyLst.get(pos));
                searchPart(1, 20, typeId, historyLst.get(pos), false);
            }

        } else {

            // A result row opens the detail screen with that part's priceId, but only while the
            // network is available.
            if (!NetWorkUtil.isNetworkAvailable(SearchPartActivity.this)) {
                showMsg("当前网络异常，请检查网络设置！");
            } else {
                Intent intent = new Intent(SearchPartActivity.this, PartDetailActivity.class);
                intent.putExtra("priceId", dataList.get(pos).getPriceId());
                startActivity(intent);
            }
        }

    }


    private void setAdapter(List<PartEntity> mData) {
        // The adapter is created once. Each call gives it the new list and attaches it to the
        // result list again.
        if (null == partAdapter) {
            partAdapter = new PartAdapter(
                    SearchPartActivity.this);
        }
        partAdapter.setDataList(mData);

        data_Listview.setAdapter(partAdapter);
        partAdapter.notifyDataSetChanged();
    }

    private void showMsg(String message) {
        Toast.makeText(SearchPartActivity.this, message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initHistoryData() {
        // Terms are added in the order the preferences map iterates, which is not tied to their
        // numeric keys. The clear entry is added only when there is at least one term.
        historyLst = new ArrayList<>();
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            historyLst.add(map.get(key));
        }
        if (historyLst.size() != 0) {
            historyLst.add("清除历史记录");
        }

    }


    /**
     * Shows historyLst directly, so changes to that list appear after notifyDataSetChanged. Row
     * views are reused through a ViewHolder stored as the view's tag.
     */
    class HistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public HistoryAdapter() {
            this.mInflater = (LayoutInflater)
                    SearchPartActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return historyLst.size();
        }

        @Override
        public Object getItem(int i) {
            return historyLst.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle. A recycled view
            // already carries its holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            String name = (String) getItem(i);
            holder.mTextView.setText(name);

            return convertView;
        }

        class ViewHolder {
            public TextView mTextView;
        }
    }
}
