/*
 * Builds the ordered list of filter buttons for the local store banner. Type buttons (type 1) come
 * first, then a free button outside unlimited mode, then country buttons (type 2). Each item
 * carries a clone of the caller's filter narrowed by type, mode or country, with a title, a path
 * and a publication count. Country order comes from an insertion-ordered set: hotzone first, then
 * profile countries, then favourite-publication countries, with the device country as a fallback.
 * Countries with no publications are dropped.
 */
package com.evsanor.pressreader.android.localstore;

import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserSocialProfile;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocalStoreBannerDataBuilder {

	/**
	 * The caller's filter keyword is cleared in place before cloning, so no item filter carries a
	 * keyword.
	 */
	public static List<LocalStoreFilterAdapter.Item> buildData(boolean unlimitedMode, NewspaperFilter filter, UserProfileRepository userProfileRepository, boolean booksAvailable) {
		List<LocalStoreFilterAdapter.Item> items = new ArrayList<>(3);

		filter.setFilterKeyword(null);

		buildTypes(items, filter, booksAvailable);
		if (!unlimitedMode) {
			buildFree(items, filter);
		}
		addCountries(items, filter, userProfileRepository);

		return items;
	}

	private static void buildTypes(List<LocalStoreFilterAdapter.Item> items, NewspaperFilter filter, boolean booksAvailable) {
		// No type buttons are built when the filter is already narrowed to a type.
		if (filter.getType() != null) return;

		List<NewspaperDbAdapter.NewspaperTypeItem> types = ServiceLocator.getInstance().getNewspaperProvider().getTypes(filter);
		for (NewspaperDbAdapter.NewspaperTypeItem type : types) {
			String title = type.type.getLocalizedName();
			LocalStoreFilterAdapter.Item item = new LocalStoreFilterAdapter.Item(1, title);
			item.filter = filter.clone();
			item.filter.setType(type.type);
			item.count = type.count;
			item.filter.setTitle(title);
			// Newspaper maps to "newspapers", and every other provider type maps to "magazines".
			item.filter.setPath(type.type == Newspaper.NewspaperType.Newspaper ? "newspapers" : "magazines");
			items.add(item);
		}

		// The book button is appended after the provider types with a count of 0, since no count
		// is queried for it.
		if (booksAvailable) {
			String title = Newspaper.NewspaperType.Book.getLocalizedName();
			LocalStoreFilterAdapter.Item item = new LocalStoreFilterAdapter.Item(1, title);
			item.filter = filter.clone();
			item.filter.setType(Newspaper.NewspaperType.Book);
			item.count = 0;
			item.filter.setTitle(title);
			item.filter.setPath("books");
			items.add(item);
		}

	}

	/**
	 * The button is added only when the free count is positive; its filter is the clone made here,
	 * not a second copy.
	 */
	private static void buildFree(List<LocalStoreFilterAdapter.Item> items, NewspaperFilter filter) {
		NewspaperFilter freeFilter = filter.clone();
		freeFilter.setMode(NewspaperFilter.Mode.Free);

		int count = ServiceLocator.getInstance().getNewspaperProvider().getCount(freeFilter);
		if (count > 0) {
			String title = ServiceLocator.getInstance().getContext().getString(R.string.free_titles_20char_max);
			LocalStoreFilterAdapter.Item item = new LocalStoreFilterAdapter.Item(1, title);
			item.filter = freeFilter;
			item.count = count;
			item.filter.setTitle(title);
			item.filter.setPath("free");
			items.add(item);
		}
	}

	private static void addCountries(List<LocalStoreFilterAdapter.Item> items, NewspaperFilter filter, UserProfileRepository userProfileRepository) {
		// A LinkedHashSet drops repeated codes and keeps first-seen order, so the step order below
		// sets the button order. Codes are lower-cased so the same country from different sources
		// matches.
		Set<String> foundCountries = new LinkedHashSet<>();

		// STEP1. Hotzone
		final String hotzoneCountry = ServiceLocator.getInstance().getHotzoneController().getCurrentCountry();
		if (Country.isValidIsoCode(hotzoneCountry)) {
			foundCountries.add(hotzoneCountry.toLowerCase());
		}

		// STEP2. Countries registered in the user profiles
		List<Service> services = ServiceLocator.getInstance().getServiceReachability().getOnlineServices();
		for (Service service : services) {
			try {
				// blockingGet waits on the calling thread for each online service. A failing
				// service is logged and skipped, so the remaining services are still read.
				UserSocialProfile userProfile = userProfileRepository.getUserSocialProfile(service, false, false).blockingGet();
				if (userProfile != null && Country.isValidIsoCode(userProfile.getUserRegisteredCountry()))
					foundCountries.add(userProfile.getUserRegisteredCountry().toLowerCase());
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e("LocalStoreBannerDataBuilder", "Error getting user social profile: " + e.getMessage());
			}
		}

		// STEP3. Favorite publication countries, most publications first
		List<Country> publicationCountries = ServiceLocator.getInstance().getNewspaperProvider().getPublicationCountryList(new NewspaperFilter(NewspaperFilter.Mode.Favorites));
		// Sorts by newspaper count, highest first; Collections.sort is stable, so equal counts
		// keep the provider's order.
		Collections.sort(publicationCountries, (Country c1, Country c2) -> {
			if (c1.getNewspapersCount() > c2.getNewspapersCount()) {
				return -1;
			}

			if (c1.getNewspapersCount() < c2.getNewspapersCount()) {
				return 1;
			}

			return 0;
		});

		for (Country country : publicationCountries) {
			foundCountries.add(country.getISOCode().toLowerCase());
		}

		// The device country is used only when no earlier step found any country.
		if (foundCountries.isEmpty()) {
			Country country = Country.getDeviceCountry();
			if (country != null) {
				foundCountries.add(country.getISOCode().toLowerCase());
			}
		}

		for (String code : foundCountries) {
			if (TextUtils.isEmpty(code)) continue;

			// Codes that produce a Country with an empty name are skipped.
			Country country = new Country(code, null, 0);
			if (TextUtils.isEmpty(country.getName())) continue;

			LocalStoreFilterAdapter.Item item = new LocalStoreFilterAdapter.Item(2, country.getName());
			item.filter = filter.clone();
			item.filter.setCountry(country);
			item.filter.setTitle(country.getName());
			item.filter.setPath("country." + country.getISOCode());
			item.filter.setServices(filter.getServices());
			// Each country's count is queried with its own narrowed filter; a country with a count
			// of 0 gets no button.
			item.count = ServiceLocator.getInstance().getNewspaperProvider().getCount(item.filter);
			if (item.count > 0) {
				items.add(item);
			}
		}
	}

}
