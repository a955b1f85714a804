/*
 * Models a run of article text loaded either from a JSON element or, through Loader, from a
 * SAX-parsed layout document. The JSON constructor fills the text first, then the role, then the
 * markups, so every markup range is clamped against the final text length. Loader keeps one
 * current block between a start-element callback and the rect callbacks that follow it; callers
 * read that block with getTextBlock and clear it with reset before the next element. A block's
 * rectangle and markup lists are created once and never replaced, so callers get the live lists.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A run of article text with its role (0 text, 1 annotation, 2 paragraph title, 3 html), its
 * markups and the page rectangles where it is printed.
 */
public class TextBlock {

    public enum MarkupType {
        BOLD, ITALIC, LINK, HTML, UNKNOWN
    }

    /**
     * A styled range [start, end) of the block text; a LINK carries a url, an HTML markup its html.
     */
    public static class Markup {
        private final MarkupType mType;
        private final int mStart;
        private final int mEnd;
        private final String mUrl;
        private final String mHtml;

        public Markup(MarkupType type, int start, int end, String url, String html) {
            mType = type;
            mStart = start;
            mEnd = end;
            mUrl = url;
            mHtml = html;
        }

        public MarkupType getType() {
            return mType;
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getHtml() {
            return mHtml;
        }

        /**
         * Parses one markup object; the type name is matched case-insensitively, and a missing
         * type reads as an empty string, which gives UNKNOWN.
         */
        static Markup parse(JsonElement json, int textLength) {
            String type = JsonHelper.getFromKeys(json, "", "Type", "type");
            MarkupType markupType;
            switch (type.toLowerCase()) {
                case "bold":
                case "b":
                    markupType = MarkupType.BOLD;
                    break;
                case "italic":
                case "i":
                    markupType = MarkupType.ITALIC;
                    break;
                case "link":
                case "a":
                    markupType = MarkupType.LINK;
                    break;
                case "html":
                    markupType = MarkupType.HTML;
                    break;
                default:
                    markupType = MarkupType.UNKNOWN;
            }
            // The range is clamped into [0, textLength] and end is never before start: for a text
            // of length 10, start 8 and length 5 give [8, 10), start -3 becomes 0, and start 4
            // with length -2 gives the empty range [4, 4).
            int start = Math.max(0, Math.min(textLength, JsonHelper.getFromKeys(json, 0, 0, "Start", "start")));
            int length = JsonHelper.getFromKeys(json, 0, 0, "Length", "length");
            int end = Math.max(start, Math.min(textLength, start + length));
            return new Markup(markupType, start, end, JsonHelper.getFromKeys(json, null, "Url", "url", "href"),
                    JsonHelper.getFromKeys(json, null, "Html", "html"));
        }
    }

    private String mText = "";
    private int mRole;
    private final List<LayoutRect> mRects = new ArrayList<>();
    private final List<Markup> mMarkups = new ArrayList<>();

    public TextBlock() {
    }

    /**
     * Null text is stored as an empty string, here and in setText, so getText and the length-based
     * clamping never see null.
     */
    public TextBlock(String text) {
        mText = text == null ? "" : text;
    }

    public TextBlock(String text, int role) {
        this(text);
        mRole = role;
    }

    /**
     * A JSON string is the text itself; an object holds Text/text, Role/role (or type "title" for a
     * paragraph title), Markups/markups and an Html/html body.
     */
    public TextBlock(JsonElement json) {
        // A null or JSON-null element leaves an empty text with role 0 and no markups.
        if (json == null || json.isJsonNull()) {
            return;
        }
        if (json.isJsonPrimitive()) {
            mText = json.getAsString();
            return;
        }
        mText = JsonHelper.getFromKeys(json, "", "Text", "text");
        mRole = JsonHelper.getFromKeys(json, 0, 0, "Role", "role");
        // The steps run in order, so later ones win: an Html body sets role 3 even when type was
        // "title", and its whole-text HTML markup comes before any listed markups.
        if ("title".equals(JsonHelper.getFromKeys(json, null, "type"))) {
            mRole = 2;
        }
        String html = JsonHelper.getFromKeys(json, null, "Html", "html");
        if (html != null) {
            mRole = 3;
            mMarkups.add(new Markup(MarkupType.HTML, 0, mText.length(), null, html));
        }
        JsonArray markups = JsonHelper.getAsJsonArrayFromKeys(json.getAsJsonObject(), "Markups", "markups");
        if (markups != null) {
            for (JsonElement m : markups) {
                // Entries of the markups array that are not objects are skipped.
                if (m.isJsonObject()) {
                    mMarkups.add(Markup.parse(m, mText.length()));
                }
            }
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public int getRole() {
        return mRole;
    }

    public List<LayoutRect> getRects() {
        return mRects;
    }

    public List<Markup> getMarkups() {
        return mMarkups;
    }

    /**
     * Whitespace-only text counts as empty, so a block of "  " is empty.
     */
    public boolean isEmpty() {
        return mText == null || mText.trim().length() == 0;
    }

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Reads one block per occurrence of the element: its text from the "text" attribute and its
     * rectangles from child rect elements ("x y w h").
     */
    public static class Loader {
        /**
         * The block of the element being read; each start callback replaces it, so it holds the
         * most recent occurrence until reset.
         */
        private TextBlock mTextBlock;

        public Loader(Element element) {
            element.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    mTextBlock = new TextBlock(attributes.getValue("text"));
                    String role = attributes.getValue("role");
                    if (role != null) {
                        // A role attribute that is not a decimal integer makes Integer.parseInt
                        // throw NumberFormatException out of the parse.
                        mTextBlock.mRole = Integer.parseInt(role);
                    }
                }
            });
            element.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    LayoutRect rect = LayoutRect.create(body);
                    // A null result of LayoutRect.create, or a rect arriving before any start
                    // callback, is dropped.
                    if (rect != null && mTextBlock != null) {
                        mTextBlock.mRects.add(rect);
                    }
                }
            });
        }

        public TextBlock getTextBlock() {
            return mTextBlock;
        }

        public void reset() {
            mTextBlock = null;
        }
    }
}
