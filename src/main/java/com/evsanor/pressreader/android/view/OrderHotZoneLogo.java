/*
 * Shows a two-line sponsor credit for a hot zone: a label line and a name line, both inflated from
 * a layout in the constructor and filled by init from a HotzoneInfo. Each call to init overwrites
 * both lines.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.hotzone.model.HotzoneInfo;
import com.evsanor.pressreader.android.publications.R;

public class OrderHotZoneLogo extends RelativeLayout {

	private TextView mBroughtToYouBy;
	private TextView mSponsorName;
	
	public OrderHotZoneLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.order_hot_zone_logo, this );
		mBroughtToYouBy = findViewById(R.id.brought_to_you_by);
		mSponsorName = findViewById(R.id.sponsor_name);
	}
	
	public void init(HotzoneInfo info) {
		// Picks the lines case by case. An empty credit label falls back to the localized default
		// label, and an empty sponsor name is replaced by the hot zone name; for example, an empty
		// broughtToYouBy with sponsorName "X" shows the default label above "X".
		if (TextUtils.isEmpty(info.broughtToYouBy) && TextUtils.isEmpty(info.sponsorName)){
			mBroughtToYouBy.setText(getContext().getString(R.string.brought_to_you_by));
			mSponsorName.setText(info.hotzoneName);
		}else if (TextUtils.isEmpty(info.broughtToYouBy)){
			mBroughtToYouBy.setText(getContext().getString(R.string.brought_to_you_by));
			mSponsorName.setText(info.sponsorName);
		}else if (TextUtils.isEmpty(info.sponsorName)){
			mBroughtToYouBy.setText(info.broughtToYouBy);
			mSponsorName.setText(info.hotzoneName);
		}else{
			// When both are set and equal, the default label replaces the custom one so the same
			// text does not appear twice.
			if (info.broughtToYouBy.equals(info.sponsorName)){
				mBroughtToYouBy.setText(getContext().getString(R.string.brought_to_you_by));
				mSponsorName.setText(info.sponsorName);
			}else{
				mBroughtToYouBy.setText(info.broughtToYouBy);
				mSponsorName.setText(info.sponsorName);
			}
		}
	}
	
}
