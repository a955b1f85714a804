/*
 * Read-only view of a user's identifier, name, email and avatar URL, each of which may be null.
 */
package com.evtevia.kit.model;

import javax.annotation.Nullable;

public interface KITUser {
    @Nullable
    String identifier();
    @Nullable
    String name();
    @Nullable
    String email();
    @Nullable
    String avatarURL();
}
