/*
 * Translates chapters between SCRATCH JSON nodes and KITChapter objects. toObject reads each JSON
 * key into a new KITChapterImpl, and fromObject writes the same keys back into a mutable node. The
 * list methods apply these to each element in turn. Nested contents and slideshow go through
 * ContentMapper, and the outer mapper and ListMapper wrap these static methods for a single object
 * and for a top-level array.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.content.ContentMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITChapterMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITChapter> {
    @Override
    public KITChapter mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITChapter object) {
        // fromObject returns null for a null chapter, so object must not be null here.
        return fromObject(object).toString();
    }

    public static KITChapter toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        KITChapterImpl kitChapter = new KITChapterImpl();
        kitChapter.setAuthor(node.getNullableString("author"));
        kitChapter.setText(node.getNullableString("text"));
        kitChapter.setQuote(node.getNullableString("quote"));
        kitChapter.setHtml(node.getNullableString("html"));
        // type is matched by its key, which fromObject writes with getKey, while source is matched
        // by enum name and written with name(); each pair of read and write must stay matched.
        kitChapter.setType(SCRATCHKeyTypeMapper.fromKey(node.getString("type"), ChapterType.values(), null));
        kitChapter.setContents(ContentMapper.toList(node.getJsonArray("contents")));
        kitChapter.setSource(SCRATCHEnumUtils.getEnum(VideoSource.values(), node.getString("source")));
        kitChapter.setCredit(node.getNullableString("credit"));
        kitChapter.setCaption(node.getNullableString("caption"));
        kitChapter.setUrl(node.getNullableString("url"));
        kitChapter.setSlideshow(ContentMapper.toObject(node.getJsonNode("slideshow")));
        // The JSON key is snake case, while the property is thumbnailUrl.
        kitChapter.setThumbnailUrl(node.getNullableString("thumbnail_url"));
        kitChapter.setMonetized(node.getBoolean("monetized"));

        // The return value is ignored because applyDefaults works on this same instance.
        kitChapter.applyDefaults();

        return kitChapter;
    }

    public static List<KITChapter> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<KITChapter> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            KITChapter mappedObject = toObject(array.getNode(i));
            list.add(mappedObject);
        }

        // Keeps the array order and returns a list that callers cannot modify.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITChapter kitChapter) {
        return fromObject(kitChapter, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITChapter kitChapter, SCRATCHMutableJsonNode node) {
        // The node is validated before the chapter null check, so a node is required even when no
        // chapter is written.
        Validate.notNull(node);

        if (kitChapter == null) {
            // A null chapter returns null and leaves node untouched.
            return null;
        }

        node.setString("author", kitChapter.author());
        node.setString("text", kitChapter.text());
        node.setString("quote", kitChapter.quote());
        node.setString("html", kitChapter.html());
        // A null type or source is written as a null string.
        node.setString("type", kitChapter.type() != null ? kitChapter.type().getKey() : null);
        node.setJsonArray("contents", ContentMapper.fromList(kitChapter.contents()));
        node.setString("source", kitChapter.source() != null ? kitChapter.source().name() : null);
        node.setString("credit", kitChapter.credit());
        node.setString("caption", kitChapter.caption());
        node.setString("url", kitChapter.url());
        node.setJsonNode("slideshow", ContentMapper.fromObject(kitChapter.slideshow()));
        node.setString("thumbnail_url", kitChapter.thumbnailUrl());
        node.setBoolean("monetized", kitChapter.monetized());

        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITChapter> kitChapterList) {
        if (kitChapterList == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITChapter item : kitChapterList) {
            // Each chapter gets a fresh node through the one-argument fromObject.
            array.addNode(fromObject(item));
        }

        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITChapter>> {
        @Override
        public List<KITChapter> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITChapter> object) {
            // Needs a non-null list, since fromList returns null for null.
            return fromList(object).toString();
        }
    }
}
