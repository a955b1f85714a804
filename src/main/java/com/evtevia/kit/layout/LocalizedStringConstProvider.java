/*
 * Resolves layout constant names to localized strings by wrapping each name in a key object and
 * asking the injected string source for the value under that key.
 */
package com.evtevia.kit.layout;

import com.dralanor.circumflex.LocalizedStringKey;
import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.scratch.viewmodel.layout.ConstProvider;

import java.util.Map;

public class LocalizedStringConstProvider implements ConstProvider {

    private final LocalizedStringSource stringSource;

    public LocalizedStringConstProvider(LocalizedStringSource stringSource) {
        this.stringSource = stringSource;
    }

    @Override
    public Object valueForConstName(String constName) {
        // A new key is made per lookup and holds the name exactly as given, so a constant named
        // welcome_title is looked up under the key welcome_title.
        return stringSource.get(new StringLocalizedStringKey(constName));
    }

    @Override
    public Map<String, Object> getConsts() {
        return null;
    }

    /**
     * Minimal key holding the raw constant name, which key() returns unchanged.
     */
    private static class StringLocalizedStringKey implements LocalizedStringKey {
        private final String key;

        StringLocalizedStringKey(String key) {
            this.key = key;
        }

        @Override
        public String key() {
            return key;
        }
    }
}
