package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.evsanor.pressreader.android.core.Service;

/**
 * A feed read forward page by page: subclasses load the next page from tailToken (or their own
 * offset) and set atEnd when the server has no more items. reset() starts over.
 */
public abstract class AbstractDataProvider extends DataProvider {
    protected boolean atEnd;
    protected String tailToken;

    public AbstractDataProvider(Service service) {
        super(service);
    }

    /**
     * The title the feed screen shows in its toolbar.
     */
    public abstract String getTitle();

    @Override
    public boolean isAtEnd() {
        return atEnd;
    }

    @Override
    public void reset() {
        atEnd = false;
        tailToken = null;
        mLoadedData.clear();
        mLoadedArticles.clear();
    }
}
