/*
 * Carries one verify code between screens through Android's Parcel: writeToParcel writes the five
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.belleren.baoyanghui.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One verify code of the customer (get_my_verifies: orderId, effectTime, useableFlag "0"/"1",
 * verifyCode, appointedAt), shown by MyVerificationCodeListActivity and, handed over as a
 * Parcelable list under "unuse", by VerificationCodeListActivity. The names are spelled as the
 * callers spell them (modle, Orderd).
 */
public class unuseVerifyList implements Parcelable {
	private int orderd;
	private String effectTime;
	private String useableFlag;
	private String verifyCode;
	private String appointedAt;

	public unuseVerifyList() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: one int, then four strings. A field added,
	 * removed or moved must change in both places together, or every later field is read from the
	 * wrong slot.
	 */
	protected unuseVerifyList(Parcel in) {
		orderd = in.readInt();
		effectTime = in.readString();
		useableFlag = in.readString();
		verifyCode = in.readString();
		appointedAt = in.readString();
	}

	public int getOrderd() {
		return orderd;
	}

	public void setOrderd(int orderd) {
		this.orderd = orderd;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public String getUseableFlag() {
		return useableFlag;
	}

	public void setUseableFlag(String useableFlag) {
		this.useableFlag = useableFlag;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getAppointedAt() {
		return appointedAt;
	}

	public void setAppointedAt(String appointedAt) {
		this.appointedAt = appointedAt;
	}

	/**
	 * Zero because the parcel holds only an int and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(orderd);
		dest.writeString(effectTime);
		dest.writeString(useableFlag);
		dest.writeString(verifyCode);
		dest.writeString(appointedAt);
	}

	/**
	 * The platform uses this to rebuild each item when a Parcelable list is read back, for example
	 * the "unuse" extra; newArray sizes the array for that list.
	 */
	public static final Creator<unuseVerifyList> CREATOR = new Creator<unuseVerifyList>() {
		@Override
		public unuseVerifyList createFromParcel(Parcel in) {
			return new unuseVerifyList(in);
		}

		@Override
		public unuseVerifyList[] newArray(int size) {
			return new unuseVerifyList[size];
		}
	};
}
