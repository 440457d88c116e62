/*
 * Lists comments for one part price in pages of ten, using the "priceId" extra as goods_price_id.
 * The first page is loaded in onCreate and replaces the list. Each later page is requested when
 * the list view asks for more, and is appended while pages remain within the server's total.
 * Pull-to-refresh is turned off, so only the load-more path reaches onRefreshOrMore.
 */
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.PartComment;
import com.belleren.baoyanghui.ui.adapter.PartCommentAdapter;
import com.belleren.baoyanghui.ui.widget.DynamicListView;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_comment)
public class PartCommentActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

	@ViewInject(R.id.comment_list)
	private DynamicListView listView;

 
	PartCommentAdapter commentAdapter;
	List<PartComment> comments = new ArrayList<PartComment>();
	URLClientUtil clientUtil;
	
	/**
	 * total comes from the latest response; currentPage is 1-based and only ever grows, since
	 * refresh is disabled.
	 */
	int total;
	int pageSize = 10;
	int currentPage = 1;
	
	String priceId;
	
	@OnClick(R.id.back_btn)
	public void back(View view){
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		// Read after initView but before the first load, because loadListData sends priceId as
		// goods_price_id.
		priceId = getIntent().getStringExtra("priceId");
		clientUtil = new URLClientUtil();
		loadListData(false);
	}
	
	
	private void initView() {
		commentAdapter = new PartCommentAdapter(this, comments);
		listView.setRefrashEnable(false);
		listView.setLoadMoreEnable(true);
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		listView.setAdapter(commentAdapter);
	}
	
	private void setAdapter() {
		commentAdapter.refreshData(comments);
		commentAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * When isRefrash is false, the parsed items replace the list; when it is true, they are
	 * appended to the existing list.
	 */
	private void loadListData(final boolean isRefrash){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("operate", "GET");
		param.put("request_content", "get_part_goods_comments");
		param.put("goods_price_id", priceId);
		param.put("current_page_num", currentPage+"");
		param.put("page_size", pageSize+"");
		param.put("sign", StringUtil.getSignString(param, ""));
		clientUtil.loadData(this, param, Constant.CommentsServerUrl, true,true,new URLClientUtil.InitViewListener() {
			
			@Override
			public void initView(Object... obj) {
				JSONObject jsonObject = (JSONObject) obj[0];
				try {
					total = jsonObject.getInt("total");
					if (!isRefrash) {
						comments  = PartComment.getCommentList(jsonObject.getJSONArray("items"));
						setAdapter();
					}else{
						comments.addAll(PartComment.getCommentList(jsonObject.getJSONArray("items")));
						setAdapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Example with pageSize 10 and total 25: page 2 starts at item 11 and page 3 at 21, so
		// both load, while page 4 would start at 31 and ends loading with doneMore.
		if (!isRefresh) {
			currentPage ++;
			// 下一页第一条的序号不超过总数时才加载
			if (pageSize*(currentPage-1)+1<=total) {
				loadListData(true);
			}else {
				listView.doneMore();
			}
		}
		return false;
	}
	

}
