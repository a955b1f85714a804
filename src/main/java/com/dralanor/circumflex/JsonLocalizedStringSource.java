/*
 * Loads a JSON translation table and answers lookups from it. Each load overload converts its
 * input one step and hands it on: File to stream, stream to UTF-8 string, string to parsed root
 * node. The last step maps the root node to Translations and rebuilds the locale set. Translations
 * map each string key to a map from locale code to text, so the locales are the union of the inner
 * maps' keys. A load must happen before availableLocales, get or exists, since they read the
 * fields it sets.
 */
package com.dralanor.circumflex;

import com.google.j2objc.annotations.ObjectiveCName;
import com.dralanor.circumflex.model.Translations;
import com.dralanor.circumflex.model.TranslationsMapper;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonLocalizedStringSource extends AbstractLocalizedStringSource {

    private Translations translations;

    private Set<String> locales;

    public JsonLocalizedStringSource() {

    }

    @ObjectiveCName("loadFromFile:")
    public void load(File file) {
        try {
            try (final InputStream inputStream = new FileInputStream(file)) {
                load(inputStream);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @ObjectiveCName("loadFromInputStream:")
    public void load(InputStream inputStream) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);

        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();

            // Bytes are collected whole and decoded once at the end, so a multi-byte UTF-8
            // character is never split across reads.
            for (int result = bis.read(); result != -1; result = bis.read()) {
                buf.write(result);
            }

            final String jsonString = buf.toString("utf8");
            load(jsonString);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
    }

    @ObjectiveCName("loadFromJsonString:")
    public void load(String jsonString) {
        SCRATCHJsonRootNode rootNode = SCRATCHConfiguration.createNewJsonParser().parse(jsonString);
        load(rootNode);
    }

    @ObjectiveCName("loadFromJsonRootNode:")
    public void load(SCRATCHJsonRootNode rootNode) {
        translations = TranslationsMapper.toObject(rootNode.getObject());
        parseAllLocales();
    }

    private void parseAllLocales() {
        this.locales = new HashSet<String>();
        // For {"LOGIN": {"en": ..., "fr": ...}, "HI": {"en": ...}} the set becomes {en, fr}; a
        // locale present for only one key still counts.
        for (Map<String, String> values : translations.map().values()) {
            this.locales.addAll(values.keySet());
        }
    }

    @Override
    public Set<String> availableLocales() {
        return Collections.unmodifiableSet(locales);
    }

    @Override
    public String get(String locale, LocalizedStringKey key, Object... params) {
        Map<String, String> currentLocaleLanguages = translations.map().get(key.key());
        if (currentLocaleLanguages != null) {
            String translated = currentLocaleLanguages.get(locale);

            if (translated != null) {
                return String.format(translated, params);
            }
        }

        // An unknown key, or a locale missing for that key, gives a placeholder such as {missing
        // translation LOGIN} instead of null.
        return String.format("{missing translation %s}", key.key());
    }

    @Override
    public boolean exists(LocalizedStringKey key) {
        return translations.map().containsKey(key.key());
    }
}
