/*
 * Shows insurance companies in a plain list sized to 90% of the screen. Tapping one stores its
 * name and phone in the login preferences, closes the dialog and opens the phone dialer with that
 * number. The stored name is what HomeHelpDialog later shows on its insurance choice. The context
 * must be an Activity, because initView casts it to read the display size.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.InsuranceCompanieInfo;

import java.util.List;

public class HomeInsuranceSelectDialog extends Dialog {

    private ListView brandListView;
    Context mContext;
    List<InsuranceCompanieInfo> dataList;
    String title = "";

    public HomeInsuranceSelectDialog(Context context,List<InsuranceCompanieInfo> data){
        super(context,R.style.listDialog);
        mContext = context;
        dataList = data;

        // Names are copied in the same order as dataList, so a list position indexes both. An
        // empty list gives an empty list view.
        String[] companyName = new String[dataList.size()];
        for (int i=0;i<dataList.size();i++){
            companyName[i] = dataList.get(i).getCompanyName();
        }

        brandListView = new ListView(mContext);
        brandListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        brandListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.list_textview_item, companyName));
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving happens before the dialer starts, so the choice is kept even if the call
                // screen is left at once.
                saveInsuranceCompany(dataList.get(position));//持久化至SP
                HomeInsuranceSelectDialog.this.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intentp = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + dataList.get(position).getPhone()));
                intentp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentp);
            }
        });

        setContentView(brandListView);
        initView();
    }

    /**
     * Name and phone are written in two separate edits, each committed synchronously before the
     * method returns.
     */
    private void saveInsuranceCompany(InsuranceCompanieInfo info) {
        SharedPreferences loginPreference = mContext
                .getSharedPreferences(Constant.loginConfig,
                        Context.MODE_PRIVATE);
        loginPreference.edit().putString("save_insurance_company", info.getCompanyName())
                .commit();
        loginPreference.edit().putString("save_insurance_phone", info.getPhone())
                .commit();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both sides are 90% of the default display, truncated to int, e.g. 1920 × 1080 gives 1728
        // × 972.
        lp.height = (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight()*0.9);
        lp.width = (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()*0.9);
        dialogWindow.setAttributes(lp);
    }
}
