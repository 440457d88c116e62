/*
 * Stands in for the missing CarMileageDialog (not in the first commit), used by
 * KeyDetectionActivity: asks for the car's current mileage in km before a one-tap check. The
 * caller's listener gets the clicks on R.id.cancel and R.id.detect; detect with no mileage only
 * asks for one.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belleren.baoyanghui.R;

public class CarMileageDialog extends Dialog {
	private Activity mContext;
	private EditText mileageEdit;
	private View.OnClickListener clickListener;

	public CarMileageDialog(Activity context) {
		super(context, R.style.listDialog);
		mContext = context;
		setContentView(R.layout.car_mileage_dialog);
		mileageEdit = (EditText) findViewById(R.id.tv_mileage);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.detect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mileageEdit.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入当前行驶里程", Toast.LENGTH_SHORT).show();
					return;
				}
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.85);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	/** Gets the clicks on cancel and detect (R.id.cancel, R.id.detect). */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/** The mileage typed, in km. */
	public Editable getMileage() {
		return mileageEdit.getText();
	}
}
