/*
 * Wraps the Umeng social share service behind one lazily made instance. getShareHelp creates the
 * instance and the shared controller together, so it must be called before share or setSSo. share
 * sets the text, the image and two WeChat targets, then opens the share panel. setSSo passes an
 * activity result back to the matching SSO handler.
 */
package com.belleren.baoyanghui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.belleren.baoyanghui.Constant;

public class ShareHelp {   
	private static ShareHelp shareHelp;
	private static UMSocialService mController;

	private ShareHelp() { 
	}
	
	public static ShareHelp getShareHelp(){
		if (shareHelp==null) {
			shareHelp=new ShareHelp();
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.share",
							RequestType.SOCIAL);
		}
		return shareHelp;
	}
	
	/**
	 * Each call builds fresh WeChat handlers, one for chat and one with setToCircle for moments.
	 * Both link to filepath, and both are titled with the content between the fixed prefix and
	 * '#'.
	 */
	private void setShareConfig(Context context,String shareContent,String imgUrl,String filepath){
		mController.setShareContent(shareContent);   
		UMImage localImage = new UMImage(context, imgUrl);
		mController.setShareMedia(localImage);   

		UMWXHandler wxHandler = new UMWXHandler(context,Constant.wxAppId,Constant.wxAppSecret);
		wxHandler.setTargetUrl(filepath);
		wxHandler.setTitle("＃宝养汇－ "+shareContent+"#");
		wxHandler.addToSocialSDK();
		
		UMWXHandler circleHandler = new UMWXHandler(context, Constant.wxAppId,Constant.wxAppSecret);
		circleHandler.setTargetUrl(filepath);
		circleHandler.setToCircle(true);
		circleHandler.setTitle("＃宝养汇－ "+shareContent+"#");
		circleHandler.addToSocialSDK();
	}
	
	public void share(Activity context,String shareContent,String imgUrl, String filepath) {
		setShareConfig(context, shareContent,imgUrl,filepath);
		mController.openShare(context, false);
    }
    
	public void setSSo(int requestCode,int resultCode, Intent data) {
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    // Request codes with no registered handler are ignored.
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
}
