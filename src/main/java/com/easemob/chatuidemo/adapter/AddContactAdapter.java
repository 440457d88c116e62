/*
 * Lists candidate users by nickname, each with a button that sends a friend request for that user.
 * getView binds rows through a ViewHolder kept in the view tag, and each button click calls
 * addContact with that row's username. addContact rejects the current chat user and anyone already
 * in the application's contact map by opening AlertDialog with a msg extra. Otherwise it sends the
 * request on a worker thread while a progress dialog is shown.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.domain.User;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import java.util.List;

public class AddContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<User> userList;
    private LayoutInflater inflater;
    public AddContactAdapter(Context mContext, List<User> rs) {
        super();
        this.mContext = mContext;
        this.userList = rs;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // A holder is built only for a newly inflated row; recycled rows reuse the one stored
            // in their tag.
            convertView = inflater.inflate(R.layout.add_contacts_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.indicator = (Button) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        }else{
           holder = (ViewHolder)convertView.getTag(); 
        }
        
        holder.name.setText(userList.get(position).getNick());
        // The listener is set on every bind, not only at creation, because a recycled row must
        // capture its new position. The listener reads the final position parameter, so the
        // request goes to the user now shown in that row.
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String name = userList.get(position).getUsername();
                addContact(name);
                
            }
        });
        return convertView;
    }
    private class ViewHolder{
        ImageView avatar;
        TextView name;
        Button indicator;
    }
    /**
     * Kept in a field so the worker thread's UI callbacks can dismiss it; a later addContact call
     * replaces the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * 添加contact
     * 
     * @param toAddUsername 要添加的用户名
     */
    public void addContact(final String toAddUsername) {
        // Compared with the logged-in chat user ID, so no request goes out for oneself.
        if (MyApplication.getInstance().getChatUserID().equals(toAddUsername)) {
            mContext.startActivity(new Intent(mContext,AlertDialog.class).putExtra("msg", "不能添加自己"));
            return;
        }
        
        if (MyApplication.getInstance().getContactList().containsKey(toAddUsername)) {
            //已在好友列表中，无需添加
        	mContext.startActivity(new Intent(mContext,AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
            return;
        }

        progressDialog = new ProgressDialog(mContext);
       progressDialog.setMessage("正在发送请求...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The SDK call runs off the UI thread. Both outcomes are posted back with runOnUiThread,
        // which needs mContext to be an Activity, and each dismisses the dialog before showing a
        // toast.
        new Thread(new Runnable() {
            public void run() {

                try {
                    //固定的申请理由
                    String s = "加个好友呗";
                    // Sends the request with the fixed reason text above; any exception it throws
                    // becomes the failure toast, carrying its message.
                    EMContactManager.getInstance().addContact(toAddUsername, s);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (final Exception e) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
