/*
 * Lets the user type a message for a merchant place and submits it to the server. onCreate reads
 * merchant_place_id from the intent and wires up the back and send views. Tapping send shows a
 * loading dialog and runs an AsyncTask, which builds and signs the request in the background and
 * handles the reply on the main thread. The usercode and customer id in the request come from
 * MyApplication.
 */
package com.belleren.baoyanghui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SendCommentMsg extends BaseActivity {
    private LinearLayout mBack;
    private EditText mEditMsg;
    private TextView mSend;
    private Dialog myDialog;
    private String userCode =   "YOUR_USER_CODE";
    private String customerId =   "5";
    private String merchantPlaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment_msg);
        merchantPlaceId = getIntent().getStringExtra("merchant_place_id");

        mBack = (LinearLayout) findViewById(R.id.comment_msg_back_ll);
        mEditMsg = (EditText) findViewById(R.id.et_comment_content);
        mSend = (TextView) findViewById(R.id.tv_send_msg);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        // The dialog is created and shown on the main thread before the task starts, so it stays
        // up for the whole request and onPostExecute can close it.
        myDialog = new LoadingDialog(SendCommentMsg.this, R.style.dialogNeed, "正在提交");
        myDialog.show();

        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> param = new HashMap<String, String>();
                //operate:”POST”
                //request_content : “add_place_message”
                //merchant_place_id
                //usercode
                //customer_id
                //message
                param.put("operate","POST");
                param.put("request_content", "add_place_message");
                param.put("merchant_place_id",merchantPlaceId);
                param.put("usercode", MyApplication.getInstance().getUsercode());
                param.put("customer_id", MyApplication.getInstance().getCustomId());
                param.put("message", mEditMsg.getText().toString());

                // Prints a signature computed with merchantPlaceId as the second argument, while
                // the value actually sent below is computed with an empty string.
                System.out.println("StringUtil.getSignString(param, merchantPlaceId)========="+ StringUtil.getSignString(param, merchantPlaceId));
                // Computed over the map before sign is added, so the signature does not include
                // itself.
                param.put("sign", StringUtil.getSignString(param, ""));
                // The blocking request runs here, off the main thread; its string result is passed
                // unchanged to onPostExecute.
                String resultStr = URLClientUtil.AccessWebUtil(param, Constant.PlaceMessageUrl);
                return resultStr;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                // onPostExecute runs on the main thread, so it can close the dialog and show
                // toasts.
                myDialog.cancel();
                myDialog.dismiss();

                // Code "0" confirms the submission and closes the screen; "90002" opens
                // LoginActivity and keeps this screen open; other codes show the server's message.
                // A reply that cannot be parsed as JSON or has no code field shows a generic
                // failure.
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);

                    String code = jsonObject.getString("code");
                    System.out.println("code=============="+code);
                    if (code.equals("0")){
                        showMsg("提交成功");
                        finish();
                    }else if (code.equals("90002")){
                        startActivity(new Intent(SendCommentMsg.this, LoginActivity.class));
                    }else {

                        showMsg(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    showMsg("数据提交失败，请稍后重试");
                }

            }
        }.execute();

    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
