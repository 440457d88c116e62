/*
 * Lists coupons of one status (unused, due or used) in recycled rows, each with a name and a date
 * line. When built for recharge, an extra first row "不使用优惠券" comes before the coupons, and each
 * later position maps to the coupon one place earlier in the list. setAdapter must supply the list
 * and the status before the list view asks for its count, because the list starts out null.
 */
package com.belleren.baoyanghui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCouponInfo;
import com.belleren.baoyanghui.ui.MyCouponActivity;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private List<MyCouponInfo> cs;
    private int MY_COUPONS_STATUS;
    private boolean isFromRecharge;
    
    public MyCouponAdapter(Context mContext,boolean isFromRecharge){
        inflater=LayoutInflater.from(mContext);
        this.isFromRecharge = isFromRecharge;
    }
     
    public void setAdapter(List<MyCouponInfo> cs,int status){
    	this.MY_COUPONS_STATUS=status;
        this.cs = cs;
    }
    
    public List<MyCouponInfo> getListData(){
    	return cs;
    }
     
    @Override
    public int getCount() {
    	// In recharge mode, three coupons give a count of four.
    	return isFromRecharge?cs.size()+1:cs.size();
    }
 
    @Override
    public Object getItem(int position) {
        if (isFromRecharge) {
        	// Position 0 is the no-coupon row and returns null, while position 2 returns
        	// cs.get(1).
        	return position == 0 ? null : cs.get(position - 1);
        }
        return cs.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView==null){
        	holder=new ViewHolder();
        	convertView=inflater.inflate(R.layout.list_mycoupon_item,null);
        	holder.couponNameText=(TextView) convertView.findViewById(R.id.mycoupon_name_txt);
        	holder.timeText=(TextView) convertView.findViewById(R.id.use_time_txt);
        	convertView.setTag(holder);
        }else{
        	holder=(ViewHolder) convertView.getTag();
        }
        
        // This is the index into cs. It equals the position, or the position minus one in recharge
        // mode; at position 0 that gives -1, which is never used.
        int true_index = position;
        if (isFromRecharge) {
        	true_index = position - 1; 
		}
        
        if (isFromRecharge && position == 0) {
        	holder.couponNameText.setText("不使用优惠券");
		}else{
			holder.couponNameText.setText(cs.get(true_index).getCouponName());
		}
        
        switch (MY_COUPONS_STATUS) {
        case MyCouponActivity.COUPONS_STATUS_UNUSE:
        case MyCouponActivity.COUPONS_STATUS_DUE:
            if (isFromRecharge && position == 0) {
            	holder.timeText.setText(" ");
        	}else{
        		String time=cs.get(true_index).getExpirationTime();
            	// "%.10s" keeps at most ten characters, so unlike substring it also accepts
            	// shorter values. Unused and due coupons show their expiration time here.
            	if(!TextUtils.isEmpty(time))
            		holder.timeText.setText("有效期至: "+String.format("%.10s",time));
            	else
            		holder.timeText.setText(" ");
        	}
        	break;
        case MyCouponActivity.COUPONS_STATUS_USED:
        	 if (isFromRecharge && position == 0) {
        		 holder.timeText.setText(" ");
        	 }else{
        		 // Used coupons show the first ten characters of their update time, followed by
        		 // "已使用".
        		 String time=cs.get(true_index).getUpdatedAt();
             	if(!TextUtils.isEmpty(time))
             		holder.timeText.setText(String.format("%.10s",time)+"已使用");
             	else
             		holder.timeText.setText(" ");
        	 }
        	 break;
        // Any other status leaves the date line as it was.
        default:
        	break;
        }
        return convertView;
    }
     
    class ViewHolder{
    	TextView couponNameText;
    	TextView timeText;
    }

}
