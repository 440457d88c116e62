/*
 * Fixes AbstractSpinerAdapter2's item type to String and adds nothing else.
 */
package com.belleren.baoyanghui.ui.widget;

import android.content.Context;

public class NormalSpinerAdapter2 extends AbstractSpinerAdapter2<String> {
	public NormalSpinerAdapter2(Context context) {
		super(context);
	}

}
