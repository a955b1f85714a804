/*
 * Turns an integer view-type code into a flow item view holder built for the given parent. The one
 * method switches on constants from FlowBlock and ArticleViewBlock. It passes the parent either to
 * a holder class's static create method or to create on its Kotlin companion object. The codes
 * cover plain blocks (headers, loading rows, ads, sections, empty results), several single-article
 * variants, and composite layouts that arrange several articles in two, three or four columns. The
 * factory keeps no state between calls, and a code with no matching case raises an exception.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.ViewGroup;

import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.EightArticlesWithImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.FiveArticlesThreeWithImagesTwoSide;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.FourArticlesNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.FourArticlesTwoWithImagesTwoNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.FourArticlesTwoWithImagesTwoNoImagesLongTitles;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.FourArticlesWithImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.SixArticlesNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesCenterImageTwoSide;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesCenterImageTwoSideOneRow;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesNoImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesNoImage2SideWithImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesNoImageOneSideWithImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesNoImages2Column;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesOneImage2Column2Side;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.ThreeArticlesOneImage2Side;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.fourColumn.UpToFourArticles;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.FiveArticlesNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.FourArticlesTwoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.OneArticleOneImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.SixArticlesWithImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesNoImagesOneNoText;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesOneImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesTwoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesWithImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.TwoArticlesCenterImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.TwoArticlesLeftImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.TwoArticlesRightImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.UpToThreeArticles;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.FourArticlesOneLargeTwoSmallImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.FourArticlesThreeSmallImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.SingleArticle;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.SingleArticleRightImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.ThreeArticlesNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.ThreeArticlesOneLargeImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.ThreeArticlesTwoSmallImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.TwoArticlesNoImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.TwoArticlesOneImage;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.TwoArticlesWithImages;
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.twoColumn.UpToTwoArticles;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock;

/**
 * Has no fields, so calls are independent of each other and may come in any order.
 */
public class FlowBlockViewHolderFactory {
    /**
     * The result comes straight from the chosen class's create method, typed as the base
     * FlowItemViewHolder. Callers that need a subtype-specific member, such as LoadingViewHolder's
     * showMoreButton, must cast.
     */
    public FlowItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every case ends in a return, so groups never run into each other except where labels are
        // stacked with no body between them. A code that matches no label leaves the switch and
        // reaches the throw below.
        switch (viewType) {
            // Holders reached through Companion.create expose create on a Kotlin companion object,
            // while the rest declare a plain static create. The call form here must match how each
            // class declares it.
            case FlowBlock.TYPE_ARTICLE:
                return ArticleViewHolder.Companion.create(parent);
            case FlowBlock.TYPE_OPINION_HEADER:
                return OpinionHeaderViewHolder.create(parent);
            // The three loading codes all build a LoadingViewHolder and differ only in the layout
            // inflated.
            case FlowBlock.TYPE_LOADING:
                return LoadingViewHolder.create(parent);
            case FlowBlock.TYPE_LOADING_MANUAL:
                return LoadingViewHolder.createManualLoading(parent);
            case FlowBlock.TYPE_LOADING_FULL:
                return LoadingViewHolder.createFullScreen(parent);
            case FlowBlock.TYPE_END_OF_STREAM:
                return EndOfStreamViewHolder.create(parent);
            case FlowBlock.TYPE_CHANNEL_HEADER:
                return ChannelProfileViewHolder.create(parent);
            case FlowBlock.TYPE_ADBLOCK:
                return AdBlockViewHolder.create(parent);
            case FlowBlock.TYPE_CAMPAIGN_GIFT:
                return CampaignGiftViewHolder.create(parent);
            case FlowBlock.TYPE_RECOMMENDED:
                return RecommendedViewHolder.Companion.create(parent);
            // Stacked labels fall through, so all three section codes get the same
            // HomeFeedSectionFlowObjectViewHolder, while the continue code just below gets its own
            // class.
            case FlowBlock.TYPE_SECTION:
            case FlowBlock.TYPE_SECTION_HOMEFEED:
            case FlowBlock.TYPE_SECTION_HOMEFEED_HEADER:
                return HomeFeedSectionFlowObjectViewHolder.create(parent);
            case FlowBlock.TYPE_SECTION_HOMEFEED_CONTINUE:
                return HomeFeedSectionContinueViewHolder.create(parent);
            case FlowBlock.TYPE_SEARCH_NOTHING:
                return EmptyResultViewHolder.create(parent);
            case FlowBlock.TYPE_BOOKMARKED_PAGE_SET:
                return PageSetViewHolder.create(parent);

            // ArticleViewBlock codes share this switch with FlowBlock codes. Java requires every
            // label to be a compile-time constant and no two labels to have the same value, so a
            // new constant that collides with one in either class stops compilation.
            case ArticleViewBlock.TYPE_ARTICLE_ANCHOR:
                return AnchorArticleViewHolder.create(parent);
            case ArticleViewBlock.TYPE_ARTICLE_COMPACT:
                return CompactArticleViewHolder.create(parent);
            case ArticleViewBlock.TYPE_ARTICLE_COMPACT_IMAGE:
                return CompactArticleImageViewHolder.create(parent);
            case ArticleViewBlock.TYPE_ARTICLE_INVERT:
                return InvertedArticleViewHolder.create(parent);
            case ArticleViewBlock.TYPE_ARTICLE_INNER:
                return InnerFullArticleViewHolder.create(parent);
            case ArticleViewBlock.TYPE_ARTICLE_SMALL:
                return SmallArticleViewHolder.create(parent);
            // The interests codes come from FlowBlock like the plain blocks above, even though
            // they are listed after the ArticleViewBlock group.
            case FlowBlock.TYPE_INTERESTS_SECTION_HEADER:
                return InterestsHeaderViewHolder.Companion.create(parent);
            case FlowBlock.TYPE_INTERESTS_SECTION:
                return InterestsViewHolder.Companion.create(parent);
            // Debug codes are handled like any other code; nothing in this method limits when they
            // can be requested.
            case FlowBlock.TYPE_DEBUGUNKOWN:
                return DebugUnknownViewHolder.create(parent);
            case FlowBlock.TYPE_DEBUG:
                return DebugViewHolder.create(parent);
            // From here on, composite codes are grouped by column count into 2COL, 3COL and 4COL
            // runs. Each run ends with a UNIVERSAL code whose holder (UpToTwoArticles,
            // UpToThreeArticles, UpToFourArticles) is named for a maximum number of articles
            // rather than a fixed arrangement.
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART:
                return TwoArticlesWithImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_1ART:
                return SingleArticle.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART_NOIMAGES:
                return TwoArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_1LARGEIMAGE:
                return ThreeArticlesOneLargeImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_4ART_1LARGE_2SMALL_IMAGES:
                return FourArticlesOneLargeTwoSmallImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_2SMALLIMAGES:
                return ThreeArticlesTwoSmallImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_4ART_3SMALLIMAGES:
                return FourArticlesThreeSmallImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_1ART_IMAGE:
                return SingleArticleRightImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_2ART_1IMAGE:
                return TwoArticlesOneImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_3ART_NO_IMAGE:
                return ThreeArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_2COL_UNIVERSAL:
                return UpToTwoArticles.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_NOIMAGE:
                // Fully qualified because the simple name ThreeArticlesNoImages is imported from
                // the twoColumn package for the 2COL case above, and this code needs the
                // threeColumn class of the same name.
                return com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_NOIMAGE_1NOTEXT:
                return ThreeArticlesNoImagesOneNoText.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_WITHIMAGES:
                return ThreeArticlesWithImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_1IMAGE:
                return ThreeArticlesOneImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_3ART_2IMAGES:
                return ThreeArticlesTwoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_1ART_1IMAGE:
                return OneArticleOneImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_NOIMAGE:
                // Fully qualified for the same reason: the simple name TwoArticlesNoImages refers
                // to the twoColumn class imported for the 2COL_2ART_NOIMAGES case.
                return com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.TwoArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_RIGHTIMAGE:
                return TwoArticlesRightImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_LEFTIMAGE:
                return TwoArticlesLeftImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_CENTERIMAGE:
                return TwoArticlesCenterImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_4ART_2IMAGES:
                return FourArticlesTwoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_5ART_NOIMAGE:
                return FiveArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_6ART_WITHIMAGES:
                return SixArticlesWithImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_UNIVERSAL:
                return UpToThreeArticles.Companion.create(parent);
            // In the 4COL run, class names do not always mirror the constant names; here the
            // 3ART_2SIDE code maps to ThreeArticlesOneImage2Side. Match a code by its case label,
            // not by how alike the names look.
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2SIDE:
                return ThreeArticlesOneImage2Side.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_NOIMAGE:
                return FourArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_IMAGES:
                return FourArticlesWithImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2COL_2SIDE:
                return ThreeArticlesOneImage2Column2Side.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_5ART_IMAGES:
                return FiveArticlesThreeWithImagesTwoSide.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_2NOIMAGES:
                return FourArticlesTwoWithImagesTwoNoImages.Companion.create(parent);
            // The LONG variant has its own holder class, separate from the 4ART_2NOIMAGES holder
            // one case above.
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_4ART_2NOIMAGES_LONG:
                return FourArticlesTwoWithImagesTwoNoImagesLongTitles.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_8ART_IMAGES:
                return EightArticlesWithImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_6ART_NOIMAGE:
                return SixArticlesNoImages.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_CENTER_2SIDE:
                return ThreeArticlesCenterImageTwoSide.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_CENTER_2SIDE_ONEROW:
                return ThreeArticlesCenterImageTwoSideOneRow.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_NOIMAGE:
                return ThreeArticlesNoImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_2SIDE_IMAGE:
                return ThreeArticlesNoImage2SideWithImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_ONESIDE:
                return ThreeArticlesNoImageOneSideWithImage.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_3ART_NOIMAGE_2COL:
                return ThreeArticlesNoImages2Column.Companion.create(parent);
            case FlowBlock.TYPE_ARTICLE_COMPOSITE_4COL_UNIVERSAL:
                return UpToFourArticles.Companion.create(parent);
        }
        // Reached only when no case matched, since there is no default branch. If an unmatched
        // code were 42, the message would read "42 not implemented".
        throw new IllegalArgumentException(viewType + " not implemented");
    }

}
