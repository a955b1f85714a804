package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;

public class EditionNavigationHelper {
    /**
     * Maps a pager position to the content shown there, or returns null. When the excerpt has
     * blocks that build a page, position 0 is the headline and positions are shifted by their
     * count. For example, with 3 such blocks, position 5 gives index 2, or index 1 when inverted.
     */
    public static Content getPageFromIndex(int position, SectionExcerpt excerpt, boolean shouldInvertIndexes) {
        if (excerpt == null) {
            return null;
        }

        // Vérifier si c'est la première page de la section, qui est une headline
        if (isNotSectionHeadline(position, excerpt) && SCRATCHCollectionUtils.isNotEmpty(excerpt.contents())) {
            // On enlève le nombre de bloques qui font une page au index pour trouver la bonne page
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
        // Enlever le nombre de bloques qui font une page au index.
        return index - countPageBlocks(excerpt);
    }

    private static boolean isNotSectionHeadline(int position, SectionExcerpt excerpt) {
        // True for every position when no block builds a page. Only position 0 with such a block
        // counts as the headline.
        return position != 0 || countPageBlocks(excerpt) == 0;
    }

    /**
     * Counts the blocks that build a page, by the rule of SectionViewModelImpl.setSection: a
     * headline block with headline contents. Any other block builds no page.
     */
    private static int countPageBlocks(SectionExcerpt excerpt) {
        int count = 0;
        if (SCRATCHCollectionUtils.isNotEmpty(excerpt.blocks())) {
            for (KITBlock block : excerpt.blocks()) {
                if (block.type() == BlockType.headline && SCRATCHCollectionUtils.isNotEmpty(block.contentsForHeadline())) {
                    count++;
                }
            }
        }
        return count;
    }
}
