/*
 * Callback contract whose one method, setView, receives a time value, prompt text, position and
 * id.
 */
package com.belleren.baoyanghui.service;

public interface CallInterface {
	public void setView(double times, String prompInfo, int position, int id);
}
