/*
 * Lays out a short tablet page of a section header and two article cards with one saved layout
 * type, and checks that the header keeps its own row while the saved composite type is applied to
 * the articles after it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters.articlelayouts;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.graphics.Point;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionHeader;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tablet feed page is laid out in composite rows; a section's saved layout is replayed on the
 * articles that follow the section's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleLayoutFactoryTest {

    @Test
    public void aSavedLayoutIsReplayedOnTheArticlesAfterTheHeader() {
        // The factory gets an 800 by 1280 portrait screen, the tablet case this test covers.
        ArticleLayoutFactory factory = new ArticleLayoutFactory(RuntimeEnvironment.getApplication(),
                new Point(800, 1280), Configuration.ORIENTATION_PORTRAIT);
        List<FlowBlock> page = Arrays.asList(new HomefeedSectionHeader("Sports", "fr", "sports"),
                new ArticleCardView(new Article()), new ArticleCardView(new Article()));

        // The saved layout goes in as a one-item list naming the composite type the articles after
        // the header should take.
        List<ViewFlowBlock> rows = factory.buildLayout(page, new ArrayList<>(),
                Collections.singletonList(FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_NOIMAGE), false);

        // Two rows from three blocks: the header alone, then both article cards in one composite
        // row.
        assertEquals(2, rows.size());
        assertEquals(FlowBlock.TYPE_SECTION_HOMEFEED_HEADER, rows.get(0).getType());
        assertEquals(FlowBlock.TYPE_ARTICLE_COMPOSITE_3COL_2ART_NOIMAGE, rows.get(1).getType());
    }
}
