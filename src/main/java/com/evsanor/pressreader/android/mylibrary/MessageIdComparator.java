/*
 * Orders library items newest first. It compares sent time descending, then message id descending
 * when the sent times are not both zero. It then compares message date descending, using message
 * id when the message date is not positive, and finally issue date descending.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.Comparator;
import java.util.Date;

public final class MessageIdComparator implements Comparator<MyLibraryItem> {


    @Override
    public int compare(MyLibraryItem o1, MyLibraryItem o2) {
        Long s1 = o1.getSentTime();
        Long s2 = o2.getSentTime();
        int res = s2.compareTo(s1);
        // When both sent times are zero, the message id step is skipped and such items fall
        // through to the message-date and issue-date keys.
        if (res == 0 && (s1 != 0 || s2 != 0)) {
            res = o2.getMessageId().compareTo(o1.getMessageId());
        }

        if (res == 0) {
            Date lid = o1.getIssueDate();
            Long lm = getMessageId(o1);
            Date rid = o2.getIssueDate();
            Long rm = getMessageId(o2);
            res = rm.compareTo(lm);
            if (res == 0 && rid != null && lid != null)
                res = rid.compareTo(lid);
        }

        return res;
    }

    private Long getMessageId(MyLibraryItem item) {
        Long mid;
        Long localId = item.getMessageDate();
        if (localId > 0)
            mid = localId;
        else
            mid = item.getMessageId();
        return mid;
    }
}
