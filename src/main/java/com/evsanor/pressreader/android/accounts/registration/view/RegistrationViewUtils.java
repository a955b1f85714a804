package com.evsanor.pressreader.android.accounts.registration.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.payment.view.LabeledEditTextLayout;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.RegistrationUtils;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the registration and billing forms into their field data, and collects what changed.
 */
public final class RegistrationViewUtils {

    private RegistrationViewUtils() {
    }

    /** Fills the fields, keyed by view id, from the item elements of the XML config resource. */
    public static void readConfig(SparseArray<RegistrationFieldViewData> fieldsData, int configResId) {
        if (configResId == 0) return;
        try {
            NodeList nl = RegistrationUtils.getLocalConfigNodes(configResId);
            for (int j = 0; j < nl.getLength(); j++) {
                Element e = (Element) nl.item(j);
                int id = Extensions.getResourceId(ServiceLocator.getInstance().getContext(), "id", e.getAttribute("layout_id"));
                fieldsData.put(id, new RegistrationFieldViewData(e));
            }
        } catch (Exception e) {
            Timber.w("RegistrationViewUtils", "no registration config");
        }
    }

    /** The text of the field with that id (an edit text or a labeled one), "" when there is none. */
    public static String getTextValue(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof LabeledEditTextLayout) {
            view = ((LabeledEditTextLayout) view).getTextView();
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }

    /** Stores the text of each of those views in its field. */
    public static void readTextValues(SparseArray<RegistrationFieldViewData> fields, View root, int... ids) {
        for (int id : ids) {
            RegistrationFieldViewData field = fields.get(id);
            if (field != null) {
                field.setXmlEntryValue(getTextValue(root, id));
            }
        }
    }

    /** Stores the check box state ("1" or "0") in its field. */
    public static void readCheckBoxValue(SparseArray<RegistrationFieldViewData> fields, View root, int id) {
        RegistrationFieldViewData field = fields.get(id);
        if (field != null) {
            field.readAndSetFieldValue(root);
        }
    }

    public static boolean fillAccountChangedValues(SparseArray<RegistrationFieldViewData> originalValues,
                                                   SparseArray<RegistrationFieldViewData> newValues,
                                                   AccountUpdateData data, int[] ids) {
        return fillAccountChangedValues(originalValues, newValues, data, ids, false);
    }

    /**
     * Adds to data the new value of each of those fields that changed; with sendAllWhenChanged,
     * a change in any of them sends all of them (a card is updated as a whole). Returns whether
     * anything changed.
     */
    public static boolean fillAccountChangedValues(SparseArray<RegistrationFieldViewData> originalValues,
                                                   SparseArray<RegistrationFieldViewData> newValues,
                                                   AccountUpdateData data, int[] ids, boolean sendAllWhenChanged) {
        boolean changed = false;
        for (int id : ids) {
            if (isChanged(originalValues.get(id), newValues.get(id))) {
                changed = true;
                if (!sendAllWhenChanged) {
                    add(data, id, newValues.get(id));
                }
            }
        }
        if (changed && sendAllWhenChanged) {
            for (int id : ids) {
                add(data, id, newValues.get(id));
            }
        }
        return changed;
    }

    private static boolean isChanged(RegistrationFieldViewData original, RegistrationFieldViewData updated) {
        String newValue = updated != null ? updated.getXmlEntryValue() : null;
        String oldValue = original != null ? original.getXmlEntryValue() : null;
        return newValue != null && !newValue.equals(oldValue);
    }

    private static void add(AccountUpdateData data, int id, RegistrationFieldViewData field) {
        if (field != null && field.getXmlEntryValue() != null) {
            data.add(id, field.getXmlEntryName(), field.getXmlEntryValue());
        }
    }
}
