/*
 * Supplies layout resource files as text by reading them from the classpath through this class,
 * and tells the layout code that the results may be cached.
 */
package com.evtevia.editions.bootstrap;

import com.dralanor.org.apache.commons.io.IOUtils;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;

import java.io.IOException;
import java.io.InputStream;

public class AndroidResourceProvider implements LayoutResourceProvider {
    @Override
    public String stringFromResourceFile(String fileName) {
        String stringFileContent = null;
        try {
            InputStream is = this.getClass().getResourceAsStream(fileName);
            if (is != null) {
                stringFileContent = IOUtils.toString(is);
                is.close();
            }
        } catch (IOException ignored) {
            // ignored
        }

        // Returns null both when no resource exists under fileName and when reading it throws
        // IOException.
        return stringFileContent;
    }

    @Override
    public Boolean supportsCaching() {
        return true;
    }
}
