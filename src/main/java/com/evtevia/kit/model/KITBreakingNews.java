/*
 * Abstract serializable model whose only data is a list of Content items.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.content.Content;

import java.io.Serializable;
import java.util.List;

public abstract class KITBreakingNews implements Serializable {

    public abstract List<Content> contents();
}
