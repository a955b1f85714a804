package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;

public class EditionNavigationHelper {
    /**
     * Maps a pager position to the content shown there, or returns null. When the excerpt has
     * blocks, position 0 is the headline and positions are shifted by the block count. For
     * example, with 3 blocks, position 5 gives index 2, or index 1 when inverted.
     */
    public static Content getPageFromIndex(int position, SectionExcerpt excerpt, boolean shouldInvertIndexes) {
        if (excerpt == null) {
            return null;
        }

        // Vérifier si c'est la première page de la section, qui est une headline
        if (isNotSectionHeadline(position, excerpt) && SCRATCHCollectionUtils.isNotEmpty(excerpt.contents())) {
            // On enlève le nombre de bloques au index pour trouver la bonne page
            int index = removeBlocksFromIndex(position, excerpt);

            if (shouldInvertIndexes) {
                index--;
            }

            // Out-of-range results give null. This includes the negative indexes from positions
            // that fall inside the blocks.
            if (index >= 0 && index < excerpt.contents().size()) {
                return excerpt.contents().get(index);
            }
        }

        return null;
    }

    private static int removeBlocksFromIndex(int index, SectionExcerpt excerpt) {
        if (SCRATCHCollectionUtils.isNotEmpty(excerpt.blocks())) {
            // Enlever le nombre de bloques au index.
            return index - excerpt.blocks().size();
        } else {
            return index;
        }
    }

    private static boolean isNotSectionHeadline(int position, SectionExcerpt excerpt) {
        // True for every position when there are no blocks. Only position 0 with blocks counts as
        // the headline.
        return position != 0 || !SCRATCHCollectionUtils.isNotEmpty(excerpt.blocks());
    }
}
