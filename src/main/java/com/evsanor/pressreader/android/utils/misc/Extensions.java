/*
 * Static helpers that parse strings into numbers, booleans and dates with fallbacks, compare
 * strings treating null and empty alike, test membership in small sets, and move RxJava
 * subscriptions onto the io scheduler. The attribute helpers read XML attribute strings, with
 * parseFloat underneath getFloatAttrValue.
 */
package com.evsanor.pressreader.android.utils.misc;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Extensions {
    /**
     * Parses eight-digit year-month-day strings for getDateAttrValue; one instance is shared by
     * all callers.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * For null text parseInt throws NumberFormatException, so null falls back to defValue like any
     * malformed input.
     */
    public static int tryParse(String text, int defValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ignore) {
            return defValue;
        }
    }

    public static long tryParse(String text, long defValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ignore) {
            return defValue;
        }
    }

    public static double tryParse(String text, double defValue) {
        // Double.parseDouble throws NullPointerException rather than NumberFormatException for
        // null, hence the explicit check.
        if (text == null) return defValue;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ignore) {
            return defValue;
        }
    }

    public static boolean tryParse(String string, boolean defValue) {
        // Null or empty gives defValue; otherwise only "true" in any letter case yields true, so
        // "yes" or "1" give false.
        return TextUtils.isEmpty(string) ? defValue : Boolean.parseBoolean(string);
    }

    public static boolean containsIgnoreCase(String target, String what) {
        return target.toLowerCase().contains(what.toLowerCase());
    }

    /**
     * null and "" count as equal; otherwise a non-empty text1 must match text2 exactly.
     */
    public static boolean areEqual(String text1, String text2) {
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            return true;
        } else {
            if (TextUtils.isEmpty(text1)) {
                return false;
            } else {
                return text1.equals(text2);
            }
        }
    }

    public static boolean areEqualgnoreCase(String text1, String text2) {
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            return true;
        } else {
            if (TextUtils.isEmpty(text1)) {
                return false;
            } else {
                return text1.equalsIgnoreCase(text2);
            }
        }
    }

    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean oneOf(int value, int... who) {
        if (who == null) return false;
        for (int i : who) {
            if (i == value) return true;
        }
        return false;
    }

    public static <T> boolean objOneOf(T value, T... who) {
        if (who == null) return false;
        for (T i : who) {
            if (i.equals(value)) return true;
        }
        return false;
    }

    /**
     * Only the subscription moves to the io scheduler; the thread downstream observers run on is
     * not set here.
     */
    public static <T> Observable<T> asyncIo(Observable<T> o) {
        return o.subscribeOn(Schedulers.io());
    }

    public static <T> Single<T> asyncIo(Single<T> o) {
        return o.subscribeOn(Schedulers.io());
    }

    public static Completable asyncIo(Completable o) {
        return o.subscribeOn(Schedulers.io());
    }

    @Deprecated
    public static int getResourceId(Context context, String type, String resourceName) {
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }

    public static boolean getBoolAttrValue(String value) {
        if (TextUtils.isEmpty(value)) return false;
        // Only "1" counts as true; "true" gives false.
        return value.equalsIgnoreCase("1");
    }

    /**
     * Because parseFloat returns 0 instead of throwing on malformed text, defaultValue is returned
     * only for null or empty input, and "abc" yields 0.
     */
    public static float getFloatAttrValue(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads value in the given radix, e.g. "ff" with radix 16 gives 255.
     */
    public static int getIntAttrValue(String value, int radix, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value, radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Date getDateAttrValue(String value) {
        // Null or unparsable input yields the current time rather than null.
        if (value == null) return new Date();
        try {
            return formatter.parse(value);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * SAX getValue returns null for a missing attribute, so defValue is used only when attrs
     * itself is null.
     */
    public static String optGetValue(Attributes attrs, String attrName, String defValue) {
        String res;
        try {
            res = attrs.getValue(attrName);
        } catch (NullPointerException e) {
            res = defValue;
        }
        return res;
    }

    public static String optGetValue(XmlNode node, String attrName, String defValue) {
        // defValue is returned when node is null or lacks the attribute.
        String res = defValue;
        try {
            if (node != null && node.hasAttribute(attrName))
                res = node.getAttribute(attrName);
        } catch (NullPointerException e) {
        }
        return res;
    }

    public static float parseFloat(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        float result = 0.0f;
        try {
            // Commas are accepted as decimal separators, so "3,5" parses as 3.5; malformed text
            // leaves the result at 0.
            string = string.replace(',', '.');
            result = Float.parseFloat(string);
        } catch (NumberFormatException e) {
            // ignore
        }

        return result;
    }
}
