/*
 * Supplies translations.json, read from the classpath root through KITBootstrap's class, as the
 * JSON source that every language loads.
 */
package com.evtevia.kit.util;

import com.evtevia.kit.bootstrap.KITBootstrap;

import java.io.InputStream;

public class KITLocalizedStringSourceProvider extends LocalizedStringSourceProvider {

    @Override
    protected InputStream getResourceAsStream() {
        return KITBootstrap.class.getResourceAsStream("/translations.json");
    }
}
