/*
 * Holds a sort mode and sorts lists of library groups in place with a comparator chosen for that
 * mode. sortBy leaves null or empty lists, and a null or unmatched mode, untouched. Equality
 * compares only the mode, so filters that differ only in cid are equal. Cloning gives a
 * field-by-field copy.
 */
package com.evsanor.pressreader.android.mylibrary;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MyLibraryFilter implements Cloneable {
    /**
     * The only constructor always replaces this default with its argument.
     */
    public Mode mode = Mode.OrderDate;
    public String cid;

    public MyLibraryFilter(Mode mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyLibraryFilter))
            return false;

        MyLibraryFilter that = (MyLibraryFilter) o;
        return mode.equals(that.mode);
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies the fields as they are, so the copy refers to the same cid
            // string.
            return super.clone();
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw null;
        }
    }

    public boolean isFilterPanelSupported() {
        return true;
    }

    public void sort(List<MyLibraryGroup> items) {
        sortBy(mode, items);
    }

    public static void sortBy(Mode mode, List<MyLibraryGroup> items) {
        if (items != null && !items.isEmpty()) {
            if (Mode.Alphabet.equals(mode))
                Collections.sort(items, new ByTitleComparator());
            else if (Mode.IssueDate.equals(mode))
                Collections.sort(items, new ByIssueDateComparator());
            else if (Mode.OrderDate.equals(mode))
                Collections.sort(items, new MessageIdComparator());
        }
    }

    public enum Mode {
        IssueDate,
        OrderDate,
        Alphabet
    }

    /**
     * Applies the same ordering as the standalone MessageIdComparator to each group's item.
     */
    private static final class MessageIdComparator implements Comparator<MyLibraryGroup> {


        @Override
        public int compare(MyLibraryGroup o1, MyLibraryGroup o2) {
            Long s1 = o1.item.getSentTime();
            Long s2 = o2.item.getSentTime();
            int res = s2.compareTo(s1);
            if (res == 0 && (s1 != 0 || s2 != 0)) {
                res = o2.item.getMessageId().compareTo(o1.item.getMessageId());
            }

            if (res == 0) {
                Date lid = o1.item.getIssueDate();
                Long lm = getMessageId(o1);
                Date rid = o2.item.getIssueDate();
                Long rm = getMessageId(o2);
                res = rm.compareTo(lm);
                if (res == 0 && rid != null && lid != null)
                    res = rid.compareTo(lid);
            }

            return res;
        }

        private Long getMessageId(MyLibraryGroup item) {
            Long mid;
            Long localId = item.item.getMessageDate();
            if (localId > 0)
                mid = localId;
            else
                mid = item.item.getMessageId();
            return mid;
        }
    }

    /**
     * Sorts by simplified title; equal titles put the most recent issue first.
     */
    private static final class ByTitleComparator implements Comparator<MyLibraryGroup> {

        @Override
        public int compare(MyLibraryGroup lhs, MyLibraryGroup rhs) {
            // Ties on simplified title put the later issue first. A null title, or a null issue
            // date on a tie, throws.
            int res = lhs.item.getTitleSimplified().compareTo(rhs.item.getTitleSimplified());
            if (res == 0) // most recent first
                res = rhs.item.getIssueDate().compareTo(lhs.item.getIssueDate());
            return res;
        }
    }

    /**
     * Sorts by the group's sort issue date, most recent first.
     */
    private static final class ByIssueDateComparator implements Comparator<MyLibraryGroup> {

        @Override
        public int compare(MyLibraryGroup lhs, MyLibraryGroup rhs) {
            // Descending by each group's sort issue date. A group with a later date sorts before
            // one with an earlier date.
            int res = rhs.getSortIssueDate().compareTo(lhs.getSortIssueDate());

            if (res == 0)
                res = lhs.getSortIssueDate().compareTo(rhs.getSortIssueDate());

            return res;
        }
    }
}
