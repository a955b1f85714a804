/*
 * Wraps an article card as a flow block whose layout type follows its span, with the card's
 * preferred view type taking priority when it is set.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;

public class ArticleViewBlock extends ViewFlowBlock {
    public static final int TYPE_ARTICLE_ANCHOR = 101;
    public static final int TYPE_ARTICLE_SMALL = 102;
    public static final int TYPE_ARTICLE_COMPACT = 103;
    public static final int TYPE_ARTICLE_COMPACT_IMAGE = 104;
    public static final int TYPE_ARTICLE_INVERT = 105;
    public static final int TYPE_ARTICLE_INNER = 106;

    private int mType = TYPE_ARTICLE_SMALL;

    public ArticleViewBlock(ArticleCardView data) {
        super(data);

        // On phones an article without a top image always takes span 2. Because setSpanSize also
        // sets the type, the preferred type must be applied after it to win. For example, a phone
        // article with no top image gets COMPACT, and a preferred type of 105 then turns it into
        // INVERT.
        setSpanSize(data.getArticle().getTopImage() == null && !GlobalConfiguration.isTablet()  ? 2 : data.getSpanSize());

        if(data.getPreferredViewType() > 0) {
            setType(data.getPreferredViewType());
        }

    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setSpanSize(int spanSize) {
        super.setSpanSize(spanSize);
        // Any later call with 2 overwrites whatever type was set before, including a preferred
        // one; other spans leave the type unchanged.
        if(spanSize == 2) {
            if(((ArticleCardView)getData()).getArticle().getTopImage() == null) {
                mType = TYPE_ARTICLE_COMPACT;
            } else{
                mType = TYPE_ARTICLE_COMPACT_IMAGE;
            }
        }
    }
}
