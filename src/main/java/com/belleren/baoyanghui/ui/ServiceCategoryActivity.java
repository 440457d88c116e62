/*
 * Lets the user pick maintenance and service items for a car, then passes the selection to a
 * comparison screen, an order screen or a parts screen. onCreate reads the car, store and order
 * extras and starts loadMaintenance; initLeftData runs only from loadMaintenance's response, so
 * maintenance types always load before service categories. Both stages fill leftDataLsit (left
 * categories, with the maintenance entry under id "0"), rightDataMap (items per left id) and
 * kindList (gallery tabs). The click handlers, the search box, the recommend menu and the Broad
 * receiver all read and change these same maps in place. Selection lives in each item map's
 * "state" and "serviceNum" values, which constructDataParams turns into request strings.
 */
package com.belleren.baoyanghui.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.entity.OrderItems;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.entity.RecommendPart;
import com.belleren.baoyanghui.entity.RegionEntity;
import com.belleren.baoyanghui.entity.ServiceInfo;
import com.belleren.baoyanghui.entity.StoreDetailInfo;
import com.belleren.baoyanghui.service.StoreService;
import com.belleren.baoyanghui.ui.adapter.GalleryAdapter;
import com.belleren.baoyanghui.ui.adapter.ServiceCategoryLeftAdapter;
import com.belleren.baoyanghui.ui.adapter.ServiceCategoryRightAdapter;
import com.belleren.baoyanghui.ui.widget.ServiceGallery;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_service_category)
public class ServiceCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.service_category_left_listview) private ListView left_listview;
    @ViewInject(R.id.service_category_right_listview) private ListView right_listview;
    @ViewInject(R.id.search_edit) private EditText search_edit;
    @ViewInject(R.id.search_remove_btn) private ImageButton search_remove_btn;
    
    /**
     * Created anew each time the recommend button opens the menu; onItemClick dismisses it after
     * handling a choice.
     */
    private PopupWindow popMenu;
    private LoadingDialog myDialog;
    
    /**
     * Left-hand categories. Each map holds id, name, iconId, state ("true" marks the highlighted
     * row) and selectNum, a count of selected items shown on that row. When maintenance items
     * exist, the first entry has id "0" and stands for maintenance.
     */
    ArrayList<Map<String,String>> leftDataLsit;
	/**
	 * Being a TreeMap, it iterates keys in string order, e.g. "0", "12", "3". Under "0" it mixes
	 * group header rows (empty id and state) with leaf rows of type "maintain"; the other keys
	 * hold rows of type "service".
	 */
	TreeMap<String, ArrayList<Map<String,String>>> rightDataMap;  //以某一左侧ID为关键字，后面存放此ID下的所有可选服务
    ServiceCategoryLeftAdapter leftAdapter;
    ServiceCategoryRightAdapter rightAdapter;
    
    String service;
    /**
     * Index of the current gallery tab. notifyRightData compares it with each maintenance row's
     * galleryId, and toLeft and toRight move it.
     */
    int kindIndex;
    /**
     * Id of the left row chosen outside search; "0" means the maintenance entry. The search box
     * restores this choice when it is emptied.
     */
    String selectedLeftId="0";
    GalleryAdapter galleryAdpter;
    ServiceGallery gallery;
    String car_mileage;
    
    /**
     * Rebuilt by each text search. These hold the same map objects as rightDataMap and
     * leftDataLsit, so a state change made while searching also changes the original rows.
     */
    Map<String, ArrayList<Map<String,String>>> tempRightDataMap;
    ArrayList<Map<String,String>> tempRightDataList;
    ArrayList<Map<String,String>> tempLeftDataLsit;
    String tempSelectedLeftId="";
    MyCarInfo carInfo;
    String tempgalleryId;
    StoreDetailInfo storeDetailInfo;
    OrdersInfo ordersInfo;
    /**
     * Gallery tabs built from the top-level maintenance types. Each map has id (its position as a
     * string), itemName, state and num, the last counting the selected items under that tab.
     */
    ArrayList<Map<String,String>> kindList = new ArrayList<Map<String,String>>();
    /**
     * Set false when the car model has no maintenance items. Left position 0 means the maintenance
     * entry only while this is true.
     */
    boolean hasMaintenance=true;
    private int serviceNum;
    /**
     * Reused lists that loadKindRight clears and refills in place before handing them to the right
     * adapter.
     */
    ArrayList<Map<String,String>> childKindList = new ArrayList<Map<String,String>>();
    ArrayList<Map<String,String>> tempchildKindList = new ArrayList<Map<String,String>>();
  
    /**
     * Item ids from the recommend request. searchData mode 2 selects each row whose id is in this
     * list.
     */
    ArrayList<String> recommendItems = new ArrayList<String>();
    /**
     * The extras are read before initView because initView checks storeDetailInfo and ordersInfo.
     * carInfo must be present, since loadMaintenance reads its model id. The receiver registered
     * last is removed in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        
        service = getIntent().getStringExtra("service");
        leftDataLsit = new ArrayList<Map<String,String>>();
        rightDataMap = new TreeMap<String, ArrayList<Map<String,String>>>();
        carInfo = (MyCarInfo) getIntent().getExtras().get("carInfo");
        ordersInfo = (OrdersInfo) getIntent().getSerializableExtra("ordersInfo");
        if (ordersInfo != null) {
        }
        car_mileage = getIntent().getStringExtra("car_mileage");
        
        // If reading or casting the store extra fails, storeDetailInfo falls back to null, which
        // later means no store was chosen.
        try {
            storeDetailInfo = (StoreDetailInfo) getIntent().getSerializableExtra("storeDetailInfo");
        } catch (Exception e) {
             storeDetailInfo = null;
        }
                
        initView();
        //加载数据
        loadMaintenance();
        initEvent();  
        
        // Broad applies the count changes that searchData sends under this action to the left rows
        // and the gallery tabs.
        broad = new Broad();
        IntentFilter filter = new IntentFilter("com.belleren.baoyanghui.updateCategoryNum");
        registerReceiver(broad, filter);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Needs a non-empty kindList and a "0" list in rightDataMap, because loadKindRight(0, true)
     * reads both right away. Callers check that gallery is null first, so the setup runs once.
     */
    private void initMaintenKind() {
        gallery = (ServiceGallery) this.findViewById(R.id.gallery);
        galleryAdpter = new GalleryAdapter(this, kindList);
        gallery.setAdapter(galleryAdpter);
        if(rightAdapter == null){
        	rightAdapter = new ServiceCategoryRightAdapter(this);
        }
        gallery.setRightAdapter(rightAdapter);
        gallery.setSelection(0);
        gallery.setCallbackDuringFling(false);  
        gallery.setAnimationDuration(300);
        gallery.setUnselectedAlpha(0.7f);
        // Selecting a tab sets only that tab's state to "true" and the rest to "false", refreshes
        // the tab strip, then reloads the right list for the tab.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((GalleryAdapter) parent.getAdapter()).setSelectedTab(position);
				
				for(int i=0;i<kindList.size();i++){
					if(i == position){
						kindList.get(position).put("state", "true");
					}else{
						kindList.get(i).put("state", "false");
					}
				}
				
				galleryAdpter.notifyDataSetChanged();

				loadKindRight(position,false);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        // Fills the right list for the first tab at once, without waiting for a selection event.
        loadKindRight(0,true);
		if(rightAdapter == null){
        	rightAdapter = new ServiceCategoryRightAdapter(this);
        }
        gallery.setRightAdapter(rightAdapter);
	}
	/**
	 * Keeps the maintenance rows whose parent equals the tab's itemName, so header rows and their
	 * leaf rows show together. For example, tab "A" keeps every row whose parent is "A". With text
	 * in the search box it filters the search results instead and tolerates a missing "0" list;
	 * without search it expects rightDataMap to hold "0".
	 */
	private void loadKindRight(int position,boolean isNotify) {
		kindIndex = position;
		String kind = kindList.get(kindIndex).get("itemName");
		if (TextUtils.isEmpty(search_edit.getText())) {
			ArrayList<Map<String, String>> lst = rightDataMap.get("0");
			childKindList.clear();
			for (int i = 0; i < lst.size(); i++) {
				Map<String, String> map = lst.get(i);
				if (kind.equals(map.get("parent"))) {
					childKindList.add(map);
				}
			}
			setRightAdapter(childKindList, isNotify);
		} else {
			ArrayList<Map<String, String>> lst = tempRightDataMap.get("0");
			tempchildKindList.clear();
			if(lst != null) {
				for (int i = 0; i < lst.size(); i++) {
					Map<String, String> map = lst.get(i);
					if (kind.equals(map.get("parent"))) {
						tempchildKindList.add(map);
					}
				}				
			}
			setRightAdapter(tempchildKindList, isNotify);
		}
	}
	
	/**
	 * Creates the left adapter on first use. After that it only swaps the data list and refreshes,
	 * so the same adapter stays bound to the list.
	 */
	private void setLeftAdapter(List<Map<String,String>> list) {
		 if (leftAdapter == null) {
			 leftAdapter = new ServiceCategoryLeftAdapter(ServiceCategoryActivity.this);
			 leftAdapter.setDataList(list,service);
			 left_listview.setAdapter(leftAdapter);
		 }
		 leftAdapter.setDataList(list,service);
		 leftAdapter.notifyDataSetChanged();
	}
	/**
	 * Binds the one right adapter to the right list each time and loads the given list into it.
	 * The adapter keeps a reference to the list it is given.
	 */
	private void setRightAdapter(ArrayList<Map<String,String>> list,boolean isNotify) {
		 if (rightAdapter == null) {
			 rightAdapter = new ServiceCategoryRightAdapter(ServiceCategoryActivity.this);
			 rightAdapter.setDataList(list);
			 right_listview.setAdapter(rightAdapter);
			 rightAdapter.notifyDataSetChanged();
		 } else {
			 right_listview.setAdapter(rightAdapter);
			 rightAdapter.setDataList(list);
			 rightAdapter.notifyDataSetChanged();
		 }

	}
    /**  根据当前左侧的ID，更新右侧的数据 */
    private void notifyRightData(String selectedLeftId,Map<String, ArrayList<Map<String,String>>> rightDataMap) {
    	// On the first call this only creates the adapter with the raw list for the id, without
    	// the galleryId filter below.
    	if (rightAdapter == null) {
			 rightAdapter = new ServiceCategoryRightAdapter(ServiceCategoryActivity.this);
			 rightAdapter.setDataList(rightDataMap.get(selectedLeftId));
			 right_listview.setAdapter(rightAdapter);
		 } else {
			 // An id with no list gets an empty one stored under it, so the right side clears
			 // instead of failing.
			 if (rightDataMap.get(selectedLeftId)==null) {
				 rightDataMap.put(selectedLeftId, new ArrayList<Map<String,String>>());
			 }
			 // For the maintenance id "0", only rows whose galleryId equals kindIndex are shown;
			 // for example, kindIndex 2 keeps rows with galleryId "2". Any other id shows its
			 // whole list.
			 if (selectedLeftId.equals("0")) {
				 ArrayList<Map<String,String>> rightItems = new ArrayList<Map<String,String>>();
				 for (int i = 0; i < rightDataMap.get(selectedLeftId).size(); i++) {
					 if (rightDataMap.get(selectedLeftId).get(i).get("galleryId").equals(kindIndex+"")) {
						 rightItems.add(rightDataMap.get(selectedLeftId).get(i));
					 }
				 }
				 rightAdapter.setDataList(rightItems);
			 } else {
				 rightAdapter.setDataList(rightDataMap.get(selectedLeftId));
			 }
		 }
    	rightAdapter.notifyDataSetChanged();
	}
    
    @OnClick(R.id.gallery_toleft) 
    private void toLeft(View view)
    {
    	// Steps one tab back, clamped at 0: kindIndex 3 becomes 2, and kindIndex 1 or 0 becomes 0.
    	kindIndex = kindIndex-1<=0?0:kindIndex-1;
    	gallery.setSelection(kindIndex);
    	rightAdapter.notifyDataSetChanged();
    }
    
    @OnClick(R.id.gallery_toright) 
    private void toRight(View view)
    {
    	// Steps one tab forward, clamped at the last tab. With 5 tabs, kindIndex 2 becomes 3, and
    	// kindIndex 3 becomes 4 because 4 >= 4 picks size - 1.
    	kindIndex = kindIndex+1>=kindList.size()-1?kindList.size()-1:kindIndex+1;
    	gallery.setSelection(kindIndex);
    	rightAdapter.notifyDataSetChanged();
    }
    
    /**
     * The gallery strip starts visible only when the requested service is "all" or "保养". With a
     * store or an order, the main button reads "直接下单" and the parts button row is shown.
     */
    private void initView() {
    	// 初始化
    	if (service!=null && (service.equals("all")||service.equals("保养"))) {
    		findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
    	} else {
    		findViewById(R.id.gallery_layout).setVisibility(View.GONE);
    	}
		findViewById(R.id.search_btn_img).setVisibility(View.GONE);
		findViewById(R.id.top_edit_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_edit_btn)).setText("推荐");
		((TextView) findViewById(R.id.title1_txt)).setText("选择服务项");
		if(storeDetailInfo != null || ordersInfo != null){
			TextView goBugTxt = (TextView)findViewById(R.id.select_service_cnt);
			goBugTxt.setText("直接下单");
			goBugTxt.setBackground(getResources().getDrawable(R.drawable.common_btn_noclick_selector));
			findViewById(R.id.reserve_part_cnt).setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * 初始化事件
     */
    private void initEvent() {
        // 左侧点击事件
    	left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	// Search mode: the clicked row comes from the filtered left list, and the right
            	// side shows that row's items from tempRightDataMap.
            	if (!TextUtils.isEmpty(search_edit.getText())) {
	            	try {
	            		tempLeftDataLsit.get(position).put("state", "true");
				 	   	tempSelectedLeftId = tempLeftDataLsit.get(position).get("id");  
	            		// The gallery shows only when the maintenance entry heads the results and
	            		// is the row clicked.
	            		if (hasMaintenance && tempLeftDataLsit.get(0).get("name").equals("保养") && position==0) {
							findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
							if (gallery==null) {
								initMaintenKind();
							}
	            		} else {
							findViewById(R.id.gallery_layout).setVisibility(View.GONE);
	            		}
	            		// Un-highlights the other result rows; these maps are shared with
	            		// leftDataLsit.
	            		for(int i=0;i<tempLeftDataLsit.size();i++){
	   					   if(i != position){
	   						tempLeftDataLsit.get(i).put("state", "false");
	   					   }
	   					}
				 	   setLeftAdapter(tempLeftDataLsit);
					 	notifyRightData(tempSelectedLeftId, tempRightDataMap);
	            	} catch (Exception e) {
						e.printStackTrace();
					}
            	} else {
            		// Normal mode: position 0 is the maintenance entry only while hasMaintenance
            		// is true; otherwise it is an ordinary service category.
            		if (hasMaintenance && position == 0) {
						findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
						if (gallery==null) {
							initMaintenKind();
						}
            		} else {
						findViewById(R.id.gallery_layout).setVisibility(View.GONE);
            		}
	               leftDataLsit.get(position).put("state", "true");
				   selectedLeftId = leftDataLsit.get(position).get("id");
				   for(int i=0;i<leftDataLsit.size();i++){
					   if(i != position){
						   leftDataLsit.get(i).put("state", "false");
					   }
				   }
				   setLeftAdapter(leftDataLsit);
				   // Maintenance uses the gallery-filtered childKindList instead of
				   // notifyRightData. When the child list is empty, the gallery is first reset to
				   // the first tab.
				   if (hasMaintenance && position == 0) {
					   if (childKindList.size()==0) {
						   gallery.setSelection(0);  
					   }
					   setRightAdapter(childKindList, true);
				   } else {
					   notifyRightData(selectedLeftId,rightDataMap);
				   }
            	}
            }
        });
    	
    	search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit drops the search-side selection. A non-empty box runs a text search,
				// since mode 9999 reaches searchData's name-filter branch; an empty box restores
				// the saved left selection.
				tempSelectedLeftId = "";
				if (!TextUtils.isEmpty(search_edit.getText())) {
					search_remove_btn.setVisibility(View.VISIBLE);
					searchData(search_edit.getText().toString(),9999);
				} else { 
					// Clearing the search shows the gallery only when the saved selection is the
					// maintenance entry "0". It then rewrites every left row's state, because
					// clicks during search changed the shared maps.
					if (selectedLeftId.equals("0")) {
						findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.gallery_layout).setVisibility(View.GONE);
					}
	            	for(int i=0;i<leftDataLsit.size();i++){
				 	   if(selectedLeftId.equals(leftDataLsit.get(i).get("id"))){
				 		   leftDataLsit.get(i).put("state", "true");
					   }else{
						   leftDataLsit.get(i).put("state", "false");
					   }
					}
					search_remove_btn.setVisibility(View.GONE);	
					setLeftAdapter(leftDataLsit);
				   	notifyRightData(selectedLeftId,rightDataMap);
				}
			}
		});
    	
    	// Setting empty text fires afterTextChanged, which restores the normal view.
    	search_remove_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_edit.setText("");
			}
		});
    }
    
    //搜索功能
    private void searchData(String condition,int mode){
        tempRightDataMap = new HashMap<String, ArrayList<Map<String,String>>>();
        tempRightDataList = new ArrayList<Map<String,String>>();
        tempLeftDataLsit = new ArrayList<Map<String,String>>();

        if (mode == 1) {
            // Each maintenance row's serviceNum is reset to "0". A flagged row that is not yet
            // selected becomes selected with serviceNum "1", and an "add" broadcast lets Broad
            // raise the counts for its parentId and galleryId.
            ArrayList<Map<String, String>> selectItem = rightDataMap.get("0");
            if (selectItem != null) {
                for (int i = 0; i < selectItem.size(); i++) {
                    selectItem.get(i).put("serviceNum", "0");
                    // Header rows carry an empty smFlg, so only leaf rows can match.
                    if (selectItem.get(i).get("smFlg").equals("1")) {
                        if (!selectItem.get(i).get("state").equals("true")) {
                            selectItem.get(i).put("state", "true");
                            selectItem.get(i).put("serviceNum", "1");
                            Intent intent = new Intent("com.belleren.baoyanghui.updateCategoryNum");
                            intent.putExtra("type", "add");
                            intent.putExtra("parentId", selectItem.get(i).get("parentId"));
                            intent.putExtra("galleryId", selectItem.get(i).get("galleryId"));
                            sendBroadcast(intent);
                        }
                    }
                }
                // The right list is refreshed only while left position 0, the maintenance entry,
                // is highlighted.
                if (leftDataLsit.size() > 0) {
                    if (leftDataLsit.get(0).get("state").equals("true")) {
                        setRightAdapter(childKindList, true);
                    }
                }
            }
        } else if (mode==0){
            ArrayList<Map<String, String>> selectItem = rightDataMap.get("0");
            if (selectItem != null) {
                for (int i = 0; i < selectItem.size(); i++) {
                    selectItem.get(i).put("serviceNum", "0");
                    if (selectItem.get(i).get("bmFlg").equals("1")) {
                        if (!selectItem.get(i).get("state").equals("true")) {
                            selectItem.get(i).put("state", "true");
                            selectItem.get(i).put("serviceNum", "1");
                            Intent intent = new Intent("com.belleren.baoyanghui.updateCategoryNum");
                            intent.putExtra("type", "add");
                            intent.putExtra("parentId", selectItem.get(i).get("parentId"));
                            intent.putExtra("galleryId", selectItem.get(i).get("galleryId"));
                            sendBroadcast(intent);
                        }
                    }
                }
                if (leftDataLsit.size() > 0) { 
                    if (leftDataLsit.get(0).get("state").equals("true")) {
                        setRightAdapter(childKindList, true);
                    }
                }
            }
        } else if (mode == 2) {
            // Walks the list of every left id, so both maintenance rows and service rows can be
            // chosen. A service row sends galleryId "", which matches no tab id, so only its left
            // row's count changes.
            for (Iterator<String> it = rightDataMap.keySet().iterator(); it.hasNext();) {
                String key = it.next().toString();
                ArrayList<Map<String, String>> selectItem = rightDataMap.get(key);
                for (int i = 0; i < selectItem.size(); i++) {
                    selectItem.get(i).put("serviceNum", "0");
                    for (int j = 0; j < recommendItems.size(); j++) {
                        if (selectItem.get(i).get("id").equals(recommendItems.get(j))) {
                            if (!selectItem.get(i).get("state").equals("true")) {
                                selectItem.get(i).put("state", "true");
                                selectItem.get(i).put("serviceNum", "1");
                                Intent intent = new Intent("com.belleren.baoyanghui.updateCategoryNum");
                                intent.putExtra("type", "add");
                                intent.putExtra("parentId", selectItem.get(i).get("parentId"));
                                intent.putExtra("galleryId", selectItem.get(i).get("galleryId"));
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
            if (leftDataLsit.size() > 0) {
                if (leftDataLsit.get(0).get("state").equals("true")) {
                    notifyRightData(selectedLeftId,rightDataMap);
                }
            }
        } else {
	        // A row matches when its name contains condition and its id is non-empty, which leaves
	        // out maintenance header rows. Its left row is added once per matching item, so
	        // duplicates are removed afterwards. The result order follows the TreeMap key order.
	        for (Iterator<String> it = rightDataMap.keySet().iterator(); it.hasNext();) {
	         	String key = it.next().toString();
	         	ArrayList<Map<String,String>> tempList = new ArrayList<Map<String,String>>();
	         	ArrayList<Map<String, String>> selectItem = rightDataMap.get(key);
	         	for (int i = 0; i < selectItem.size(); i++) {
					if (selectItem.get(i).get("name").contains(condition) && !TextUtils.isEmpty(selectItem.get(i).get("id"))) {
						tempList.add(selectItem.get(i));
						tempRightDataList.add(selectItem.get(i));
					 	// The same tempList is stored again on each match, so the map ends up
					 	// holding the full list for that key.
					 	tempRightDataMap.put(key, tempList);
					 	for (int j = 0; j < leftDataLsit.size(); j++) {
					 		if (key.equals(leftDataLsit.get(j).get("id"))) {
					 			tempLeftDataLsit.add(leftDataLsit.get(j));
						 	}
					 	}
					}
				}
	        }
	        System.out.println(tempLeftDataLsit);	        
	        // 删除重复的左侧项，保持原有顺序
	        removeDuplicateWithOrder(tempLeftDataLsit);
	        // The gallery is shown when the first result category is "保养", and it is created the
	        // first time it is needed.
	        if (tempLeftDataLsit.size() > 0 && tempLeftDataLsit.get(0).get("name").equals("保养")) {
				if (gallery==null) {
					initMaintenKind();
				}
				findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
        	} else {
				findViewById(R.id.gallery_layout).setVisibility(View.GONE);
        	}
		   
		   // Highlights the first result category and clears the rest; the maps are shared with
		   // leftDataLsit.
		   for(int i = 0;i < tempLeftDataLsit.size();i++){
			    Log.e("id", tempLeftDataLsit.get(i).toString());
				if(i == 0){
					tempLeftDataLsit.get(0).put("state", "true");
				}else{
					tempLeftDataLsit.get(i).put("state", "false");
				}
		   }
    	   setLeftAdapter(tempLeftDataLsit);
    	   // When maintenance rows are among the results, the gallery reselects the current tab.
    	   if(tempRightDataMap.size() >0 && tempRightDataMap.get("0") != null && tempRightDataMap.get("0").size() >0 && tempLeftDataLsit.get(0).get("name").equals("保养") && null != gallery) {
   			  gallery.setSelection(kindIndex);
   		}
    	 
		   // With no results the id is "", which notifyRightData turns into an empty list.
		   tempSelectedLeftId =  tempLeftDataLsit.size() ==0?"":tempLeftDataLsit.get(0).get("id");
		   notifyRightData(tempSelectedLeftId,tempRightDataMap);
        }
    }
    
    /**
     * Keeps the first occurrence of each element in order and rewrites the list in place. HashSet
     * uses Map equality, so maps with equal contents count as duplicates: [A, B, A] becomes [A,
     * B].
     */
    public void removeDuplicateWithOrder(List list) {   
        Set set  = new HashSet();   
        List newList = new ArrayList();   
        for (Iterator iter = list.iterator(); iter.hasNext();) {   
             Object element = iter.next();   
             if (set.add((Map)element))   
	              newList.add((Map)element);   
        }   
        list.clear();  
        list.addAll(newList);   
    }
    
    /**
     * 保养加载联动
     */
    private void loadMaintenance() {
    	// The loading dialog opened here stays up through both stages. initLeftData's callbacks
    	// close it; this method's callbacks close it only on error codes and failures.
    	myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");
		myDialog.show();
		// The maintenance entry is added before the request. It is highlighted when the service is
		// "保养" or "all".
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", "0");
		if("保养".equals(service) || "all".equals(service)){
			map.put("state", "true");
		}else{
			map.put("state", "false");
		}
		map.put("iconId", "9999");
		map.put("selectNum", "0");
		map.put("name", "保养");
		leftDataLsit.add(map);
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_item_types"));
        // merchant_id is sent only with a store or an order, and the store takes precedence.
        if(storeDetailInfo != null){
        	valuePairs.add(new BasicNameValuePair("merchant_id", storeDetailInfo.getMerchantId()+""));
        }else if(ordersInfo != null){
        	valuePairs.add(new BasicNameValuePair("merchant_id", ordersInfo.getMerchantId()+""));
        }
        valuePairs.add(new BasicNameValuePair("model_id", carInfo.getModelId()));
        
        RequestParams params = new RequestParams();
	     params.addBodyParameter(valuePairs);
	     // The sign covers the pairs added so far, so every parameter must already be in
	     // valuePairs at this point.
	     params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
	     HttpUtils http = new HttpUtils();     
	        http.send(HttpRequest.HttpMethod.POST,
	        		Constant.ItemTypesUrl, params,
	                new RequestCallBack<String>() {

	                    @Override
	                    public void onStart() {
	                    }

	                    @Override
	                    public void onLoading(long total, long current, boolean isUploading) {
	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> responseInfo) {
	                        	Log.d("=====保养列表=====", responseInfo.result);
	                        	try {
	                        		 JSONObject jsonObject = new JSONObject(responseInfo.result);
	                        		 String code = jsonObject.getString("code");
	                        		 if(code.equals("0")){
	                        			 JSONObject resultData;
	                        			 try {
	                        			 		resultData = jsonObject.getJSONObject("resultData");
	                        			 } catch (Exception e) {
	                        				 leftDataLsit.clear();
	                        				 hasMaintenance = false;
	                        				// 没有保养项时改为显示全部服务
	                        				if ("保养".equals(service)) {
	                        					service="all";
	                        				}
	                        				showMsg("该车型没有保养项目");
	                        				initLeftData();
	                        				return;
	                        			 }
	                        			 JSONArray resultitems = resultData.getJSONArray("items");
	                        			 // An empty items array is handled like a missing
	                        			 // resultData.
	                        			 if(resultitems.length() == 0){
	                        				 leftDataLsit.clear();
	                        				 hasMaintenance = false;
	                        				if ("保养".equals(service)) {
	                        					service="all";
	                        				}
	                        				showMsg("该车型没有保养项目");
		                        			initLeftData();
	                        			 }else{
	                        				 // Each top-level type becomes one gallery tab with id
	                        				 // j. Each second-level type becomes a header row with
	                        				 // an empty id, and each third-level type becomes a
	                        				 // selectable "maintain" leaf. All rows store the
	                        				 // tab's name in parent and j in galleryId, so every
	                        				 // row under the third tab gets galleryId "2".
	                        				 ArrayList<Map<String,String>> rightList = new ArrayList<Map<String,String>>();
	                        				 for(int j = 0;j < resultitems.length();j++){              					 
	                        					 JSONObject  subObject = resultitems.getJSONObject(j);
	                        					 Map<String,String> map = new HashMap<String,String>();
	                        					 map.put("id", j+"");
	                        					 map.put("itemName", subObject.getString("typeName"));
	                        					 map.put("state", "false");
	                        					 map.put("num", "0");
	                        					 kindList.add(map);

	                        					JSONArray subTypes1 = subObject.getJSONArray("subTypes");
	                        					for(int hhh = 0;hhh < subTypes1.length();hhh++){
		                        					 JSONObject  subsubObject = subTypes1.getJSONObject(hhh);
		                        					 String typeName = subsubObject.getString("typeName");
	                        						 Map<String,String> submap = new HashMap<String,String>();
		                        					 submap.put("id", "");
		                        					 submap.put("state", "");
		                        					 submap.put("type", "");
		                        					 submap.put("parent", subObject.getString("typeName"));
		                        					 submap.put("parentId","0");
		                        					 submap.put("galleryId",j+"");
		                        					 submap.put("serviceNum", "0");
		                        					 submap.put("smFlg","");
		                        					 submap.put("bmFlg","");
		                        					 submap.put("name", typeName);
		                        					 submap.put("iconId", "");
		                        					 submap.put("subName", "");
		                        					 rightList.add(submap);									
		
		                        					JSONArray subTypes2 = subsubObject.getJSONArray("subTypes");
		                        					 for(int ttt = 0;ttt <subTypes2.length();ttt++){
		                        						 Map<String,String> submap2 = new HashMap<String,String>(); 
		                        						 submap2.put("id", subTypes2.getJSONObject(ttt).getInt("typeId")+"");
		                        						 submap2.put("type", "maintain");
		                        						 submap2.put("parent", subObject.getString("typeName"));
		                        						 submap2.put("parentId","0");
		                        						 submap2.put("galleryId",j+"");
		                        						 submap2.put("smFlg", subTypes2.getJSONObject(ttt).getInt("smFlg")+"");
		                        						 submap2.put("bmFlg", subTypes2.getJSONObject(ttt).getInt("bmFlg")+"");
		                        						 submap2.put("name", subTypes2.getJSONObject(ttt).getString("typeName"));
		                        						 submap2.put("state", "false");
		                        						 submap2.put("iconId",subTypes2.getJSONObject(ttt).getInt("typeId")+"");
		                        						 
		                        						  // When editing an order, a leaf whose typeId matches
		                        						  // an ordered item starts selected. Its tab's num and
		                        						  // the maintenance entry's selectNum each rise by
		                        						  // one, and serviceNum takes the ordered buy count.
		                        						  if(ordersInfo != null){
		                        							  for(int k = 0;k < ordersInfo.getOrderItems().size();k++){
		                    		                        		   if(ordersInfo.getOrderItems().get(k).getItemId() == subTypes2.getJSONObject(ttt).getInt("typeId")){
		                    		                        			   submap2.put("state", "true");
		           															int kindNum = Util.parseInt(map.get("num"))+1;
		           															map.put("num", kindNum+"");
		           															
		           															int selectNum = Util.parseInt(leftDataLsit.get(0).get("selectNum"))+1;
		           															leftDataLsit.get(0).put("selectNum", selectNum+"");
		                    		                        			   submap2.put("serviceNum", ordersInfo.getOrderItems().get(k).getBuyCount()+"");
		                    		                        		   }
		                    		                        	   }
		                        						  }
		                        						  
		                        						  // serviceContent is optional; a row without it gets
		                        						  // no subName.
		                        						  try {
		                        							  submap2.put("subName", subTypes2.getJSONObject(ttt).getString("serviceContent"));
			                        						} catch (Exception e) {
			                        						}
		                        						 rightList.add(submap2);
		                        					 }
		                        					
	                        					}
	                        				 }
	                        				 // All maintenance rows go under key "0", which
	                        				 // matches the left entry's id.
	                        				 rightDataMap.put("0", rightList);
		                        			 hasMaintenance = true;
	                        				 initLeftData();
	                        			 }
	                        		 }else if(code.equals("90002")){
	                        			 myDialog.dismiss();
	                        			 startActivity(new Intent(ServiceCategoryActivity.this, LoginActivity.class));
	                        		 }else{
	                        			 myDialog.dismiss();
	                        			 showMsg(jsonObject.getString("message"));
	                        		 }
							} catch (Exception e) {
								// A parse error or a missing required field ends the load with a
								// generic message, and initLeftData is not called.
								e.printStackTrace();
								 myDialog.dismiss();
								 showMsg("请求失败，请稍后重试");
							}
	                   
	                    }
	                    @Override
	                    public void onFailure(HttpException error, String msg) {
	                    	myDialog.dismiss();
	                        showMsg("网络异常，请稍后重试");
	                    }
	                });
	}
    private void initLeftData(){
    	// The second stage of loading. It appends one left row per service category after the
    	// maintenance entry and stores each category's items in rightDataMap under the category
    	// id. Both callbacks dismiss the loading dialog first.
    	List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_service_types"));
        if(storeDetailInfo != null){
        	valuePairs.add(new BasicNameValuePair("merchant_id", storeDetailInfo.getMerchantId()+""));
        }else if(ordersInfo != null){
        	valuePairs.add(new BasicNameValuePair("merchant_id", ordersInfo.getMerchantId()+""));
        }
        
        RequestParams params = new RequestParams();
	     params.addBodyParameter(valuePairs);
	     params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
	     HttpUtils http = new HttpUtils();     
	        http.send(HttpRequest.HttpMethod.POST,
	        		Constant.ServiceTypesUrl, params,
	                new RequestCallBack<String>() {

	                    @Override
	                    public void onStart() {
	                    }

	                    @Override
	                    public void onLoading(long total, long current, boolean isUploading) {
	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> responseInfo) {
	                    	myDialog.dismiss();
	                    	try {
	                    		Log.d("服务项====", responseInfo.result);
	                    		 JSONObject jsonObject = new JSONObject(responseInfo.result);
	                    		 String code = jsonObject.getString("code");
	                    		 if(code.equals("0")){
	                    			 JSONObject resultData = jsonObject.getJSONObject("resultData");
	                    			 JSONArray items = resultData.getJSONArray("items");
	                    			 // With neither maintenance items nor service categories there
	                    			 // is nothing to show, so a dialog asks for another car and
	                    			 // closes the screen.
	                    			 if(items.length() == 0 && !hasMaintenance){
	                    				 findViewById(R.id.gallery_layout).setVisibility(View.GONE);
	                    				 goBack();
	                    			 }else{
		                    			 for(int i = 0;i < items.length();i++){
		                    				 JSONObject object = items.getJSONObject(i);
		                    				 Map<String,String> map = new HashMap<String,String>();
		                    				 // The first category is preselected only when there
		                    				 // is no maintenance entry and the service is "all".
		                    				 // Otherwise, a category is preselected when its name
		                    				 // equals the requested service.
		                    				 if(!hasMaintenance && i == 0 && "all".equals(service)){
		                    					 selectedLeftId = object.getString("id");
		                    					 map.put("state", "true");
		                    				 }else{
		    				                    if(object.getString("categoryName").equals(service)){
		    				                       map.put("state", "true");
		    				                       selectedLeftId = object.getString("id");
		    				                    }else{
		    				                       map.put("state", "false");
		    				                    }        					 
		                    				 }
		                    				 
				                    		// normalCateId is optional; a category without it gets
				                    		// no iconId.
				                    		try {
					                    		map.put("iconId", object.getInt("normalCateId")+"");
											} catch (Exception e) {
												e.printStackTrace();
											}
		                    				 map.put("id", object.getString("id"));
		                    				 map.put("selectNum", "0");
		                    				 map.put("name", object.getString("categoryName"));
		                    				 leftDataLsit.add(map);
		                    				 
		                    				 // A category without a subCatetory array is dropped
		                    				 // from the left list. subItems then stays null, so
		                    				 // the loop below throws and the empty catch skips
		                    				 // building that category's right list.
		                    				 JSONArray subItems = null;
		                    				 Boolean flag = false;
		                    				 try {
		                    					 subItems = object.getJSONArray("subCatetory");
		                    				 } catch (Exception e) {
		                    					 flag = true;
		                    				 }
		                    				 // 没有子分类的项不显示在左侧
		                    				 if (flag) {
		                    					 leftDataLsit.remove(map);
		                    				 }
		                    				 try {
				                    			 ArrayList<Map<String,String>> rightList = new ArrayList<Map<String,String>>();
				                    			 for(int j = 0;j < subItems.length();j++){              					 
				                    				 JSONObject  subObject = subItems.getJSONObject(j);
				                    				 Map<String,String> submap = new HashMap<String,String>();
				                    				 submap.put("id", subObject.getString("id"));
				                    				 submap.put("state", "false");
				                    				 submap.put("serviceNum", "0");
				                    
				                    				// When editing an order, service items already
				                    				// ordered start selected and raise their category's
				                    				// selectNum.
				                    				if(ordersInfo != null){
				                    					for(int k = 0;k < ordersInfo.getOrderItems().size();k++){
				                    						if(subObject.getString("id").equals(ordersInfo.getOrderItems().get(k).getItemId()+"")){
				                    							submap.put("state", "true");
				                    							int selectNum = Util.parseInt(map.get("selectNum"))+1;
				                    							map.put("selectNum", selectNum+"");
				                    						}
				                    					}
				                    				}
				                
				                    				submap.put("smFlg", "0");
				                    				submap.put("bmFlg", "0");
				                    				submap.put("type", "service");
				                    				// Every service row ends with serviceNum "0",
				                    				// preselected ones included.
				                    				submap.put("serviceNum", "0");
				                    				submap.put("name", subObject.getString("categoryName"));
				                    				submap.put("parent", "");
				                    				submap.put("galleryId", "");
				                    				// parentId links the row back to its left category;
				                    				// Broad matches it against left ids to find the row
				                    				// whose count changes.
				                    				submap.put("parentId",object.getString("id"));
				                    				try {
					                    				submap.put("subName", subObject.getString("content"));
					                    			} catch (Exception e) {
					                    			}
					                    			
					                    			try {
					                    				submap.put("iconId", subObject.getInt("normalCateId")+"");
													} catch (Exception e) {
														e.printStackTrace();
													}
					                    			
				                    				rightList.add(submap);
				                    			 }
				                    			 // A category whose name equals the service is
				                    			 // selected again here, after its items have loaded.
				                    			 rightDataMap.put(object.getString("id"), rightList);
				              					 	  if(object.getString("categoryName").equals(service)){
				              					 		selectedLeftId = object.getString("id");
				              					 	  }
				    	                        
							       			}catch (Exception e) {
							       			}		                    				 
		                    			}
		                    		 // For "all" the first left row wins, which is the maintenance
		                    		 // entry when one exists.
		                    		 if (service != null && service.equals("all") && leftDataLsit.size()>0) {
				                    	   selectedLeftId = leftDataLsit.get(0).get("id");
				                    	   leftDataLsit.get(0).put("state", "true");
				                       }
		                    		 
		                    		 if (!hasMaintenance) {
		                    			 findViewById(R.id.gallery_layout).setVisibility(View.GONE);
		                    		 }
		                    		 
		                    		 setLeftAdapter(leftDataLsit);
		                    		 notifyRightData(selectedLeftId,rightDataMap);
		                    		 // The gallery is built only after both left and right data
		                    		 // exist, and only once.
		                    		 if (("all".equals(service)  || "保养".equals(service)) && hasMaintenance && gallery==null) {
		                    			 initMaintenKind();
		                    		 }
	                    		 }
	                    		 }else if(code.equals("90002")){
	                    			 startActivity(new Intent(ServiceCategoryActivity.this, LoginActivity.class));
	                    		 }else{
	                    			 showMsg(jsonObject.getString("message"));
	                    		 }
							} catch (Exception e) {
								e.printStackTrace();
	                    		showMsg("请求失败，请稍后重试");
							}
	                    }
	                    @Override
	                    public void onFailure(HttpException error, String msg) {
	                    	myDialog.dismiss();
	                    	showMsg("请求失败，请稍后重试");
	                    	
	                    }
	                });
    }
	/**
	 * Shown when the car has neither maintenance nor service items; confirming closes the screen.
	 */
	private void goBack() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.listDialog);
        builder.setTitle("提示信息");
        builder.setMessage("该车型没有服务项目，请重新选择车型");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ServiceCategoryActivity.this.finish();
			}
		});
        builder.show();
		
	}
	@OnClick(R.id.top_edit_btn)
    private void recommend(View view){
    	// 弹出推荐保养菜单
    	ListView listView = new ListView(this); 
    	// Fills a popup, 30% of the display width, from the recommend_maintain array under the
    	// button; for example, a display 1080 px wide gives a 324 px popup. Clicks go to this
    	// activity's onItemClick.
    	String[] menu = getResources().getStringArray(R.array.recommend_maintain);
    	listView.setAdapter(new ArrayAdapter<String>(this, 
    			R.layout.simple_dropdown_item, menu));
        listView.setOnItemClickListener(this);
        int displayWidth = (int)(getWindowManager().getDefaultDisplay().getWidth()*0.3);
        popMenu = new PopupWindow(listView, displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popMenu.setOutsideTouchable(true);
        popMenu.setBackgroundDrawable(ServiceCategoryActivity.this.getResources().getDrawable(R.drawable.mycoupon_tab_center_btn)); //设置弹出来的背景
        
        popMenu.showAsDropDown(view); //设置是显示在哪个父控件之下
    }
    
    /**
     * Handles both gallery tab clicks and recommend-menu clicks, told apart by the adapter type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	if (parent.getAdapter() instanceof GalleryAdapter) {
    		((GalleryAdapter) parent.getAdapter()).setSelectedTab(position);
    	} else {
    		// Emptying the search first returns the lists to normal mode through afterTextChanged.
    		search_edit.setText("");
    		if (gallery!=null) {
    			gallery.setSelection(0);
    		}
    		// 清空全部选择
    		for (Iterator<String> it = rightDataMap.keySet().iterator(); it.hasNext();) {
    	         	String key = it.next().toString();
    	         	ArrayList<Map<String, String>> selectItem = rightDataMap.get(key);
    	         	for (int i = 0; i < selectItem.size(); i++) {
		            	if (selectItem.get(i).get("state").equals("true")) {
		            		selectItem.get(i).put("state", "false");
		            	}
    	         	}
    	    }
    		for (int i=0;i<kindList.size();i++) {
    			if (!kindList.get(i).get("num").equals("0")) {
    				kindList.get(i).put("num", "0");
    			}
    		}
    		for (int i=0;i< leftDataLsit.size();i++) {
    			if (!leftDataLsit.get(i).get("selectNum").equals("0")) {
    				leftDataLsit.get(i).put("selectNum", "0");
    			}
    		}
         	// Position 0 selects rows by bmFlg, position 1 by smFlg, and position 2 loads
         	// recommendations from the server.
         	switch (position) {
			case 0:
				searchData("",0);
				break;
			case 1:
				searchData("",1);
				break;
			case 2:
				getRecommend();
				break;
			}
         	
    		popMenu.dismiss();
    	}
    }
    
    private void getRecommend() {
    	// The car is identified by car_id when present, otherwise by liyang_id. A car without a
    	// buy date stops with a prompt before any request is sent.
    	myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");
		myDialog.show();
    	List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_recommend_types"));
        if (carInfo.getCarId() == null) {
        	valuePairs.add(new BasicNameValuePair("liyang_id", carInfo.getLiyangId()));
        } else {
        	valuePairs.add(new BasicNameValuePair("car_id", carInfo.getCarId()));
        }
        valuePairs.add(new BasicNameValuePair("current_mileage", car_mileage));
        if(TextUtils.isEmpty(carInfo.getBuyDate())){
        	myDialog.dismiss();
        	showMsg("请到我的车库设置默认车型新车上路时间");
        }else{     
        	valuePairs.add(new BasicNameValuePair("new_car_time", carInfo.getBuyDate()));
        	
        	RequestParams params = new RequestParams();
	        params.addBodyParameter(valuePairs);
	        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
	        HttpUtils http = new HttpUtils();     
	        http.send(HttpRequest.HttpMethod.POST,
                    Constant.ItemTypesUrl, params,
                    new RequestCallBack<String>(){

                        @Override
                        public void onStart() {
                        }
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                        	myDialog.dismiss();
                        	try {
                				JSONObject jsonObject = new JSONObject(responseInfo.result);
                				String code = jsonObject.getString("code");
                	           if(code.equals("0")){
                	        	   
                	        	   JSONObject resultData = jsonObject.getJSONObject("resultData");
                	        	   JSONArray items = resultData.getJSONArray("items");
                	        	   JSONArray serviceTypes = resultData.getJSONArray("serviceTypes");
                	        	   // Maintenance ids and service ids are appended to one list as
                	        	   // strings, which mode 2 compares with row ids.
                	        	   for (int i = 0; i < items.length(); i++) {
                	        		   recommendItems.add(items.getInt(i)+"");
                				   }
                	        	   for (int i = 0; i < serviceTypes.length(); i++) {
                	        		   recommendItems.add(serviceTypes.getInt(i)+"");
                				   }
                	        	   if(recommendItems.size() == 0){
                	        		   showMsg("推荐保养为空");
                	        	   }

                	        	   // searchData mode 2 runs even when the list is empty, so the
                	        	   // reset done in onItemClick stays in effect.
                	        	   searchData("",2);
       
                	           }else if(code.equals("90002")){
                	        	  startActivity(new Intent(ServiceCategoryActivity.this, LoginActivity.class));
                	           }else{
                	        	  showMsg(jsonObject.getString("message"));
                	           }
                				
                				
                	           
                           } catch (Exception e) {					   
                				showMsg("请求失败，请稍后重试");
                				
                				e.printStackTrace();
                           }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        	myDialog.dismiss();
                        	showMsg("网络异常，请稍后重试");
                        	
                        }
                    });
        }
    }
    
    /**
     * Holds the six request strings built by constructDataParams.
     */
    private class ItemDataStru{
    	 public String maintain_items = "";
    	 public String service_items = "";
    	 public String maintain_count_json = "";
    	 public String service_count_json = "";
    	 public String category_items = "";
    	 public String category_count_json = "";
    }
    /**
     * Collects every selected row across all left ids. Maintenance rows feed maintain_items and
     * maintain_count_json; all other rows feed service_items, service_count_json and the
     * iconId-based category strings. Each selected row needs a numeric serviceNum. Example:
     * maintenance ids 12 with serviceNum 1 and 15 with serviceNum 2 give "12,15" and
     * "{12:1,15:2}". With nothing selected, all six strings stay empty.
     */
    private ItemDataStru constructDataParams(){
    	 ItemDataStru ids = new ItemDataStru();
		 String maintain_items = "";
		 String service_items = "";
		 String maintain_count_json = "";
		 String service_count_json = "";
		 String category_items = "";
		 String category_count_json = "";
		 for (Iterator<String> it = rightDataMap.keySet().iterator(); it.hasNext();) {
			 String key = it.next().toString();
			 ArrayList<Map<String, String>> selectItem = rightDataMap.get(key);
			 for (int i = 0; i < selectItem.size(); i++) {
				 if (selectItem.get(i).get("state").equals("true")) {
					 int num = Integer.valueOf(selectItem.get(i).get("serviceNum"));
					 if (selectItem.get(i).get("type").equals("maintain")) {
						 maintain_items +=selectItem.get(i).get("id")+",";
						 maintain_count_json +=selectItem.get(i).get("id")+":"+num+",";
					 } else {
						 service_items +=selectItem.get(i).get("id")+",";
						 service_count_json +=selectItem.get(i).get("id")+":"+num+",";
						 // 处理分类保养信息
						 category_items  += selectItem.get(i).get("iconId")+ ",";	
						 category_count_json += selectItem.get(i).get("iconId") + ":" + num + ",";	
					 }
				 }
			 }
		 }
		 // The trailing comma is cut before the pairs are wrapped in braces.
		 if (!TextUtils.isEmpty(maintain_count_json)) {
			 maintain_count_json = maintain_count_json.substring(0,maintain_count_json.length()-1);
			 maintain_count_json = "{"+maintain_count_json+"}";
		 }
		 if (!TextUtils.isEmpty(service_count_json)) {
			 service_count_json = service_count_json.substring(0,service_count_json.length()-1);
			 service_count_json = "{"+service_count_json+"}";
		 }
		 if (!TextUtils.isEmpty(category_count_json)) {
			 category_count_json = category_count_json.substring(0,category_count_json.length()-1);
			 category_count_json = "{"+category_count_json+"}";
		 }
		 // 去除最后一个逗号
		 if (!TextUtils.isEmpty(maintain_items)) {
			 maintain_items = maintain_items.substring(0,maintain_items.length()-1);
		 }
		 if (!TextUtils.isEmpty(service_items)) {
			 service_items = service_items.substring(0,service_items.length()-1);
		 }
		 if (!TextUtils.isEmpty(category_items)) {
			 category_items = category_items.substring(0,category_items.length()-1);
		 }
		 ids.maintain_items = maintain_items ;
		 ids.service_items = service_items ;
		 ids.category_items = category_items ;
		 ids.category_count_json = category_count_json  ;
		 ids.maintain_count_json =  maintain_count_json  ;
		 ids.service_count_json =   service_count_json  ;
		 return ids;
    }
  @OnClick(R.id.select_service_cnt)
  private void selectServiceContent(View v) {
		 // At least one maintenance or service item must be selected. Without a store or order,
		 // the selection goes to ServiceCompareActivity. With one, a logged-in user (non-empty
		 // custom id) goes through getServiceInfo to the order screen, and anyone else goes to
		 // LoginActivity.
		 ItemDataStru ids = constructDataParams();
		 String maintain_items = ids.maintain_items;
		 String service_items =  ids.service_items;
		 String maintain_count_json =  ids.maintain_count_json ;
		 String service_count_json =  ids.service_count_json ;
		 String category_items =  ids.category_items;
		 String category_count_json =  ids.category_count_json;
		 
		 if (TextUtils.isEmpty(service_items) && TextUtils.isEmpty(maintain_items)) {    	 
			 showMsg("请选择服务项");
		 } else {
			 if (storeDetailInfo == null && ordersInfo == null) {
				 //to compare
				 Intent intent = new Intent(this,ServiceCompareActivity.class);
				 intent.putExtra("carInfo", carInfo);
				 intent.putExtra("maintain_items", maintain_items);
				 intent.putExtra("service_items", service_items);
				 intent.putExtra("maintain_count_json", maintain_count_json);
				 intent.putExtra("service_count_json", service_count_json);
				 intent.putExtra("car_mileage", car_mileage);
				 startActivity(intent);
			 } else {
				 	if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
				 		Intent intl = new Intent(this,LoginActivity.class);
				 		startActivity(intl);
				 	} else {
					 if (storeDetailInfo != null) {
						 getServiceInfo(carInfo.getModelId(),maintain_items, service_items, storeDetailInfo.getMerchantId()+"", 
								 maintain_count_json, service_count_json,"service",category_items,category_count_json);
					 } else if (ordersInfo != null) {
						 getServiceInfo(carInfo.getModelId(),maintain_items, service_items, ordersInfo.getMerchantId()+"", 
								 maintain_count_json, service_count_json,"service",category_items,category_count_json);
					 }
				 }
			 }
		}
	}
  
  /**
   * 选择配件
   * @param v
   */
  @OnClick(R.id.select_service_part)
  private void toPartContent(View v) {
		 // Acts only when a store or order is known. The "parts" tag makes getServiceInfo continue
		 // to loadData for part prices instead of opening the order screen.
		 ItemDataStru ids = constructDataParams();
		 String maintain_items = ids.maintain_items;
		 String service_items =  ids.service_items;
		 String maintain_count_json =  ids.maintain_count_json ;
		 String service_count_json =  ids.service_count_json ;
		 String category_items =  ids.category_items;
		 String category_count_json =  ids.category_count_json;
		 if (TextUtils.isEmpty(service_items) && TextUtils.isEmpty(maintain_items)) {    	 
			 showMsg("请选择服务项");
		 } else {
			 if(storeDetailInfo != null || ordersInfo != null){
				if(TextUtils.isEmpty(MyApplication.getInstance().getCustomId())){
					Intent intl = new Intent(this,LoginActivity.class);
			 		startActivity(intl);
				}else{		
					 if (storeDetailInfo != null) {
						 getServiceInfo(carInfo.getModelId(),maintain_items, service_items, storeDetailInfo.getMerchantId()+"", 
								 maintain_count_json, service_count_json,"parts",category_items,category_count_json);
					 } else if (ordersInfo != null) {
						 getServiceInfo(carInfo.getModelId(),maintain_items, service_items, ordersInfo.getMerchantId()+"", 
								 maintain_count_json, service_count_json,"parts",category_items,category_count_json);
					 }
				}
			}
		}

  }
  
  /**
   * 请求详细数据
   * @param car_model_id
   * @param maintain_items
   * @param service_items
   * @param merchantId
   */
  private void getServiceInfo(String car_model_id,final String maintain_items, final String service_items,final String merchantId,
		  String maintain_count_json, String service_count_json,
		  final String tag,final String category_items,final String category_count_json) {
	  	// Requests this merchant's prices for the selection with page size 1, then uses the first
	  	// ServiceInfo returned. The tag decides whether the order screen opens or part prices are
	  	// fetched.
	  	myDialog = new LoadingDialog(this,R.style.dialogNeed,"加载中...");
		myDialog.show();
	    List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
	    valuePairs.add(new BasicNameValuePair("operate", "GET"));
	    valuePairs.add(new BasicNameValuePair("request_content", "get_merchant_prices"));  
	    valuePairs.add(new BasicNameValuePair("car_model_id", car_model_id)); 
	    valuePairs.add(new BasicNameValuePair("maintain_items", maintain_items)); 
	    valuePairs.add(new BasicNameValuePair("service_items", service_items)); 
	    valuePairs.add(new BasicNameValuePair("sort_order", "1")); 
	    valuePairs.add(new BasicNameValuePair("page_size", "1")); 
	    valuePairs.add(new BasicNameValuePair("current_page_num", "1")); 
	    valuePairs.add(new BasicNameValuePair("maintain_count_json", maintain_count_json));
	    valuePairs.add(new BasicNameValuePair("service_count_json", service_count_json));
	    // The gps extra must hold "latitude,longitude"; for example, "31.2,121.5" gives latitude
	    // "31.2" and longitude "121.5".
	    String gps = getIntent().getStringExtra("gps");
	    valuePairs.add(new BasicNameValuePair("latitude", gps.split(",")[0]));
	    valuePairs.add(new BasicNameValuePair("longitude", gps.split(",")[1]));
	    valuePairs.add(new BasicNameValuePair("merchant_id", merchantId)); 
	    RequestParams params = new RequestParams();
	    params.addBodyParameter(valuePairs);
	    params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
	    HttpUtils http = new HttpUtils();
	    http.send(HttpRequest.HttpMethod.POST, Constant.ServiceUrl,
	            params, new RequestCallBack<String>() {	
	                @Override
	                public void onFailure(HttpException error,String msg) {
	                       myDialog.dismiss();
	                       showMsg("当前网络异常，请检查网络设置！");
	                }
	
	                @Override
	                public void onSuccess(ResponseInfo<String> responseInfo) {
	                	Log.d("------get_merchant_prices-----", responseInfo.result);
	                	try {
	                		JSONObject jsonObject = new JSONObject(responseInfo.result);
	       				 	String code = jsonObject.getString("code");
	       				 	if (code.equals("0")) {
		       				 	 JSONObject resultData = jsonObject.getJSONObject("resultData");
		       				 	// A total of "0" means no store offers these items, and no screen
		       				 	// opens.
		       				 	if(resultData.getString("total").equals("0")){
		       				 		showMsg("暂时没有该服务项可以比价的门店");
		       				 	}else{
		       				 	 
		       				 	List<ServiceInfo> servers = StoreService.JsonToStoreService(resultData.getJSONArray("items"));//服务项
		       				 	 // For parts, the category strings are passed in loadData's
		       				 	 // service_items and service_count_json positions.
		       				 	 if (tag.equals("parts")) {
		       				 	// 请求配件信息
		       				 		    loadData(maintain_items, category_items, servers.get(0),merchantId,maintain_count_json, category_count_json);
		       				 	 } else {
		       				 		Intent intent = new Intent(ServiceCategoryActivity.this,SubmitServiceOrdersActivity.class);
		       				 		intent.putExtra("carInfo", carInfo);
		       				 		intent.putExtra("serviceInfo", servers.get(0));
		       				 		intent.putExtra("maintain_items", maintain_items);
		       				 		intent.putExtra("service_items", service_items);
		       				 		intent.putExtra("car_mileage", car_mileage);
		       				 		startActivity(intent);
		       				 	 }
		       				 }
	       				 	} else if(code.equals("90002")){
	       				 		 startActivity(new Intent(ServiceCategoryActivity.this,LoginActivity.class));
	       				 	}else {
		       					showMsg(jsonObject.getString("message"));
		       				}
	       				 	// The dialog closes after any handled response code; parse errors
	       				 	// close it in the catch.
	       				 	myDialog.dismiss();
						} catch (Exception e) {
							myDialog.dismiss();
							showMsg("请求失败，请稍后重试");
						}
	                }
	});
  }
 
  
  private void loadData(final String maintain_items,final String service_items,final ServiceInfo serviceInfo,String merchantId,final String maintain_count_json,final String service_count_json){     
	  	// Requests part goods prices for the car's liyang id in the current region, page 1 with 20
	  	// per page. With no parts the order screen opens directly; otherwise PartCompareActivity
	  	// receives the parts and four logistics values.
	  	RegionEntity region = MyApplication.getInstance().getCurrentRegion();
		// Without a current region, the fixed id "321" is sent.
		String s1 = region==null?"321":region.getRegionId();
  		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "GET"));
        valuePairs.add(new BasicNameValuePair("request_content", "get_merchant_part_goods_prices"));
        valuePairs.add(new BasicNameValuePair("liyang_id", carInfo.getLiyangId()));      
        valuePairs.add(new BasicNameValuePair("maintain_items", maintain_items));
        valuePairs.add(new BasicNameValuePair("service_items", service_items));
        valuePairs.add(new BasicNameValuePair("city_id", s1));        
        valuePairs.add(new BasicNameValuePair("sort_order",     "5"));
        valuePairs.add(new BasicNameValuePair("current_page_num", "1"));
        valuePairs.add(new BasicNameValuePair("page_size", "20"));
        valuePairs.add(new BasicNameValuePair("merchant_id", merchantId));
        valuePairs.add(new BasicNameValuePair("maintain_count_json", maintain_count_json));
        valuePairs.add(new BasicNameValuePair("service_count_json", service_count_json));
        RequestParams params = new RequestParams();
     	params.addBodyParameter(valuePairs);
     	params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
     	HttpUtils httpUtil = new HttpUtils();
    	httpUtil.send(HttpRequest.HttpMethod.POST, Constant.ServiceUrl,
                params, new RequestCallBack<String>() {
    		// The dialog is created in onStart, which runs before the success and failure
    		// callbacks that dismiss it.
    		LoadingDialog  loadingDialog;
	            @Override
	            public void onStart() {
	                super.onStart();
	                loadingDialog = new LoadingDialog(ServiceCategoryActivity.this,R.style.dialogNeed,"加载中..");
	                loadingDialog.show();
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	loadingDialog.dismiss();
	            	showMsg("网络断开,请检查网络") ;
	            }

	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	Log.d("----------get_merchant_part_goods_prices",responseInfo.result);
	            	try {
	            		JSONObject jsonObject = new JSONObject(responseInfo.result);
   				 		String code = jsonObject.getString("code");
   				 		// A response without "message" throws and ends in the catch, which closes
   				 		// the dialog and shows an error.
   				 		jsonObject.getString("message");
   				 	if (code.equals("0")) {
   				 		ArrayList<RecommendPart> parts  = RecommendPart.getCommentPart(jsonObject.getJSONObject("resultData"));
   				 		if (parts.size()==0) {
   				 		  Intent intent = new Intent(ServiceCategoryActivity.this,SubmitServiceOrdersActivity.class);
   				 		  intent.putExtra("carInfo", carInfo);
   				 		  intent.putExtra("serviceInfo", serviceInfo);
   				 		  intent.putExtra("maintain_items", maintain_items);
   				 		  intent.putExtra("service_items", service_items);
   				 		  intent.putExtra("car_mileage", car_mileage);
   				 		  startActivity(intent);
   				 		} else {
   				 		// Util.parseDouble converts the logistics strings; a missing key throws
   				 		// and ends in the catch.
   				 		double logistic_first_price = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_first_price"));
   		   				double logistic_first_weight = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_first_weight"));
   		   				double logistic_renewal_weight = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_renewal_weight"));
   		   				double logistic_renewal_price = Util.parseDouble(jsonObject.getJSONObject("resultData").getString("logistic_renewal_price"));
   				 			
   		   				Intent intent = new Intent(ServiceCategoryActivity.this,PartCompareActivity.class);
						 		 intent.putExtra("carInfo", carInfo);
						 		 intent.putExtra("serviceInfo", serviceInfo);
						 		 intent.putExtra("maintain_items", maintain_items);
						 		 intent.putExtra("service_items", service_items);
						 		 intent.putExtra("maintain_count_json", maintain_count_json);
						 		 intent.putExtra("service_count_json", service_count_json);
						 		 intent.putExtra("car_mileage", car_mileage);
						 		 intent.putExtra("parts", parts);
						 		 intent.putExtra("logistic_first_price", logistic_first_price);
						 		 intent.putExtra("logistic_first_weight", logistic_first_weight);
						 		 intent.putExtra("logistic_renewal_weight", logistic_renewal_weight);
						 		 intent.putExtra("logistic_renewal_price", logistic_renewal_price);
						 		 startActivity(intent);
   				 		}
   				 		
   				 		
						} else {
							showMsg(jsonObject.getString("message"));
						}
   				 	loadingDialog.dismiss();
					} catch (Exception e) {
						loadingDialog.dismiss();
						showMsg("请求失败，请稍后重试");
					} 
            	
            }
        });
    }

	@OnClick(R.id.top_back_btn)
    public void back(View view) {
        finish();
    }

    /**
     * Back finishes the screen and still passes the key on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void showMsg(String msg){
    	Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
    	unregisterReceiver(broad);
    	super.onDestroy();
    }
    
    Broad broad;
    
    /**
     * Applies count changes sent with the updateCategoryNum action. "add" raises and "subtract"
     * lowers the selectNum of the left row whose id equals parentId and the num of the tab whose
     * id equals galleryId; any other type leaves the counts unchanged. parentId and galleryId must
     * be present, and leftAdapter must already exist.
     */
    class Broad extends BroadcastReceiver{
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			String parentId = intent.getStringExtra("parentId");
			String galleryId = intent.getStringExtra("galleryId");
			// The latest serviceNum extra, 0 when absent, is copied onto the matching tab.
			serviceNum = intent.getIntExtra("serviceNum", 0);

			for (int i = 0; i < leftDataLsit.size(); i++) {
				if(parentId.equals(leftDataLsit.get(i).get("id"))){
					int selectNum = Util.parseInt(leftDataLsit.get(i).get("selectNum"));
					if("add".equals(type)){
						selectNum += 1;
					}else if("subtract".equals(type)){
						selectNum -= 1;
					}
					leftDataLsit.get(i).put("selectNum", selectNum+"");
				}
			}
			
			for (int i = 0; i < kindList.size(); i++) {
				// A maintenance broadcast with galleryId "2" updates the third tab, while a
				// service row's "" matches no tab.
				if(galleryId.equals(kindList.get(i).get("id"))){
					int num = Util.parseInt(kindList.get(i).get("num"));
					if("add".equals(type)){
						num += 1;
					}else if("subtract".equals(type)){
						num -= 1;
					}
					kindList.get(i).put("serviceNum", serviceNum+"");
					kindList.get(i).put("num", num+"");
				}
			}
			leftAdapter.notifyDataSetChanged();
	
			// The gallery adapter exists only after initMaintenKind has run.
			if(galleryAdpter != null){
				galleryAdpter.notifyDataSetChanged();
			}
		}
    }
}
