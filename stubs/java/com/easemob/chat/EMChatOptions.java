// Stand-in for the Easemob chat SDK's EMChatOptions (chat settings: roster, invitations, notification, speaker).
package com.easemob.chat;

/**
 * Holds the settings the app sets; EMChatManager's notification of a new message takes its texts
 * and the Intent it opens from the two listeners.
 */
public class EMChatOptions {

	private boolean useRoster;
	private boolean acceptInvitationAlways = true;
	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	OnNotificationClickListener notificationClickListener;
	OnMessageNotifyListener messageNotifyListener;

	public void setUseRoster(boolean useRoster) {
		this.useRoster = useRoster;
	}

	public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
		this.acceptInvitationAlways = acceptInvitationAlways;
	}

	public void setNotifyBySoundAndVibrate(boolean notifyBySoundAndVibrate) {
		this.notifyBySoundAndVibrate = notifyBySoundAndVibrate;
	}

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.notificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.messageNotifyListener = listener;
	}
}
