/*
 * Shows a fixed help menu with three text choices and a settings image; it closes through its
 * close area and not through outside taps. The first choice is relabeled with the insurance
 * company name saved under save_insurance_company and keeps its layout text when none is saved.
 * The dialog does not handle the choices itself: setClickListener attaches one caller-supplied
 * listener to all four views, and the caller tells them apart by view.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;

public class HomeHelpDialog extends Dialog implements DialogInterface{

    TextView insurance,customerService,merchant;
    ImageView setting_img;

    private LayoutInflater inflater;
    Context mContext;


    public HomeHelpDialog(Context context){
        super(context,R.style.listDialog);
        mContext = context;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.dialog_home_help);

        initView();
    }

    private void initView() {
        insurance = (TextView) findViewById(R.id.level1);
        customerService = (TextView) findViewById(R.id.level2);
        merchant = (TextView) findViewById(R.id.level3);
        setting_img = (ImageView) findViewById(R.id.setting_img);

        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);


        findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Read once at construction, so a company saved while this dialog is open appears only in
        // a new instance.
        SharedPreferences sp = mContext.getSharedPreferences(Constant.loginConfig,
                Context.MODE_PRIVATE);
        String company = sp.getString("save_insurance_company", "");
        if (!TextUtils.isEmpty(company)) {
            insurance.setText(company + "求助电话");
        }
    }

    /**
     * Views are looked up in the constructor, so this can be called any time after creating the
     * dialog. Passing null clears all four listeners.
     */
    public void setClickListener(View.OnClickListener l){
        insurance.setOnClickListener(l);
        customerService.setOnClickListener(l);
        merchant.setOnClickListener(l);
        setting_img.setOnClickListener(l);
    }

}
