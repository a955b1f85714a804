/*
 * Describes the single gameType property of KITGameImpl for SCRATCHBaseModelMeta, passing it as a
 * one-element unmodifiable propertyFields list along with the wrapped model and two flags.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITGameMeta extends SCRATCHBaseModelMeta<KITGameImpl> {
    public static final SCRATCHModelProperty<KITGame.Type> gameType;
    public static final List<? extends SCRATCHModelProperty> propertyFields;

    static {
        gameType = new SCRATCHModelProperty("gameType", "gameType", "setGameType", KITGame.Type.class);
        // Built after gameType is assigned, so the list never holds a null entry.
        propertyFields = Collections.unmodifiableList(Arrays.asList(gameType));
    }

    public KITGameMeta(KITGameImpl o, boolean includeNullFields, boolean e) {
        super(o, includeNullFields, e, propertyFields);
    }
}
