/*
 * Prompts the user to update to the newer version described by VisionInfo. Confirming calls
 * PriorityListener.refreshPriorityUI and closes the dialog. When getForceFlg() is 1, the cancel
 * button reads 退出 and ends the process; otherwise cancel only closes the prompt.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.VisionInfo;

public class MyVisionDialog extends Dialog implements DialogInterface {
	Context context;
	LinearLayout linearOk, linearCancel;
	private PriorityListener listener;
	private boolean isQuit = false;
	VisionInfo visionInfo;

	public MyVisionDialog(Context context, PriorityListener listener, VisionInfo visionInfo) {
		super(context, R.style.dialogNeed);
		this.context = context;
		this.listener = listener;
		this.visionInfo = visionInfo;
		setContentView(R.layout.a_version_selector);
		initView();
		initListener();
	}

	private void initView() {
		linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);
		linearCancel = (LinearLayout) findViewById(R.id.ll_button_cancel);
		// Outside touches do not close the prompt.
		setCanceledOnTouchOutside(false);
		if (visionInfo.getForceFlg() == 1) {
			((TextView)findViewById(R.id.soft_update_later)).setText("退出");
		}
		((TextView)findViewById(R.id.soft_update_info)).setText("检测到新版本 " + visionInfo.getVersionName() + "，立即更新吗？");

	}

	public interface PriorityListener {
		public void refreshPriorityUI();
	}

	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.refreshPriorityUI();
				MyVisionDialog.this.dismiss();
			}
		});
		
		linearCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (visionInfo.getForceFlg() == 1) {
					MyVisionDialog.this.dismiss();
					// isQuit is set only after dismiss has run, so the exit here comes from the
					// call below; any later dismiss would also exit.
					isQuit = true;
					System.exit(0);
				} else {
					MyVisionDialog.this.dismiss();
				}
			}
		});
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Exits only for a forced update after the user chose to quit; other closes return
		// normally.
		if (visionInfo.getForceFlg() == 1 && isQuit) {
			System.exit(0);
		}
	}	
}
