// Stand-in for the Umeng share SDK's UMServiceFactory (com.umeng.socialize.controller): the share goes to Android's own share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new ShareService();
    }

    private static class ShareService implements UMSocialService {

        private String content;

        @Override
        public void setShareContent(String content) {
            this.content = content;
        }

        /** The share carries text only; the image is not passed on. */
        @Override
        public void setShareMedia(UMImage media) {
        }

        /** Hands the text and the target url (title as subject) to ACTION_SEND through the chooser. */
        @Override
        public void openShare(Activity activity, boolean forceShowPanel) {
            String text = content == null ? "" : content;
            String title = null;
            UMWXHandler handler = getConfig().getWXHandler();
            if (handler != null) {
                title = handler.getTitle();
                if (!TextUtils.isEmpty(handler.getTargetUrl())) {
                    text = text + " " + handler.getTargetUrl();
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            if (title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            activity.startActivity(Intent.createChooser(send, "分享到"));
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }
    }
}
