/*
 * Static helpers for the registration form. They hold lists of billing view ids, copy billing
 * values into a BillingInfoUiData, build a sorted ISO country list and split name;ISO country
 * strings. They also load field definitions from a raw XML resource into a SparseArray keyed by
 * view id. Each RegistrationFieldData built by readConfig falls back to isBillingInfoField for its
 * billing flag, so the id lists here decide which fields count as billing.
 */
package com.evsanor.pressreader.android.registration;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RegistrationUtils {

    public static int[] sBillingInfoFields = {
            R.id.payment_credit_card_holder,
            R.id.payment_credit_card_number,
            R.id.payment_credit_cvv,
            R.id.payment_credit_card_expire_year,
            R.id.payment_credit_card_expire_month,
            R.id.payment_credit_card_street,
            R.id.payment_credit_card_city,
            R.id.payment_credit_card_state,
            R.id.payment_credit_card_zip,
            R.id.payment_credit_card_country};

    /**
     * The five address ids of sBillingInfoFields plus user_credit_card_country.
     */
    public static int[] sBillingInfoAddressFields = {
            R.id.payment_credit_card_street,
            R.id.payment_credit_card_city,
            R.id.payment_credit_card_state,
            R.id.payment_credit_card_zip,
            R.id.payment_credit_card_country,
            R.id.user_credit_card_country};

    public static List<Integer> sBillingInfoFieldList= new ArrayList<Integer>();
    static {
        for (int billingInfoField : getBillingInfoFieldsExtended()) {
            sBillingInfoFieldList.add(billingInfoField);
        }
    }

    public static BillingInfoUiData extractBillingData(SparseArray<RegistrationFieldData> fieldsData) {

        int[] billingFields = getBillingInfoFieldsExtended();
        Map<Integer, String> data = new HashMap<Integer, String>();
        // A null array gives an empty map. Ids with no field are left out, and a field with a null
        // value still gets a key. The repeated country id only overwrites itself, so the map holds
        // at most 12 entries.
        if(fieldsData !=null){
            for(int billingField : billingFields){
                RegistrationFieldData field = fieldsData.get(billingField);
                if (field !=null){
                    String value = field.getXmlEntryValue();
                    data.put(billingField, value);
                }
            }
        }
        return new BillingInfoUiData(data);
    }

    public static int[] getBillingInfoFieldsExtended() {
        // The ten base ids plus three extras make 13 slots: card type, payment country a second
        // time, and user country.
        int[] billingFields = new int[sBillingInfoFields.length + 3];
        System.arraycopy(sBillingInfoFields, 0, billingFields, 0, sBillingInfoFields.length);
        billingFields[sBillingInfoFields.length] = R.id.payment_credit_card_type;
        billingFields[sBillingInfoFields.length + 1] = R.id.payment_credit_card_country;
        billingFields[sBillingInfoFields.length + 2] = R.id.user_credit_card_country;
        return billingFields;
    }

    public static boolean isBillingInfoField(int id) {
        return Extensions.oneOf(id, getBillingInfoFieldsExtended());
    }

    public static List<Country> getCountryList() {
        String[] countryCodes = Locale.getISOCountries();
        List<Country> list = new ArrayList<Country>(countryCodes.length);
        for (final String countryCode : countryCodes) {
            // Each Country is given the ISO code in both string arguments, with -1 as its numeric
            // value.
            list.add(new Country(-1L, countryCode, countryCode));
        }
        final Collator collator = Collator.getInstance();
        // SECONDARY strength, under the default locale's rules, tells accented letters apart but
        // ignores differences of case.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(list, new Comparator<Country>() {
            @Override
            public int compare(Country o1, Country o2) {
                return collator.compare(o1.getName(), o2.getName());
            }
        });
        return list;
    }

    public static String extractCountryIso(String original){
        // For a value like Canada;CA this returns CA, and extractCountryName returns Canada; a
        // null or empty value, or one without a semicolon, comes back unchanged.
        if (!TextUtils.isEmpty(original) && original.contains(";")) {
            return original.split(";")[1];
        }
        return original;
    }

    public static String extractCountryName(String original){
        if (!TextUtils.isEmpty(original) && original.contains(";")) {
            return original.split(";")[0];
        }
        return original;
    }

    public static void readConfig(SparseArray<RegistrationFieldData> fieldsData, int configResId) {
        // A resource id of 0 means there is no config, so nothing is read.
        if (configResId == 0) return;

        try {
            NodeList nl = getLocalConfigNodes(configResId);
            int fieldsCount = nl.getLength();

            // Each item element becomes a field stored under its resolved layout id; a later item
            // with the same id replaces the earlier one.
            for (int j = 0; j < fieldsCount; j++) {
                Element e = ((Element) nl.item(j));

                String layoutIdString = e.getAttribute("layout_id");
                int id = Extensions.getResourceId(ServiceLocator.getInstance().getContext(), "id", layoutIdString);
                RegistrationFieldData d = new RegistrationFieldData(e);
                fieldsData.put(id, d);
            }
        } catch (Exception e) {
            Timber.w("RegistrationActivity", "no extra registration config");
            e.printStackTrace();
        }
    }

    public static NodeList getLocalConfigNodes(int configResId) throws ParserConfigurationException, SAXException, IOException {
        InputStream is = ServiceLocator.getInstance().getContext().getResources().openRawResource(configResId);
        DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(is);
        // normalize merges adjacent text nodes, and getElementsByTagName returns every item
        // element at any depth, in document order.
        doc.getDocumentElement().normalize();
        return doc.getElementsByTagName("item");
    }
}
