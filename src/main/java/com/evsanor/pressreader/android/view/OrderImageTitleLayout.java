/*
 * Holds one OrderImageTitle inflated from a layout and forwards titles to it through setData. The
 * layout must contain a view with id thumbnailTitle of that type.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.publications.R;

public class OrderImageTitleLayout extends RelativeLayout {
	
	private OrderImageTitle thumbnailTitle;
	
	public OrderImageTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.order_title_layout, this );
		
		thumbnailTitle = findViewById(R.id.thumbnailTitle);

	}
	
	public void setData(String title) {
		thumbnailTitle.setTitle(title);
	}
}
