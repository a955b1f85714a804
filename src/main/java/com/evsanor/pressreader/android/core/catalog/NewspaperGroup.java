package com.evsanor.pressreader.android.core.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of titles (a "group" of get-titles): shown together when at least minItems of
 * them are in a list.
 */
public class NewspaperGroup {

    public long serviceId;
    public int minItems;
    public String name;
    public List<String> cids = new ArrayList<>();
}
