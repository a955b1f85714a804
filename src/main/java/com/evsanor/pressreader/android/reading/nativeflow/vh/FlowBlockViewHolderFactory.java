package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.ViewGroup;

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

/**
 * Turns an integer view type into its holder. Codes group by range: negatives are loading states,
 * 1 to 25 are feed items, 101 to 106 are article variants, and the hundreds digit of 2xx, 3xx and
 * 4xx matches the twoColumn, threeColumn and fourColumn layout packages.
 */
public class FlowBlockViewHolderFactory {
    /**
     * viewType must be one of the codes listed here. Any other value falls through the switch and
     * throws, so a new type needs a case added here as well as wherever the type is assigned. For
     * example, 305 maps to threeColumn ThreeArticlesTwoImages, while 212 throws.
     */
    public FlowItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return ArticleViewHolder.Companion.create(parent);
            case 4:
                return OpinionHeaderViewHolder.create(parent);
            // The three negative codes all build a LoadingViewHolder and differ only in the layout
            // inflated: -2 is the plain one, -4 the manual one and -3 the full-screen one.
            case -2:
                return LoadingViewHolder.create(parent);
            case -4:
                return LoadingViewHolder.createManualLoading(parent);
            case -3:
                return LoadingViewHolder.createFullScreen(parent);
            case 6:
                return EndOfStreamViewHolder.create(parent);
            case 3:
                return ChannelProfileViewHolder.create(parent);
            case 9:
                return AdBlockViewHolder.create(parent);
            case 7:
                return CampaignGiftViewHolder.create(parent);
            case 14:
                return RecommendedViewHolder.Companion.create(parent);
            // Three separate type codes share one holder class. Removing one of these labels would
            // make that code throw instead of reusing this holder.
            case 1:
            case 10:
            case 12:
                return HomeFeedSectionFlowObjectViewHolder.create(parent);
            case 11:
                return HomeFeedSectionContinueViewHolder.create(parent);
            case 5:
                return EmptyResultViewHolder.create(parent);
            case 8:
                return PageSetViewHolder.create(parent);

            case 101:
                return AnchorArticleViewHolder.create(parent);
            case 103:
                return CompactArticleViewHolder.create(parent);
            case 104:
                return CompactArticleImageViewHolder.create(parent);
            case 105:
                return InvertedArticleViewHolder.create(parent);
            case 106:
                return InnerFullArticleViewHolder.create(parent);
            case 102:
                return SmallArticleViewHolder.create(parent);
            case 24:
                return InterestsHeaderViewHolder.Companion.create(parent);
            case 25:
                return InterestsViewHolder.Companion.create(parent);
            // These are Integer.MAX_VALUE and the value one below it. Both sit far above every
            // other code here, so they cannot overlap the layout ranges.
            case 2147483647:
                return DebugUnknownViewHolder.create(parent);
            case 2147483646:
                return DebugViewHolder.create(parent);
            case 201:
                return TwoArticlesWithImages.Companion.create(parent);
            case 202:
                return SingleArticle.Companion.create(parent);
            case 203:
                return TwoArticlesNoImages.Companion.create(parent);
            case 204:
                return ThreeArticlesOneLargeImage.Companion.create(parent);
            case 205:
                return FourArticlesOneLargeTwoSmallImages.Companion.create(parent);
            case 206:
                return ThreeArticlesTwoSmallImages.Companion.create(parent);
            case 207:
                return FourArticlesThreeSmallImages.Companion.create(parent);
            case 208:
                return SingleArticleRightImage.Companion.create(parent);
            case 209:
                return TwoArticlesOneImage.Companion.create(parent);
            case 210:
                return ThreeArticlesNoImages.Companion.create(parent);
            case 211:
                return UpToTwoArticles.Companion.create(parent);
            case 301:
                // This is fully qualified because the simple name ThreeArticlesNoImages is already
                // imported from the twoColumn package for 210. Importing both would not compile.
                return com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.ThreeArticlesNoImages.Companion.create(parent);
            case 302:
                return ThreeArticlesNoImagesOneNoText.Companion.create(parent);
            case 303:
                return ThreeArticlesWithImages.Companion.create(parent);
            case 304:
                return ThreeArticlesOneImage.Companion.create(parent);
            case 305:
                return ThreeArticlesTwoImages.Companion.create(parent);
            case 306:
                return OneArticleOneImage.Companion.create(parent);
            case 307:
                // This is fully qualified because the simple name TwoArticlesNoImages is imported
                // from the twoColumn package for 203.
                return com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.TwoArticlesNoImages.Companion.create(parent);
            case 308:
                return TwoArticlesRightImage.Companion.create(parent);
            case 309:
                return TwoArticlesLeftImage.Companion.create(parent);
            case 310:
                return TwoArticlesCenterImage.Companion.create(parent);
            case 311:
                return FourArticlesTwoImages.Companion.create(parent);
            case 312:
                return FiveArticlesNoImages.Companion.create(parent);
            case 313:
                return SixArticlesWithImages.Companion.create(parent);
            case 314:
                return UpToThreeArticles.Companion.create(parent);
            case 401:
                return ThreeArticlesOneImage2Side.Companion.create(parent);
            case 402:
                return FourArticlesNoImages.Companion.create(parent);
            case 403:
                return FourArticlesWithImages.Companion.create(parent);
            case 404:
                return ThreeArticlesOneImage2Column2Side.Companion.create(parent);
            case 405:
                return FiveArticlesThreeWithImagesTwoSide.Companion.create(parent);
            case 406:
                return FourArticlesTwoWithImagesTwoNoImages.Companion.create(parent);
            case 407:
                return FourArticlesTwoWithImagesTwoNoImagesLongTitles.Companion.create(parent);
            case 408:
                return EightArticlesWithImages.Companion.create(parent);
            case 409:
                return SixArticlesNoImages.Companion.create(parent);
            case 410:
                return ThreeArticlesCenterImageTwoSide.Companion.create(parent);
            case 411:
                return ThreeArticlesCenterImageTwoSideOneRow.Companion.create(parent);
            case 412:
                return ThreeArticlesNoImage.Companion.create(parent);
            case 413:
                return ThreeArticlesNoImage2SideWithImage.Companion.create(parent);
            case 414:
                return ThreeArticlesNoImageOneSideWithImage.Companion.create(parent);
            case 415:
                return ThreeArticlesNoImages2Column.Companion.create(parent);
            case 416:
                return UpToFourArticles.Companion.create(parent);
        }
        // This is reached only when no case matched, such as 0, 13 or 212. The message carries the
        // failing code.
        throw new IllegalArgumentException(viewType + " not implemented");
    }

}
