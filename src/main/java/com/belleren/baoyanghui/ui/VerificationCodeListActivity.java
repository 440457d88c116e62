/*
 * Shows two code lists handed in by the starting Intent as the parcelable array lists "unuse" and
 * "used", with a radio group switching between them. The field type selects which list is shown: 1
 * for unuse, 2 for used. Each switch sets a new Myadapter, whose count, items and row drawing all
 * branch on type. Unuse rows show effectTime and a tappable code area that opens
 * MyVerifyCodeDialog. Used rows show a sentence built from usedAt and placeName, with the code
 * area hidden.
 */
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.modle.unuseVerifyList;
import com.belleren.baoyanghui.modle.usedVerifyList;
import com.belleren.baoyanghui.ui.widget.MyVerifyCodeDialog;

import java.util.ArrayList;

public class VerificationCodeListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private ArrayList<unuseVerifyList> unuseVerifyListList;
    private ArrayList<usedVerifyList> usedVerifyLists;
    private Myadapter myadapter;
    /**
     * Holds 1 for the unuse list and 2 for the used list. Every adapter call reads it, so
     * onCheckedChanged sets a new adapter after each change.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_list);
        init();
    }

    private void init(){
        // Both extras are needed: getCount calls size() on whichever list type selects, and the
        // unuse list is shown first.
        unuseVerifyListList = getIntent().getParcelableArrayListExtra("unuse");
        usedVerifyLists = getIntent().getParcelableArrayListExtra("used");
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_layout);
        rl.findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView)rl.findViewById(R.id.title1_txt)).setText("优惠券核销码");
        rl.findViewById(R.id.search_btn).setVisibility(View.GONE);
        myadapter = new Myadapter();
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(myadapter);
        // Clicking the unuse button checks it, which runs onCheckedChanged and sets type to 1
        // before the list is drawn with data.
        findViewById(R.id.unuse).performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ListView listView = (ListView) findViewById(R.id.listview);
        switch (checkedId){
            case R.id.unuse:
                type  = 1;
                // Setting a new adapter makes the ListView query getCount again under the new
                // type.
                myadapter = new Myadapter();
                listView.setAdapter(myadapter);

                break;
            case R.id.used:
                type=2;
                 myadapter = new Myadapter();
                listView.setAdapter(myadapter);
                break;
            default:
                break;
        }
    }

    private class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (type == 1) ?  unuseVerifyListList.size() : usedVerifyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return (type == 1) ?  unuseVerifyListList.get(position) : usedVerifyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            if(convertView == null){
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(VerificationCodeListActivity.this).inflate(R.layout.activity_verification_list_item,null);
                viewHodler.codeView = (TextView) convertView.findViewById(R.id.tv_show_code);
                viewHodler.timeView = (TextView) convertView.findViewById(R.id.time);
                viewHodler.layoutView = (LinearLayout) convertView.findViewById(R.id.ll_show_code);
                viewHodler.timegone = (TextView) convertView.findViewById(R.id.timegone);
                convertView.setTag(viewHodler);
            }else{
                viewHodler = (ViewHodler) convertView.getTag();
            }

            // Each branch sets visibility for timegone and layoutView, because a recycled row may
            // come from the other tab.
            if (type == 1) {
                viewHodler.timegone.setVisibility(View.VISIBLE);
                viewHodler.layoutView.setVisibility(View.VISIBLE);
                try {
                    // "0".equals keeps a null flag from throwing. The flag "0" greys the text and
                    // hides the code area; any other value shows it in black.
                    if ("0".equals(unuseVerifyListList.get(position).getUseableFlag())) {
                        viewHodler.codeView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                        viewHodler.timeView.setTextColor(getResources().getColor(R.color.txt_grey_ligth));
                        viewHodler.layoutView.setVisibility(View.GONE);
                        Log.e("PING",position+"");
                    } else {
                        viewHodler.codeView.setTextColor(getResources().getColor(R.color.black));
                        viewHodler.timeView.setTextColor(getResources().getColor(R.color.black));
                        viewHodler.layoutView.setVisibility(View.VISIBLE);
                        Log.i("PING",position+"");
                    }
                    viewHodler.timeView.setText(unuseVerifyListList.get(position).getEffectTime());
                    viewHodler.codeView.setText(unuseVerifyListList.get(position).getVerifyCode());
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                viewHodler.timegone.setVisibility(View.GONE);
                viewHodler.layoutView.setVisibility(View.GONE);
                // For example, usedAt and placeName build the sentence 于<usedAt>在<placeName>消费,
                // with the used code shown above it.
                viewHodler.timeView.setText("于"+usedVerifyLists.get(position).getUsedAt()+"在"+usedVerifyLists.get(position).getPlaceName()+"消费");
                viewHodler.codeView.setText(usedVerifyLists.get(position).getVerifyCode());

            }

            // The listener always reads unuseVerifyListList. On the used tab layoutView is GONE,
            // so there it cannot be tapped.
            viewHodler.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyVerifyCodeDialog(VerificationCodeListActivity.this,unuseVerifyListList.get(position).getVerifyCode()).show();
                }
            });

            return convertView;
        }

    }

    /**
     * Holds the view lookups for one inflated row, stored as the row view's tag so a recycled row
     * can reuse them.
     */
    private class ViewHodler{
        TextView codeView;
        TextView timeView;
        LinearLayout layoutView;
        TextView timegone;
    }

}
