/*
 * Lets the user pick a city in two steps: it fetches the area list from the region server once,
 * shows the areas, and on a tap redraws the same list with that area's cities. The string field
 * Tag and the static itemPosition are the shared state: the click listener sets them and the inner
 * adapter reads them to choose its row count and row text. Picking a city stores it on the
 * application object and, when the screen was opened with from equal to "MainActivity", also saves
 * it to shared preferences before closing. Taps only work once the request has filled list and
 * attached the adapter.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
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
import com.belleren.baoyanghui.entity.MainCityEntity;
import com.belleren.baoyanghui.entity.MainRegionEntity;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.util.BitmapHelp;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：   城市选择页面（先选区域，再选城市）
 */
@ContentView(R.layout.activity_region)
public class MainRegionActivity extends BaseActivity {

    @ViewInject(R.id.title1_txt)
    private TextView title;

    /**
     * Mode of the list: "are" while areas are shown and "city" once an area has been picked; the
     * shown code never sets it back to "are".
     */
    private String Tag = "are";

    /**
     * Index of the area picked in the first step; the adapter reads it in city mode to find which
     * area's cities to show.
     */
    static int itemPosition;

    @OnClick(R.id.back_btn)
    public void back(View v) {
        finish();
    }
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // The "from" extra decides whether a picked city is also saved to shared preferences
        // below.
        from = getIntent().getExtras().getString("from");
        loadListView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // First tap: the mode and itemPosition are set before notifyDataSetChanged so the
                // adapter already counts the chosen area's cities; for example, tapping an area at
                // position 2 that has 5 cities redraws 5 rows.
                if (Tag.equals("are")) {
                    Tag = "city";
                    itemPosition = position;
                    mainRegionAdapter.notifyDataSetChanged();
                    citys = list.get(position).getCitys();

                } else {
                    // Second tap: position indexes citys, which holds the same list the adapter is
                    // drawing for the chosen area.
                    MyApplication.getInstance().setCity(citys.get(position).getRegionName());
                    MyApplication.getInstance().setCityId(citys.get(position).getRegionId());
                    if (!TextUtils.isEmpty(from) && from.equals("MainActivity")) {
                        RegionEntity region = new RegionEntity();
                        region.setRegionId(citys.get(position).getRegionId());
                        region.setRegionName(citys.get(position).getRegionName());
                        // Only id and name are set on the new entity; the four keys are written
                        // through separate editors, each with its own synchronous commit, and "+
                        // ''" turns the region type into a string.
                        SharedPreferences preferences = getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE);
                        preferences.edit().putString("regionId", region.getRegionId()).commit();
                        preferences.edit().putString("regionName", region.getRegionName ()).commit();
                        preferences.edit().putString("regionType", region.getRegionType () + "").commit();
                        preferences.edit().putString("parentId", region.getParentId ()).commit();
                        MyApplication.getInstance().setCurrentRegion(region);
                    }

                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @ViewInject(R.id.region_list)
    private ListView listView;
    private List<MainRegionEntity> list;
    private MainRegionAdapter mainRegionAdapter;
    List<MainCityEntity> citys;

    /**
     * Builds the POST body: the two request pairs are signed first, and the sign is added after,
     * so it is not part of the signed set.
     */
    private void loadListView() {
        List<NameValuePair> mparams = new ArrayList<NameValuePair>();
        mparams.add(new BasicNameValuePair("operate", "GET"));
        mparams.add(new BasicNameValuePair("request_content", "get_select_citys"));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter(mparams);
        requestParams.addBodyParameter("sign", StringUtil.getSignString(mparams, ""));

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.RegionServerUrl, requestParams,
                new RequestCallBack<String>() {

                    // Created in onStart and dismissed on every exit of onFailure and onSuccess.
                    LoadingDialog myDialog;

                    @Override
                    public void onStart() {
                        super.onStart();

                        myDialog = new LoadingDialog(MainRegionActivity.this, R.style.dialogNeed,
                                "提交中...");
                        myDialog.show();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showMsg("网络未连接");
                        myDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        Log.d("----------------MainRegion", response.result);

                        try {

                            JSONObject jsonObject = new JSONObject(response.result);
                            String code = jsonObject.getString("code");
                            jsonObject.getString("message");

                            // Code "0" means success, "90002" sends the user to login, and any
                            // other code shows the server's message.
                            if (code.equals("0")) {

                                JSONArray result = jsonObject.getJSONArray("resultData");
                                // The loop body converts the whole array on every pass, so the
                                // list after the last pass is the same as after the first; an
                                // empty resultData skips the loop and leaves no adapter on the
                                // list view.
                                for (int i = 0; i < result.length(); i++) {

                                    list = MainRegionEntity.toMainRegionInfo(result);
                                    setAdapter(list);

                                }
                            }else if(code.equals("90002")){
                                startActivity(new Intent(MainRegionActivity.this, LoginActivity.class));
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
     * The first call creates the adapter and attaches it; later calls only swap the data and
     * redraw.
     */
    private void setAdapter(List<MainRegionEntity> list) {
        if (mainRegionAdapter == null) {
            mainRegionAdapter = new MainRegionAdapter(this);
            mainRegionAdapter.setDataList(list);
            listView.setAdapter(mainRegionAdapter);
            mainRegionAdapter.notifyDataSetChanged();
        } else {
            mainRegionAdapter.setDataList(list);
            mainRegionAdapter.notifyDataSetChanged();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Rows come from the outer activity's Tag and itemPosition, so this adapter only works as an
     * inner class of the activity.
     */
    class MainRegionAdapter extends BaseAdapter {
        private Context mContext;
        private List<MainRegionEntity> dataList;
        private BitmapUtils bitmapUtils;
        private LayoutInflater inflater;

        public MainRegionAdapter(Context mContext) {
            this.mContext = mContext;
            bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
            inflater = LayoutInflater.from(mContext);
        }

        public void setDataList(List<MainRegionEntity> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {

            // In city mode the count is the chosen area's city count, otherwise the number of
            // areas.
            return Tag.equals("city") ? dataList.get(itemPosition).getCitys().size() : dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are unused; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convereView, ViewGroup viewGroup) {

            ViewHolder hold;
            // Rows are reused through the ViewHolder stored in the view's tag, so findViewById
            // runs only for newly inflated rows.
            if (convereView == null) {
                hold = new ViewHolder();
                convereView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                hold.regionNameText = (TextView) convereView.findViewById(android.R.id.text1);
                convereView.setTag(hold);
            } else {
                hold = (ViewHolder) convereView.getTag();
            }
            if (Tag.equals("are")) {
                hold.regionNameText.setText(dataList.get(i).getArea());
            } else if (Tag.equals("city")) {
                hold.regionNameText.setText(dataList.get(itemPosition).getCitys().get(i).getRegionName());
            }
            // Size, padding and colour are set on every bind, so reused rows keep the same look in
            // both modes.
            hold.regionNameText.setTextSize(20);
            hold.regionNameText.setPadding(30, 0, 0, 0);
            hold.regionNameText.setTextColor(mContext.getResources().getColor(android.R.color.black));

            return convereView;
        }

        private class ViewHolder {
            TextView regionNameText;
        }
    }
}
