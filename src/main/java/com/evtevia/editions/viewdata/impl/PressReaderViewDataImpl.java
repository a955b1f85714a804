/*
 * Cover view data for one edition date: it holds the date and builds a thumbnail address from the
 * fixed cid and that date.
 */
package com.evtevia.editions.viewdata.impl;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.evtevia.editions.viewdata.PressReaderViewData;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

public class PressReaderViewDataImpl extends InjectableViewData implements PressReaderViewData, Serializable {
    private static final String CID = "2940";

    private final Date editionDate;

    public PressReaderViewDataImpl(@Nonnull Date editionDate) {
        this.editionDate = editionDate;
    }

    @Nonnull
    @Override
    public Date editionDate() {
        return editionDate;
    }

    @Nonnull
    @Override
    public String thumbnailUrl() {
        // The request always asks for page 1 at height 1600; only the formatted date varies
        // between editions.
        return "https://i.prcdn.co/img?cid=" + CID + "&date=" + formatDate(editionDate) + "&page=1&height=1600";
    }

    @Nonnull
    private String formatDate(@Nonnull Date date) {
        // A new formatter is created on each call from the SCRATCH factory, using the Canadian
        // French locale and producing eight digits: year, month, day.
        return SCRATCHConfiguration.createDateFormatterFactory().createDateFormatter("yyyyMMdd", Locale.CANADA_FRENCH).format(date);
    }

    @Nonnull
    @Override
    public String cid() {
        return CID;
    }
}
