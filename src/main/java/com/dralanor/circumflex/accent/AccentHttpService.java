package com.dralanor.circumflex.accent;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.Map;

/**
 * Service to retrieve translations from Accent
 */
public interface AccentHttpService {

    /**
     * Returns one operation per locale. Its result maps string keys to translated text.
     */
    SCRATCHOperation<Map<String, String>> translations(String locale);

}
