/*
 * Runs a search screen with two states: a history list with a category dropdown and query box, and
 * a result view whose title shows the chosen category and query. Picking a category from the popup
 * menu sets my_search_category and the input hint. A search can start from the search text, the
 * Enter key or a history row; it puts the matching result fragment into
 * R.id.coupon_fragment_layout, switches to the result state, then records the query in the
 * "history_search" preferences and reloads the list. isResultUI tracks which state is showing, so
 * Back leaves the results before it finishes the activity.
 */
package com.belleren.baoyanghui.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.fragment.CouponSearchFragment;
import com.belleren.baoyanghui.ui.fragment.HomeBottomFragment;
import com.belleren.baoyanghui.ui.fragment.PartSearchFragment;
import com.belleren.baoyanghui.ui.fragment.StationSearchFragment;
import com.belleren.baoyanghui.ui.fragment.StoreSearchFragment;
import com.belleren.baoyanghui.ui.fragment.TecSearchFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search)
public class HomeSearchActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Category codes held in my_search_category; onItemClick maps popup positions 0 to 5 onto
     * these six values and assigns nothing else, so search() never reaches its default branch.
     */
    private static final int SEARCH_COUPON = 2;
    private static final int SEARCH_STORE = 3;
    private static final int SEARCH_Gas_Station = 4;
    private static final int SEARCH_Parking = 5;
    private static final int SEARCH_PART = 6;
    private static final int SEARCH_TEC = 7;

    @ViewInject(R.id.search_history_lstView)
    private ListView historyListView;
    private PopupWindow popMenu;

    @ViewInject(R.id.result_body)
    private LinearLayout fragmentLayout;

    @ViewInject(R.id.title_txt)
    private TextView tilteTxt;
    @ViewInject(R.id.search_txt)
    private TextView searchTxt;
    @ViewInject(R.id.search_edit)
    private EditText searchEdit;

    @ViewInject(R.id.search_layout)
    private RelativeLayout searchTitleLayout;
    @ViewInject(R.id.menu_txt)
    private TextView menuName;
    @ViewInject(R.id.menu_layout)
    private LinearLayout menuLayout;

    /**
     * Starts as coupon search, so a query made before any menu choice goes to
     * CouponSearchFragment.
     */
    private int my_search_category = SEARCH_COUPON;
    /**
     * True while the result view is shown; showResultUI sets it, showSearchUI clears it and
     * onBackPressed reads it.
     */
    private boolean isResultUI = false;
    /**
     * Stored queries, followed by the clear-history label as the final element when at least one
     * query exists; the history click handler relies on that label being last.
     */
    private List<String> historyData;
    SharedPreferences preferences;

    @OnClick(R.id.search_txt)
    public void search(View view) {
        search();
    }

    @OnClick(R.id.menu_layout)
    public void searchMenu(View v) {
        // A new list and popup are built on every tap; popMenu keeps the latest one so onItemClick
        // can dismiss it.
        ListView menuList = new ListView(this);
        String[] menu = getResources().getStringArray(R.array.search_category);
        menuList.setAdapter(new ArrayAdapter(this, R.layout.list_textview_item,
                menu));
        menuList.setOnItemClickListener(this);
        // The popup is 30% of the display width, e.g. 216 px on a 720 px wide screen, and its
        // height wraps the menu items.
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.3);
        popMenu = new PopupWindow(menuList, width, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        popMenu.setOutsideTouchable(true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.mycoupon_tab_center_btn));
        popMenu.showAsDropDown(v);
    }

    @Override
    public void onBackPressed() {
        // In the result state Back only restores the search state; otherwise the activity closes.
        if (isResultUI) {
            showSearchUI();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which uses the injected views.
        ViewUtils.inject(this);
        initView();
        addBottomFragment();

    }

    private void initView() {
        initHistoryData();
        // item所在listViw的点击事件
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the clear label added by initHistoryData, e.g. with two stored
                // queries the list has three rows and position 2 clears; clearing empties the
                // preferences file, the list and the adapter.
                if (position + 1 == historyData.size()) {
                    preferences.edit().clear().commit();
                    historyData.clear();
                    historyListView.setAdapter(null);
                } else {
                    // Any other row runs that stored query again under the currently selected
                    // category.
                    searchEdit.setText(historyData.get(position));
                    search();
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key: hide the keyboard and search
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                // Returning false leaves every key event, Enter included, to the EditText's normal
                // handling.
                return false;
            }
        });
    }

    /**
     * Stores a query under one of the string keys "1" to "10": an exact duplicate of any stored
     * value is ignored, otherwise the key is the entry count plus one, e.g. 3 stored entries give
     * key "4".
     */
    public void saveHistorySearch(String saveData) {
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        Iterator<String> it = map.keySet().iterator();
        String key = null;
        while (it.hasNext()) {
            key = it.next().toString();
            // The comparison is exact, so queries that differ only in surrounding spaces are kept
            // as separate entries.
            if (map.get(key).equals(saveData)) {
                return;
            }
        }
        // at most 10 entries; when full, the last slot is overwritten
        if (map.size() == 10) {
            // With 10 entries, each new query replaces the value under "10", so entries 1 to 9
            // stay fixed.
            preferences.edit().putString(10 + "", saveData).commit();
        } else {
            preferences.edit().putString((map.size() + 1) + "", saveData).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds historyData and a new adapter from every stored value, in the map's iteration
     * order. It also assigns preferences, so it must run before any history click or
     * saveHistorySearch; onCreate ensures this through initView.
     */
    private void initHistoryData() {
        historyData = new ArrayList<String>();
        preferences = getSharedPreferences("history_search", MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) preferences.getAll();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            historyData.add(map.get(key));
        }
        // The clear label is added only when something is stored, so an empty history shows no
        // rows at all.
        if (historyData.size() != 0) {
            historyData.add("清除历史记录");
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.list_textview_item, historyData);
        historyListView.setAdapter(adapter);
    }

    private void search() {
        // Blank or whitespace-only input does nothing: no fragment, no state change and nothing
        // saved.
        if (!searchEdit.getText().toString().trim().isEmpty()) {
            switch (my_search_category) {
                case SEARCH_COUPON:
                    CouponSearchFragment couponFragment = new CouponSearchFragment();
                    couponFragment.setArguments(searchEdit.getText().toString());
                    // Each branch replaces whatever result fragment the container held, so only
                    // the latest search is shown.
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, couponFragment).commit();
                    break;
                case SEARCH_STORE:
                    StoreSearchFragment storeFragment = new StoreSearchFragment();
                    storeFragment.setArguments(searchEdit.getText().toString());
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, storeFragment).commit();
                    break;
                case SEARCH_Gas_Station:
                    StationSearchFragment stationFragment = new StationSearchFragment();
                    // Gas station and parking searches both use StationSearchFragment and differ
                    // only in the suffix appended to the query text.
                    stationFragment.setArguments(searchEdit.getText().toString() + "加油站");
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, stationFragment).commit();
                    break;
                case SEARCH_Parking:
                    StationSearchFragment stationFragment2 = new StationSearchFragment();
                    stationFragment2.setArguments(searchEdit.getText().toString() + "停车场");
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, stationFragment2).commit();
                    break;
                case SEARCH_PART:
                    PartSearchFragment partFragment = new PartSearchFragment();
                    partFragment.setArguments(searchEdit.getText().toString());
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, partFragment).commit();
                    break;
                case SEARCH_TEC:
                    TecSearchFragment tecSearchFragment = new TecSearchFragment();
                    tecSearchFragment.setArguments(searchEdit.getText().toString());
                    getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout, tecSearchFragment).commit();
                    break;
                default:
                    break;
            }
            showResultUI();
            // The untrimmed text is saved, while the emptiness check and the title use the trimmed
            // form; reloading here makes the new entry visible when the user returns to the search
            // state.
            saveHistorySearch(searchEdit.getText().toString());
            initHistoryData();

        }
    }

    private void addBottomFragment() {
        HomeBottomFragment bottomFragment = new HomeBottomFragment();
        bottomFragment.setArguments(HomeSearchActivity.class, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.coupon_fragment_layout2, bottomFragment).commit();
    }

    private void showResultUI() {
        isResultUI = true;
        historyListView.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);
        tilteTxt.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.INVISIBLE);
        searchTitleLayout.setVisibility(View.INVISIBLE);
        // The title is the category label, a colon and the trimmed query, taken from menuName's
        // current text; until a menu item is chosen that is whatever the layout gives it.
        tilteTxt.setText(menuName.getText() + ":" + searchEdit.getText().toString().trim());
        searchTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showResultUI by visibility only: the result fragment stays attached inside its
     * hidden container and the query stays in the edit box.
     */
    private void showSearchUI() {
        isResultUI = false;
        historyListView.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        tilteTxt.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        searchTitleLayout.setVisibility(View.VISIBLE);
        searchTxt.setVisibility(View.VISIBLE);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions outside 0 to 5 leave the category and hint unchanged but blank the menu label.
        String menu_name = "";
        switch (position) {
            case 0:
                my_search_category = SEARCH_COUPON;
                menu_name = "找优惠";
                searchEdit.setHint("搜索优惠标题");
                break;
            case 1:
                my_search_category = SEARCH_STORE;
                menu_name = "找门店";
                searchEdit.setHint("搜索门店标题");
                break;
            case 2:
                my_search_category = SEARCH_Gas_Station;
                menu_name = "加油站";
                searchEdit.setHint("搜索加油站标题");
                break;
            case 3:
                my_search_category = SEARCH_Parking;
                menu_name = "停车场";
                searchEdit.setHint("搜索停车场标题");
                break;
            case 4:
                my_search_category = SEARCH_PART;
                menu_name = "找配件";
                searchEdit.setHint("搜索找配件标题");
                break;
            case 5:
                my_search_category = SEARCH_TEC;
                menu_name = "找技师";
                searchEdit.setHint("搜索找技师标题");
                break;
            default:
                break;
        }
        menuName.setText(menu_name);
        popMenu.dismiss();
    }
}
