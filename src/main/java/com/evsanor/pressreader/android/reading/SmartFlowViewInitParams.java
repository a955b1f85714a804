/*
 * Holds what is handed to SmartFlowView.init. Each one-argument constructor sets only one of its
 * two public fields and leaves the other null; the no-argument constructor leaves both null.
 */
package com.evsanor.pressreader.android.reading;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

public class SmartFlowViewInitParams {

    public MyLibraryItem item;
    public String injectArticleId;

    public SmartFlowViewInitParams() {}

    public SmartFlowViewInitParams(MyLibraryItem item) {
        this.item = item;
    }

    public SmartFlowViewInitParams(String injectArticleId) {
        this.injectArticleId = injectArticleId;
    }
}
