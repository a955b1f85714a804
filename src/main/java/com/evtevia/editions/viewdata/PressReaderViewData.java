/*
 * Serializable view data for an edition cover: its date, a cid and a thumbnail address, all
 * non-null.
 */
package com.evtevia.editions.viewdata;

import java.io.Serializable;
import java.util.Date;

import javax.annotation.Nonnull;

public interface PressReaderViewData extends Serializable {
    @Nonnull
    Date editionDate();

    @Nonnull
    String cid();

    @Nonnull
    String thumbnailUrl();
}
