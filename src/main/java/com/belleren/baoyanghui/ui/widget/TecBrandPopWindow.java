/*
 * A popup that lists car brands grouped by initial letter, one row per letter, each row holding a
 * letter label and a flow of clickable brand chips. The constructor stores the header views, reads
 * the chip size from dimension resources, builds the groups with formatData and then inflates the
 * list in init. Row 0 is always a placeholder brand whose id is NoBrandId and whose label is
 * empty. Each chip carries its CarBrandInfo as its tag and uses the single listener from
 * setItemListener. Both that listener and selectedBrandId are read when a row is drawn, so they
 * should be set before the popup is shown. dismiss restores the header views' unselected style.
 */
package com.belleren.baoyanghui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CarBrandInfo;
import com.belleren.baoyanghui.util.FlowLayout;
import com.belleren.baoyanghui.view.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

@SuppressLint("NewApi")
public class TecBrandPopWindow extends PopupWindow{
	/**
	 * The id given to the placeholder brand. addTextView compares chips against it to decide their
	 * text behaviour.
	 */
	public static String NoBrandId = "";
	 private List<CarBrandInfo> carBrandList = new ArrayList<CarBrandInfo>();
	 
	private Context mContext;
	private ListView mListView;
	private TecBrandAdapter mAdapter;
	private View.OnClickListener mItemSelectListener;
	 private ImageView icon;
	 private LinearLayout mTView;
	 private TextView selectedTxt;

	public TecBrandPopWindow(Context context,List<CarBrandInfo> list,ImageView icon,LinearLayout mTView,TextView selectedTxt)
	{
		super(context);
		mContext = context;
		carBrandList = list;
		this.icon = icon;
		this.mTView = mTView;
		this.selectedTxt = selectedTxt;
		inflater = LayoutInflater.from(context);
		
		itemTxtWidth =  mContext.getResources().getDimensionPixelSize(R.dimen.tec_brand_txt_width);
		itemTxtHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tec_brand_txt_height);
		formatData();
		init();
	}
	
	public void setTitle(String title){
		// The placeholder brand's name is swapped for a different header label. Any other title is
		// shown as given, and a null title throws.
		if(title.equals("不限品牌")){
			title = "主修品牌";
		}
		selectedTxt.setText(title);
	}
	
	
	/**
	 * Defines both the set of letters that get a row and the order of those rows.
	 */
	String zm[] = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N",
			"O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * datas and realZm are parallel lists. Index i holds one row's brands and that row's letter,
	 * with index 0 being the placeholder and an empty letter.
	 */
	private List<HashMap<String,CarBrandInfo>> datas;
	List<String> realZm = new ArrayList();
	/**
	 * Makes one pass over carBrandList per letter, and skips any letter that has no brands. For
	 * example, brands with letters A, A and C give three rows, with realZm set to "", "A" and "C".
	 * Letters are matched exactly, so a brand whose letter is not an uppercase A–Z lands in no
	 * row. Within a row, brands are keyed by id, so a repeated id keeps only the last brand.
	 * HashMap order then sets the chip order.
	 */
	private void formatData(){
		datas = new ArrayList();
		HashMap<String,CarBrandInfo> m = new HashMap();
		
		CarBrandInfo noBrandIfno = new CarBrandInfo();
		noBrandIfno.setId(NoBrandId);
		noBrandIfno.setBrandName("不限品牌");
		m.put(noBrandIfno.getId(), noBrandIfno);
		datas.add(m);
		realZm.add("");
		
		for(int i=0;i<zm.length;i++){
			HashMap<String,CarBrandInfo> map = new HashMap();
			for(CarBrandInfo b : carBrandList){
				if(b.getLetter().equals(zm[i])){
					map.put(b.getId(), b);
				}
			}
			if(map.size() != 0){
				datas.add(map);
				realZm.add(zm[i]);
			}
		}
	}
	
	public void setItemListener(View.OnClickListener listener)
	{
		
		mItemSelectListener = listener;
	}

	View view;
	private String selectedBrandId;
	private int selectedItem;
	
	/**
	 * Only rows drawn after this call reflect the new highlight, because the adapter is not
	 * notified.
	 */
	public void setSelectedBrandId(String brandId){
		this.selectedBrandId = brandId;
	}

	private void init()
	{
		
		view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		
		mListView = (ListView) view.findViewById(R.id.listview);
		
		mAdapter = new TecBrandAdapter();
		mListView.setAdapter(mAdapter);
		
	}
	

	
	@Override
	public void dismiss()
	{
		// Restyles the header views passed to the constructor back to their unselected look before
		// closing.
		icon.setBackgroundResource(R.drawable.dropdown_sg_icon);
		mTView.setBackgroundResource(R.drawable.nopoparea_bk);
		selectedTxt.setTextColor(mContext.getResources().getColor(R.color.txt_grey_ligth));
		super.dismiss();
	}
	
	
	LayoutInflater inflater;
	
	
	
	public class TecBrandAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One row per letter group, including the placeholder row.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_tec_brand, null);
				holder = new ViewHolder(mContext);
				holder.txt = (TextView) convertView.findViewById(R.id.item_txt);
				holder.contentLayout =  (LinearLayout) convertView.findViewById(R.id.contains_layout);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A new FlowLayout is built on every bind. removeAllViews below drops the flow left in
			// a recycled row.
			final FlowLayout flow = new FlowLayout(mContext);
			holder.txt.setText(realZm.get(position));
			holder.contentLayout.removeAllViews();
			HashMap<String,CarBrandInfo> map = datas.get(position);
			// The chip array is replaced, not copied, when a row holds more brands than it can
			// fit. Only the current row's chips are kept.
			if(holder.items.length < map.size()) holder.items = new AutoResizeTextView[map.size()];
			convertView.setVisibility(View.VISIBLE);
			// i is the chip's slot in holder.items and advances once per brand in the row.
			int i = 0;
			Iterator<Entry<String, CarBrandInfo>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, CarBrandInfo> entry = iter.next();
				CarBrandInfo b = entry.getValue();
				addTextView(b,flow,holder,i);
				i++;
			}
			
			holder.contentLayout.addView(flow);
			
			return convertView;
		}
		
	}
	
	class ViewHolder
	{
		public ViewHolder(Context c){
			// Each cell is stored at its index in the row; the array grows when a row has more brands.
			items = new AutoResizeTextView[20];
		}
		AutoResizeTextView[] items;
		TextView txt;
		LinearLayout contentLayout;
	}
	
	private int itemTxtWidth,itemTxtHeight;
	private void addTextView(CarBrandInfo c,FlowLayout flow,ViewHolder holder,int position){
		LinearLayout.LayoutParams layoutParam;
		// A new chip is created on every bind, replacing whatever sat in that slot.
		holder.items[position] = new AutoResizeTextView(mContext);
		// Only the chip whose id equals selectedBrandId gets the highlighted background and
		// colour. When selectedBrandId is null, no chip matches.
		if(!c.getId().equals(selectedBrandId))
		{
			holder.items[position].setBackgroundResource(R.drawable.rounded_brand_txt_bg_no);
			holder.items[position].setTextColor(Color.BLACK);
		}else
		{
			holder.items[position].setBackgroundResource(R.drawable.rounded_brand_txt_bg);
			holder.items[position].setTextColor(mContext.getResources().getColor(R.color.bg_main_color));
		}
		
		holder.items[position].setTextSize(15);
		// The placeholder chip is single-line without an ellipsis, while real brand names are cut
		// with an ellipsis.
		if(c.getId().equals(NoBrandId)){
			holder.items[position].setSingleLine(true);
		}else {
			holder.items[position].setEllipsize(TextUtils.TruncateAt.END); // 超出部分省略
			holder.items[position].setSingleLine(true);
		}
		
		holder.items[position].setGravity(Gravity.CENTER);
		holder.items[position].setText(c.getBrandName());
		holder.items[position].setOnClickListener(mItemSelectListener);
		// The shared click listener reads this tag to tell which brand was tapped.
		holder.items[position].setTag(c);
		layoutParam = new LinearLayout.LayoutParams(
				itemTxtWidth, itemTxtHeight);
		// A 20-pixel right margin spaces the chips apart inside the flow.
		layoutParam.setMargins(0, 0, 20, 0);
		flow.addView(holder.items[position], layoutParam);
	}
	
}
