/*
 * Read-only view of a user's profile; only userId is marked @Nullable.
 */
package com.evtevia.kit.account;

import javax.annotation.Nullable;

public interface AccountProfile {
    @Nullable
    String userId();

    String fullName();

    String profilePictureUrl();

    String email();
}
