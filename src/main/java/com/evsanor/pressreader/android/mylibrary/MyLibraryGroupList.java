/*
 * Keeps a list of library groups with two operations keyed by the cid of each group's item:
 * counting the matching groups and removing them.
 */
package com.evsanor.pressreader.android.mylibrary;

import java.util.ArrayList;

public class MyLibraryGroupList extends ArrayList<MyLibraryGroup> {

    /**
     * Counts groups whose item cid equals groupId. When isCountAdviceItems is false, advice and
     * virtual items are skipped. groupId must not be null, because equals is called on it.
     */
    public int getCount(final String groupId, boolean isCountAdviceItems) {
        int count = 0;
        for (MyLibraryGroup group : this) {
            boolean isMatchCategory = groupId.equals(group.item.getCid());
            if (isMatchCategory) {
                if (isCountAdviceItems || (!group.item.isAdvice() && !group.item.isVirtual()) ) {
                    ++count;
                }
            }
        }
        return count;
    }

    public void removeByCid(final String cid) {
        for (int i=0; i<size(); i++) {
            if (get(i).item.getCid().equals(cid)) {
                remove(i);
                // Stepping i back after remove stops the element that shifted into slot i from
                // being skipped. For example, matches at 0 and 1 are both removed.
                --i;
            }
        }
    }
}
