/*
 * Represents a catalog country identified by a lower-cased ISO code, with a display name and a
 * newspaper count. The constructors replace the given name with a localized one when the code is a
 * known ISO country or the international marker, and the static helpers build countries from
 * database cursors or XML attributes and sort lists by name. Equality and hashing use only the ISO
 * code.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.Attributes;

public class Country extends AbstractEntity implements Cloneable {
    /**
     * Lower-cased codes from Locale.getISOCountries, filled by the static block below.
     */
    private final static Set<String> sValidIsoCodes = new HashSet<>();

    static {
        loadIsoCountries();
    }

    /**
     * Its name always comes from the "international" string resource, never from the passed name.
     */
    public final static String INTERNATIONAL_ISO_CODE = "_i";

    private final String mISOCode;

    private String mName;

    private int mNewspaperCount = 0;

    /**
     * isoCode must be non-null. A known code replaces the given name with the country name in the
     * device language, so "CA" becomes "Canada" under English or "Kanada" under German; an unknown
     * code keeps the passed name.
     */
    public Country(String isoCode, String name, int newspaperCount) {
        mName = name;
        mISOCode = isoCode.toLowerCase();
        mNewspaperCount = newspaperCount;

        if (!TextUtils.isEmpty(mISOCode)) {

            if (INTERNATIONAL_ISO_CODE.equalsIgnoreCase(mISOCode)) {
                mName = ServiceLocator.getInstance().getContext().getResources().getString(R.string.international);
            } else {

                if (Country.isValidIsoCode(isoCode)) {
                    try {
                        mName = new Locale(Locale.getDefault().getLanguage(), mISOCode).getDisplayCountry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The argument order differs from the main constructor: name comes before code here.
     */
    public Country(long id, String name, String code) {
        this(code, name, 0);
        mServiceId = id;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Country country = (Country) o;

        return mISOCode.equals(country.mISOCode);

    }

    @Override
    public int hashCode() {
        return mISOCode.hashCode();
    }

    /**
     * Tries the mobile network's country first, then the configured locale's country; returns null
     * only if both are empty. The "Unknown" name is replaced whenever the code is a valid ISO
     * country.
     */
    public static Country getDeviceCountry() {

        final TelephonyManager tm = (TelephonyManager) ServiceLocator.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country;

        if (tm != null) {
            country = tm.getNetworkCountryIso();
        } else {
            country = "";
        }

        if (TextUtils.isEmpty(country)) {
            country = ServiceLocator.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
        }

        if (!TextUtils.isEmpty(country)) {
            return new Country(0, "Unknown", country.toLowerCase());
        }
        return null;
    }

    @Override
    public long getServiceId() {
        return mServiceId;
    }


    public String getISOCode() {
        return mISOCode;
    }

    public String getName() {
        return mName;
    }

    public int getNewspapersCount() {
        return mNewspaperCount;
    }

    static public List<Country> getCountriesByServices(Long[] id) {
        return Country.getCountries(CountryDbAdapter.getCountries(id));
    }

    static public Country getCountry(Long sevice_id, String country) {
        final List<Country> countries = Country.getCountries(CountryDbAdapter.getCountry(sevice_id, country));

        if (countries != null && !countries.isEmpty()) {
            return countries.get(0);
        }
        return null;
    }


    /**
     * Consumes and always closes the cursor; a null cursor gives an empty list. A missing
     * service_id column yields -1. SECONDARY strength ignores case differences but not accents
     * when sorting by name.
     */
    static public List<Country> getCountries(Cursor cursor) {

        List<Country> list = new ArrayList<>();

        if (cursor == null) return list;

        try {

            final int index_id = cursor.getColumnIndex("service_id");
            final int index_country_code = cursor.getColumnIndex("iso_code");
            final int index_name = cursor.getColumnIndex("name");
            final int index_count = cursor.getColumnIndex("news_count");

            while (cursor.moveToNext()) {

                Country entity = new Country(index_id >= 0 ? cursor.getLong(index_id) : -1, cursor.getString(index_name), cursor.getString(index_country_code));

                if (index_count > 0) {
                    entity.mNewspaperCount = cursor.getInt(index_count);
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }

        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);

        Collections.sort(list, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return collator.compare(lhs.getName(), rhs.getName());
            }
        });

        return list;

    }

    /**
     * The regex removes only one whitespace character at each end, so "  Peru " becomes " Peru".
     */
    static public Country create(long service_id, Attributes attributes) {

        return new Country(service_id, attributes.getValue("name").replaceAll("(^\\s)|(\\s$)", ""), attributes.getValue("ISOCode"));
    }

    static public Country create(long service_id, XmlNode xmlNode) {
        return new Country(service_id, xmlNode.getAttribute("name").replaceAll("(^\\s)|(\\s$)", ""), xmlNode.getAttribute("ISOCode"));
    }

    /**
     * True only for the code "xx".
     */
    public boolean isIgnoreLoadImage() {
        return "xx".equals(this.getISOCode());
    }

    @Override
    public String toString() {
        return mName;
    }

    private static void loadIsoCountries() {
        for (String country : Locale.getISOCountries()) {
            if (!TextUtils.isEmpty(country)) {
                sValidIsoCodes.add(country.toLowerCase());
            }
        }
    }

    /**
     * Case-insensitive; null or empty gives false. The set is reloaded if it is empty.
     */
    public static boolean isValidIsoCode(String country) {

        if (sValidIsoCodes.isEmpty()) {
            loadIsoCountries();
        }

        return !TextUtils.isEmpty(country) && sValidIsoCodes.contains(country.toLowerCase());
    }


}
