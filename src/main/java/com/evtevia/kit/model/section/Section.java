/*
 * Abstract section type: a SectionExcerpt that also implements KITEtag.
 */
package com.evtevia.kit.model.section;

import com.evtevia.kit.model.KITEtag;

public abstract class Section extends SectionExcerpt implements KITEtag {

}
