// Stand-in for the Umeng share SDK's UMSocialService (com.umeng.socialize.controller).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

/**
 * ShareService in UMServiceFactory implements these four calls.
 */
public interface UMSocialService {
    void setShareContent(String content);

    void setShareMedia(UMImage media);

    void openShare(Activity activity, boolean forceShowPanel);

    SocializeConfig getConfig();
}
