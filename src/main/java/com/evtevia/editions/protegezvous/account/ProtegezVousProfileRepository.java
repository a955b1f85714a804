/*
 * Persists a single account profile summary as a JSON string in key-value storage, converting
 * through the summary mapper in both directions. saveProfile overwrites the stored entry,
 * getProfile parses it back or returns null when absent, and clear deletes it.
 */
package com.evtevia.editions.protegezvous.account;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfoSummary;
import com.evtevia.editions.protegezvous.model.authentication.ProtegezVousAuthenticationInfoSummaryMapper;

import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class ProtegezVousProfileRepository {

    /**
     * One fixed key means only one profile is ever stored; each save replaces the previous one.
     */
    private static final String STORAGE_KEY = "profile";

    private final SCRATCHKeyValueStorage keyValueStorage;
    private final SCRATCHJsonParser jsonParser;

    public ProtegezVousProfileRepository(final SCRATCHKeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
        // The parser is created once per repository and reused for every read.
        this.jsonParser = SCRATCHConfiguration.createNewJsonParser();
    }

    public ProtegezVousAuthenticationInfoSummary getProfile() {
        // A missing entry yields null here, so getProfile returns null instead of trying to parse.
        final String json = keyValueStorage.getString(STORAGE_KEY, null);

        return json == null
                ? null
                : ProtegezVousAuthenticationInfoSummaryMapper.toObject(jsonParser.parse(json).getObject());
    }

    public void saveProfile(final ProtegezVousAuthenticationInfoSummary authenticationInfoSummary) {
        final SCRATCHJsonNode node = ProtegezVousAuthenticationInfoSummaryMapper.fromObject(authenticationInfoSummary);
        keyValueStorage.putString(STORAGE_KEY, node.toString());
    }

    public void clear() {
        keyValueStorage.remove(STORAGE_KEY);
    }
}
