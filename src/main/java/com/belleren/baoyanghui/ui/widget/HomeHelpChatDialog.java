/*
 * Lets the user send a help request, typed or spoken, to a list of nearby merchant chat accounts,
 * and then hands off to a customer-service chat. Typed text goes straight out through sendEaseMsg.
 * Audio is recorded by startRecord and stopRecord while the talk image is held, then uploaded by
 * uploadEaseBob, whose returned uuid and secret feed sendAudio. On either path, once the chat
 * server reports success, weixin_seek_help runs, and only when that push succeeds does
 * toCustomerService fetch the service account and open the chat screen or a login. The fields
 * mContent, audioFile and recordTime carry state across these asynchronous steps and are handed on
 * to the chat screen or login task.
 */
package com.belleren.baoyanghui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.msg.LoginChatTask;
import com.belleren.baoyanghui.util.LoadingDialog;
import com.belleren.baoyanghui.util.StringUtil;
import com.belleren.baoyanghui.util.URLClientUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MSGType decides what the send text does: in MSG mode it sends the edit box text, and in MIC mode
 * it uploads the last recording.
 */
public class HomeHelpChatDialog extends Dialog implements DialogInterface{

    EditText msg_edit;
    ImageView msgBtn,micBtn,mic_talk_img;
    TextView msg_send_txt,back_txt,title_txt;
    URLClientUtil clientUtil;

    private LayoutInflater inflater;
    Activity mContext;
    /**
     * Current input mode, MSG or MIC. It starts as MSG, and the two toggle listeners below switch
     * it together with which controls are visible.
     */
    private int MSGType = 0;
    private final static int MSG = 0;
    private final static int MIC = 1;

    /**
     * Non-null only between a successful startRecord and the following stopRecord; stopRecord
     * relies on this to skip stopping when recording never began.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Last recorded file. It survives stopRecord so that the send text, sendAudio and
     * toCustomerService can reuse it, and it is set to null whenever starting or stopping a
     * recording fails.
     */
    private File audioFile;
    /**
     * Length of the last recording in whole seconds, computed in stopRecord from
     * tempStartRecordTime.
     */
    int recordTime;
    long tempStartRecordTime;
    /**
     * Values returned by the file upload; sendAudio needs them to build the message url and
     * secret.
     */
    private String audioUUID,audioSecret;
    /**
     * Chat user ids of the target merchants. They form the target array of both chat messages and,
     * with every letter m removed, the merchant_ids sent by weixin_seek_help.
     */
    private  List<String> nearlyMerchantIds;
    /**
     * Last text sent; toCustomerService later puts it into the chat intent or the login task.
     */
    String mContent;

    /**
     * The content view must be set before initView, or its findViewById calls find nothing. The
     * merchant list is stored by reference as given.
     */
    public HomeHelpChatDialog(Activity context,List<String> merchatIds){
        super(context,R.style.listDialog);
        mContext = context;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.dialog_home_help_chat);
        nearlyMerchantIds = merchatIds;
        initView();
        clientUtil = new URLClientUtil();
    }

    private void initView() {
        msg_send_txt = (TextView) findViewById(R.id.msg_send_txt);
        back_txt = (TextView) findViewById(R.id.back_txt);
        msg_edit = (EditText) findViewById(R.id.msg_edit);
        msgBtn = (ImageView) findViewById(R.id.help_msg_img);
        micBtn = (ImageView) findViewById(R.id.help_mic_img);
        mic_talk_img = (ImageView) findViewById(R.id.mic_talk_img);
        title_txt = (TextView) findViewById(R.id.title_txt);

        // Outside taps do not close the dialog; it closes through the back text or after
        // toCustomerService routes the user.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Text mode shows the edit box and the send text, and swaps the toggle to the mic
                // icon.
                MSGType = MSG;
                msgBtn.setVisibility(View.GONE);
                micBtn.setVisibility(View.VISIBLE);
                msg_edit.setVisibility(View.VISIBLE);
                mic_talk_img.setVisibility(View.GONE);
                msg_send_txt.setVisibility(View.VISIBLE);
            }
        });

        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Voice mode hides the edit box and shows the hold-to-talk image. The send text is
                // INVISIBLE rather than GONE, so it keeps its place in the layout.
                MSGType = MIC;
                micBtn.setVisibility(View.GONE);
                msgBtn.setVisibility(View.VISIBLE);
                msg_edit.setVisibility(View.GONE);
                mic_talk_img.setVisibility(View.VISIBLE);
                msg_send_txt.setVisibility(View.INVISIBLE);
            }
        });

        mic_talk_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing starts a recording and releasing stops it, so recordTime measures how
                // long the image was held.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    title_txt.setText("正在录音..");
                    msg_send_txt.setVisibility(View.INVISIBLE);
                    // Without external storage no recording starts, which leaves mediaRecorder
                    // null, so a later stopRecord returns early.
                    if (!CommonUtils.isExitsSdcard()) {
                        showMsg("发送语音需要sdcard支持！");
                        return false;
                    }
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    msg_send_txt.setVisibility(View.VISIBLE);
                    title_txt.setText("求助信息");
                    stopRecord();
                }
                return false;
            }
        });

        msg_send_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // In text mode an empty box only shows a toast. Otherwise the text is kept in
                // mContent before sending, because toCustomerService reads it at the end of the
                // chain.
                if(MSGType == MSG){
                    if(TextUtils.isEmpty(msg_edit.getText().toString())){
                        showMsg("内容不能为空");
                    }else{
                        mContent = msg_edit.getText().toString();
                        sendEaseMsg(mContent);
                    }
                }else if(MSGType == MIC){
                    if(audioFile==null)
                        ;
                    else{
                        // Starts the upload-then-send chain for the recording; with no recording,
                        // nothing happens.
                        uploadEaseBob();
                    }
                }

            }
        });

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Asks the app server, through a signed GET request, for the customer-service account, then
     * routes the user. With no stored customer id the user goes to login. When chat credentials
     * exist and the login flag is exactly the string true, ChatActivity opens directly. Otherwise
     * LoginChatTask gets a '#'-joined config, e.g. chat#m42#Place#icon for account 42. A missing
     * JSON key throws into the catch before dismiss, so the dialog stays open.
     */
    private void toCustomerService(){
        HashMap<String,String> param = new HashMap<String,String>();
        param.put("operate", "GET");
        param.put("request_content","get_service_account");
        // The signature is computed over operate and request_content before sign itself is added,
        // so sign is not part of its own input.
        String sign = StringUtil.getSignString(param, "");
        param.put("sign", sign);

        clientUtil.loadData(mContext, param, Constant.CommonsUrl, true, true, new URLClientUtil.InitViewListener() {
            @Override
            public void initView(Object... obj) {
                JSONObject jsonObject = (JSONObject) obj[0];
                try {
                    String serviceAccount = jsonObject.getString("serviceAccount");
                    jsonObject.getString("accountType");
                    String placeName = jsonObject.getString("placeName");
                    String iconName = jsonObject.getString("iconName");
                    // 第一次登录或者之前账户已被移除
                    if (TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        if (MyApplication.getInstance().getChatUserID() != null
                                && MyApplication.getInstance().getChatPassword() != null && !TextUtils.isEmpty(MyApplication.getInstance().getIsLoginChatServie())
                                && "true".equals(MyApplication.getInstance().getIsLoginChatServie())) {
                            Intent intent = new Intent(mContext,ChatActivity.class);
                            intent.putExtra("headIcon",iconName);
                            // The chat user id is the service account with an m prefix, e.g.
                            // account 42 becomes m42.
                            intent.putExtra("userId","m"+serviceAccount);
                            intent.putExtra("nick",placeName);
                            if (!TextUtils.isEmpty(mContent)) {
                                intent.putExtra("content",mContent);
                            }
                            // A recording made earlier in this dialog is passed on together with
                            // its length in seconds.
                            if (audioFile!=null){
                                intent.putExtra("audioFile", audioFile);
                                intent.putExtra("audioFile_length", recordTime);
                            }
                            mContext.startActivity(intent);
                        } else {
                            // 登录聊天服务器
                            if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
                                LoginChatTask task = new LoginChatTask(mContext);
                                task.setConfig("chat#m"+serviceAccount+"#"+placeName+"#"+iconName);
                                task.setMsgContent(mContent,audioFile,recordTime);
                                task.chatServiceLogin(true);
                            }
                        }
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Creates a fresh recorder for each press, writing microphone audio into a new temp file with
     * an .amr suffix. MediaRecorder requires this order: source, then format and encoder, then
     * output file, prepare and start. If creating the file or prepare throws an IOException, the
     * recorder is released and both recorder and file are nulled, so stopRecord and the send text
     * treat it as no recording. The start time is taken only after start succeeds.
     */
    private void startRecord() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        try {
            audioFile = File.createTempFile("home_help_record_", ".amr");
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            tempStartRecordTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            audioFile = null;
        }
    }

    /**
     * Stops and releases the recorder and sets recordTime. MediaRecorder's stop throws a
     * RuntimeException when no valid audio was captured; in that case the file reference is
     * dropped and recordTime keeps its previous value.
     */
    private void stopRecord() {
        // 未开始录音（如没有sdcard）时无需停止
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            audioFile = null;
            return;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // The cast binds before the division, so elapsed milliseconds are truncated to whole
        // seconds: 3500 ms gives 3, and any press under 1000 ms gives 0.
        recordTime = (int) (System.currentTimeMillis() - tempStartRecordTime) / 1000;
        Log.d("-----------audioFile path:", audioFile.getAbsolutePath());
    }

    public void setClickListener(View.OnClickListener l){
    }

    /**
     * Posts a JSON text message with the stored bearer token to the chat server's messages
     * endpoint. It targets every id in nearlyMerchantIds as users and is sent from getUserId_2.
     * The chain goes on to weixin_seek_help only when the reply's data object, turned into a
     * string, contains the word success.
     */
    private void sendEaseMsg(String msgContent) {//发送文本
        String url = com.easemob.chatuidemo.Constant.EASEMOB_UTL + "messages";
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Authorization", "Bearer " + MyApplication.getInstance().getToken());
        JSONObject body = new JSONObject();
        JSONObject msg = null;
        try {
            body.put("target_type","users");
            // The id list becomes a JSON array, e.g. ["m1","m2"].
            JSONArray jsonarray = new JSONArray(nearlyMerchantIds);
            body.put("target", jsonarray);
            msg = new JSONObject();
            msg.put("type", "txt");
            msg.put("msg", msgContent);
            body.put("msg", msg);
            body.put("from", MyApplication.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.setBodyEntity(new StringEntity(body.toString(),"utf-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // Each request creates its own loading dialog in onStart and dismisses it in onFailure
            // or onSuccess.
            LoadingDialog loadingDialog;
            @Override
            public void onStart() {
                loadingDialog = new LoadingDialog(mContext,
                        R.style.dialogNeed, "发送消息...");
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                loadingDialog.dismiss();
                Log.d("--------HttpException", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                Log.d("----------send easemob msg", responseInfo.result);
                String data = null;
                try {
                    // If the reply has no data object, data stays null and the chain stops without
                    // a message.
                    data = new JSONObject(responseInfo.result).getJSONObject("data").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(data != null && data.contains("success")){
                    weixin_seek_help();
                }
            }
        });
    }

    /**
     * Uploads the recording as a multipart file field to the chat server's chatfiles endpoint,
     * with the restrict-access header and the bearer token. It reads uuid and share-secret from
     * the reply's first entity and then calls sendAudio, so sendAudio always runs after these
     * fields are set.
     */
    private void uploadEaseBob() {//上传录音文件
        RequestParams params = new RequestParams();
        params.addHeader("restrict-access", "true");
        params.addHeader("Authorization", "Bearer " + MyApplication.getInstance().getToken());
        params.addBodyParameter("file", audioFile);
        HttpUtils http = new HttpUtils();
        String audioUrl = com.easemob.chatuidemo.Constant.EASEMOB_UTL + "chatfiles";
        http.send(HttpRequest.HttpMethod.POST, audioUrl, params, new RequestCallBack<String>() {
            LoadingDialog loadingDialog;

            @Override
            public void onStart() {
                loadingDialog = new LoadingDialog(mContext,
                        R.style.dialogNeed, "上传语音...");
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                loadingDialog.dismiss();
                Log.d("--------HttpException", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("--------uploadEaseBob", responseInfo.result);
                loadingDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Only the first entity is read. A reply without entities throws into the
                    // catch, and no audio message is sent.
                    audioUUID = obj.getJSONArray("entities").getJSONObject(0).getString("uuid");
                    audioSecret = obj.getJSONArray("entities").getJSONObject(0).getString("share-secret");
                    Log.d("---------audioUUID", audioUUID);
                    sendAudio();//发送语音消息
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an audio message that refers to the uploaded file, to the same targets and sender as
     * text messages.
     */
    private void sendAudio() {//发送语音消息
        String audio = com.easemob.chatuidemo.Constant.EASEMOB_UTL + "messages";
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        params.addHeader("Authorization", "Bearer " + MyApplication.getInstance().getToken());
        JSONObject body = new JSONObject();
        JSONObject msg = null;
        try {
            body.put("target_type","users");
            JSONArray jsonarray = new JSONArray(nearlyMerchantIds);
            body.put("target", jsonarray);
            msg = new JSONObject();
            msg.put("type", "audio");
            // The url is the messages endpoint string with the uuid appended, e.g. …/messages/abc
            // for uuid abc.
            msg.put("url", audio + "/" + audioUUID);
            msg.put("filename", audioFile.getName());
            // length is the file size in bytes from File.length(), not recordTime.
            msg.put("length", audioFile.length());
            msg.put("secret", audioSecret);
            body.put("msg", msg);
            body.put("from", MyApplication.getInstance().getUserId_2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.setBodyEntity(new StringEntity(body.toString(),"utf-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, audio, params, new RequestCallBack<String>() {
            LoadingDialog loadingDialog;

            @Override
            public void onStart() {
                loadingDialog = new LoadingDialog(mContext,
                        R.style.dialogNeed, "发送语音消息...");
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                loadingDialog.dismiss();
                Log.d("--------HttpException", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("--------sendAudio", responseInfo.result);
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Here data is read as a plain string, and any text containing success counts:
                    // a toast confirms it and weixin_seek_help runs.
                    String code = jsonObject.getString("data");
                    if (code.contains("success")){
                        showMsg("已发送语音");
                        weixin_seek_help();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a signed form request to the message server naming the merchants to notify. A reply
     * code of "0" shows a toast with the server's message. toCustomerService runs only when that
     * message is exactly the success string checked below.
     */
    private void weixin_seek_help(){//向微信用户发送推送消息
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("operate", "POST"));
        valuePairs.add(new BasicNameValuePair("request_content", "push_weixin_seek_help_message"));
        String ids = nearlyMerchantIds.toString();
        // Brackets are cut from toString, then every m and space is removed, e.g. [m12, m34]
        // becomes 12,34.
        ids = ids.substring(1,ids.length()-1).replace("m","").replace(" ","");
        Log.d("--------weixin merchantids",ids);
        valuePairs.add(new BasicNameValuePair("merchant_ids", ids));
        RequestParams params = new RequestParams();
        params.addBodyParameter(valuePairs);
        // The signature covers the pairs added so far; sign itself is added afterwards.
        params.addBodyParameter("sign", StringUtil.getSignString(valuePairs, ""));
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, Constant.MessageUrl, params, new RequestCallBack<String>() {
            LoadingDialog loadingDialog ;
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog = new LoadingDialog(mContext,
                        R.style.dialogNeed, "请求微信求助...");
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String msg) {
                loadingDialog.dismiss();
                showMsg("网络断开,请检查网络");
            }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.d("----------push_weixin_seek_help_message", response.result);

                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    if (code.equals("0")) {
                        showMsg("发送消息" + msg);
                        if(msg.equals("成功")){
                            toCustomerService();//调出聊天界面
                        }
                    }
                    // The loading dialog closes here after handling, or in the catch when parsing
                    // fails, so it closes on both paths.
                    loadingDialog.dismiss();
                }catch (Exception e){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void showMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
