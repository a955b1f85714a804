/*
 * Forwards a click to onSingleClick only when at least one second has passed since the last
 * forwarded click, dropping rapid repeat taps.
 */
package com.evsanor.pressreader.android.utils.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class No2TapOnClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
	
    @Override
	public void onClick(View v) {
		if( SystemClock.elapsedRealtime() - lastClickTime < 1000 )
			return;
		
		lastClickTime = SystemClock.elapsedRealtime();
		
		onSingleClick(v);
	}

	abstract public void onSingleClick(View v);
}
