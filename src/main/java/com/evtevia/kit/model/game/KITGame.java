/*
 * Defines a game model as anything that reports its type, with the available types given as an
 * enum keyed by string.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.io.Serializable;

public interface KITGame extends Serializable {
    Type gameType();

    public static enum Type implements SCRATCHKeyType, Serializable {
        CROSSWORD("CROSSWORD");

        private final String key;

        private Type(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Matches the key exactly and case-sensitively: "CROSSWORD" gives CROSSWORD, while
         * "crossword", an unknown key or null all give null.
         */
        public static Type fromValue(String value) {
            if (value != null) {
                Type[] types = values();
                int count = types.length;

                for(int i = 0; i < count; ++i) {
                    Type type = types[i];
                    if (type.key.equals(value)) {
                        return type;
                    }
                }
            }

            return null;
        }

        public String toValue() {
            return this.key;
        }
    }
}
