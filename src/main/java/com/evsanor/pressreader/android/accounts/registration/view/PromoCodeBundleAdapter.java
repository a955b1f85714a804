/*
 * Turns a list of promo-code products into rows, one per product, showing its title, full price,
 * discount and adjusted price. The same list is passed to the ArrayAdapter base, which supplies
 * the row count, while getView reads items from the kept reference. Both the base and the inflater
 * use the application context from the service locator.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationPromoCodeProduct;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;

public class PromoCodeBundleAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RegistrationPromoCodeProduct> mProducts;

	public PromoCodeBundleAdapter(ArrayList<RegistrationPromoCodeProduct> list) {
		super(ServiceLocator.getInstance().getContext().getApplicationContext(), R.layout.promo_code_bundle_item, list);

		mProducts = list;
		mInflater = LayoutInflater.from(ServiceLocator.getInstance().getContext().getApplicationContext());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is. A new row is inflated without attaching it, because the
		// list attaches it itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.promo_code_bundle_item, parent, false);
		}

		TextView title = convertView.findViewById(R.id.bundle_title);
		TextView totalPrice = convertView.findViewById(R.id.bundle_total_price);
		TextView discount = convertView.findViewById(R.id.bundle_discount);
		TextView adjustedPrice = convertView.findViewById(R.id.bundle_adjusted_price);
		
		// A null entry skips binding, so the row keeps whatever text it already has.
		RegistrationPromoCodeProduct item = mProducts.get(position);
		
		if (item != null) {
			title.setText(item.getTitle());			
			totalPrice.setText(item.getFullPrice());
			discount.setText(item.getDiscount());
			adjustedPrice.setText(item.getAdjustedPrice());
		}
		
		return convertView;
	}
}
