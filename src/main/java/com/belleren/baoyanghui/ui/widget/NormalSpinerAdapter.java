/*
 * Fixes AbstractSpinerAdapter's item type to String and adds nothing else.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
