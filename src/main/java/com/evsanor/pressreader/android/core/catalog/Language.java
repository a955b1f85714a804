/*
 * Language identified by a lower-cased ISO code, with a name and a newspaper count; equality and
 * hashing compare only the code. When the code is in Java's ISO 639 list, the constructor replaces
 * the given name with the language's name in the device locale.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

public class Language implements Cloneable {
        /**
         * Lower-case codes from Locale.getISOLanguages.
         */
        private final static HashSet<String> sHashISOLanguages = new HashSet<>();

    static {
        for (String language : Locale.getISOLanguages()) {
            if (!TextUtils.isEmpty(language)) {
                sHashISOLanguages.add(language.toLowerCase());
            }
        }
    }

    private String mName;
    private final String mIso;
    private int mNewspaperCount;

    /**
     * iso must be non-null. The set lookup uses iso as passed; on a hit the name becomes Locale's
     * display language in the default locale, otherwise the passed name is kept.
     */
    public Language(String name, String iso) {
        mName = name;
        mIso = iso.toLowerCase();

        if (!TextUtils.isEmpty(iso) && sHashISOLanguages.contains(iso)) {
            try {
                mName = new Locale(iso).getDisplayLanguage(Locale.getDefault());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Language(String name, String iso, int count) {
        this(name, iso);
        mNewspaperCount = count;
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
    public String toString() {
        return "Language{" +
                "mIso='" + mIso + '\'' +
                '}';
    }

    public String getName() {
        return mName;
    }

    public String getIsoName() {
        return mIso;
    }

    public int getNewspaperCount() {
        return mNewspaperCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Language language = (Language) o;

        return mIso.equals(language.mIso);

    }

    @Override
    public int hashCode() {
        return mIso.hashCode();
    }

    /**
     * Java's Locale uses the legacy code "iw" for Hebrew; this maps it to "he", and returns every
     * other value, null included, unchanged.
     */
    public static String convertIsoJava2Net(String iso) {
        if ("iw".equals(iso)) {
            return "he";//hebrew hack
        }
        return iso;
    }
}
