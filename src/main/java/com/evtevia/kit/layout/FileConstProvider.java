package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.ConstProvider;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.KITCoreScope;

import java.util.Map;
import java.util.Objects;

public class FileConstProvider implements ConstProvider {
    private final Map<String, Object> consts;

    /**
     * All constants are loaded here, at construction. Later edits to the file are not seen by this
     * instance.
     */
    public FileConstProvider(FileConstReader fileConstReader, String path) {
        this.consts = fileConstReader.read(path);
    }

    @Override
    public Object valueForConstName(String name) {
        return consts.get(name);
    }

    @Override
    public Map<String, Object> getConsts() {
        return consts;
    }

    public String stringForName(String name) {
        Object value = this.valueForConstName(name);
        if (value instanceof String) {
            String text = (String)value;
            // Only text starting with "@{" and containing a dot is treated as a reference; other
            // text, such as "1.5", is returned as it is. For example, "@{color.primary}" splits
            // into category "color" and key "primary". A reference to any other category resolves
            // to null.
            if (text.startsWith("@{") && text.contains(".")) {
                // The limit of 2 keeps later dots in the key.
                String[] parts = text.split("\\.", 2);
                if (parts.length > 0) {
                    String category = parts[0].replace("@{", "");
                    String key = parts[1].replace("}", "");
                    text = this.getNestedStringValue(category, key);
                }
            }
            return text;
        }
        return null;
    }

    private String getNestedStringValue(String category, String key) {
        // Only the color category resolves. The lookup goes through
        // ColorConstProvider.stringForName, so a color value may itself reference another color.
        if (Objects.equals(category,"color")) {
            return KITCoreScope.get().get(ColorConstProvider.class).stringForName(key);
        }
        return null;
    }

    public ComponentRGBColor colorForName(String name) {
        String text = this.stringForName(name);
        return new ComponentRGBColor(text);
    }

    /**
     * Only "true", in any case, gives true. Null and any other text give false.
     */
    public boolean booleanForName(String name) {
        String text = this.stringForName(name);
        return Boolean.parseBoolean(text);
    }
}
