/*
 * Serializable read-only view of a hierarchy as a list of section excerpts.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.section.SectionExcerpt;

import java.io.Serializable;
import java.util.List;

public abstract class KITHierarchy implements Serializable
{
    public abstract List<SectionExcerpt> sections();
}
