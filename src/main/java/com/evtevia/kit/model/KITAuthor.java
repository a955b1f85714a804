/*
 * Abstract author model: subclasses supply the fields, and the concrete methods derive contact
 * lookups and a list of the media URLs that are set.
 */
package com.evtevia.kit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public abstract class KITAuthor implements Serializable {
    public abstract String name();

    public abstract Map<String, String> description();

    public abstract String imageUrl();

    public abstract String location();

    @Nonnull
    public abstract List<KITAuthorContact> contacts();

    public abstract String source();

    public abstract String coverUrl();

    public String twitter() {
        return findContactNamed("twitter");
    }

    public String email() {
        return findContactNamed("email");
    }

    /**
     * Adds the image URL before the cover URL and skips nulls, so the result is a new list of zero
     * to two entries.
     */
    public List<String> getAllMediaUrls() {
        List<String> images = new ArrayList<>();

        if (imageUrl() != null) {
            images.add(imageUrl());
        }
        if (coverUrl() != null) {
            images.add(coverUrl());
        }

        return images;
    }

    /**
     * Returns the value of the first exact name match, or null if none matches. Because equals is
     * called on the argument, contacts with a null name are tolerated.
     */
    private String findContactNamed(String name) {
        for (KITAuthorContact contact : contacts()) {
            if (name.equals(contact.name())) {
                return contact.value();
            }
        }
        return null;
    }
}
