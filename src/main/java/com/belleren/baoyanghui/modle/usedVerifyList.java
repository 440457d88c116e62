package com.belleren.baoyanghui.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One used verify code, handed to VerificationCodeListActivity as a Parcelable list under
 * "used": the code, when it was used and at which place ("于<usedAt>在<placeName>消费").
 */
public class usedVerifyList implements Parcelable {
	private String verifyCode;
	private String usedAt;
	private String placeName;

	protected usedVerifyList(Parcel in) {
		verifyCode = in.readString();
		usedAt = in.readString();
		placeName = in.readString();
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getUsedAt() {
		return usedAt;
	}

	public String getPlaceName() {
		return placeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(verifyCode);
		dest.writeString(usedAt);
		dest.writeString(placeName);
	}

	public static final Creator<usedVerifyList> CREATOR = new Creator<usedVerifyList>() {
		@Override
		public usedVerifyList createFromParcel(Parcel in) {
			return new usedVerifyList(in);
		}

		@Override
		public usedVerifyList[] newArray(int size) {
			return new usedVerifyList[size];
		}
	};
}
