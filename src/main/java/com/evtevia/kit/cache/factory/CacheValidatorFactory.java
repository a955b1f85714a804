/*
 * Declares one creation method per cached kind: site, edition, section and page. Each returns a
 * concrete validator, and all but the site one are bound to the model passed in.
 */
package com.evtevia.kit.cache.factory;

import com.evtevia.kit.cache.EditionCacheValidator;
import com.evtevia.kit.cache.PageCacheValidator;
import com.evtevia.kit.cache.SectionCacheValidator;
import com.evtevia.kit.cache.SiteCacheValidator;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;

public interface CacheValidatorFactory {
    SiteCacheValidator siteCacheValidator();

    EditionCacheValidator editionCacheValidator(KITRelease release);

    SectionCacheValidator sectionCacheValidator(SectionExcerpt section);

    PageCacheValidator pageCacheValidator(Content content);
}
