package com.quatador.android.helper

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan

import com.quatador.android.extensions.replaceAll

import java.util.Stack

import org.xml.sax.XMLReader

class ListTagHandler : Html.TagHandler {

    companion object {
        private const val OOL_TAG = "ool"
        private const val UUL_TAG = "uul"
        private const val LLI_TAG = "lli"
        private const val DDD_TAG = "ddd"
        private const val OL_TAG = "ol"
        private const val UL_TAG = "ul"
        private const val LI_TAG = "li"
        private const val DD_TAG = "dd"
        /**
         * With INDENT_PX = 20, LIST_ITEM_INDENT_PX is 40 px per nesting level.
         */
        private const val INDENT_PX = 20 // one indent level for ul/ol list
        /**
         * This shared span is only read for its leading margin, never attached to text.
         */
        private val BULLET_SPAN = BulletSpan(INDENT_PX)
        private const val LIST_ITEM_INDENT_PX = INDENT_PX * 2 // indent for each nested level

        // finds and replaces list tags ol, ul, li with custom tags
        // for ordered list custom implementation creates list items with incrementing numbers
        fun replaceListTags(html: String): String {
            val sb = StringBuilder(html)
            sb.replaceAll("<$OL_TAG", "<$OOL_TAG") // handle ordered list tag
            sb.replaceAll("<$UL_TAG", "<$UUL_TAG") // handle unordered list tag
            sb.replaceAll("<$LI_TAG", "<$LLI_TAG") // handle list item tag
            sb.replaceAll("<$DD_TAG", "<$DDD_TAG")
            sb.replaceAll("</$OL_TAG", "</$OOL_TAG") // handle ordered list tag
            sb.replaceAll("</$UL_TAG", "</$UUL_TAG") // handle unordered list tag
            sb.replaceAll("</$LI_TAG", "</$LLI_TAG") // handle list item tag
            sb.replaceAll("</$DD_TAG", "</$DDD_TAG")
            return sb.toString()
        }
    }

    // keeps track of lists hierarchy. e.g. list inside a list etc.
    private val lists = Stack<ListTag>()

    /**
     * The stack depth is the nesting level: one list gives indentation 1, a list inside it 2. An
     * item outside any list is ignored.
     */
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (UUL_TAG.equals(tag, ignoreCase = true)) {
            if (opening) {
                lists.push(UUlTag())
            } else {
                lists.pop()
                output.append("\n")
            }
        }
        else if (OOL_TAG.equals(tag, ignoreCase = true)) {
            if (opening) {
                lists.push(OOlTag())
            } else {
                lists.pop()
                output.append("\n")
            }
        } else if ((LLI_TAG.equals(tag, ignoreCase = true) || DDD_TAG.equals(tag, true)) && lists.isNotEmpty()){
            // opening tag indicates start of list line. Upon
            // this, we capture position of list line in the
            // output spannable text
            // at closing tag, we add a spans (using position
            // of opening tag) to the text
            if (opening) {
                lists.peek().openItem(output)
            } else {
                lists.peek().closeItem(output, lists.size)
            }
        }

    }

    private abstract class ListTag {

        protected abstract fun getReplaces(text: Editable, indentation: Int): Array<Any>

        /**
         * Each item starts on a fresh line. A zero-length SPAN_MARK_MARK span records where it
         * starts and stays at that offset while item text is appended.
         */
        open fun openItem(text: Editable) {
            if (text.isNotEmpty() && text[text.length - 1] != '\n') {
                text.append("\n")
            }
            val len = text.length
            text.setSpan(this, len, len, Spanned.SPAN_MARK_MARK)
        }

        /**
         * Adding a trailing newline makes the item's spans end on a line boundary.
         */
        fun closeItem(text: Editable, indentation: Int) {
            if (text.isNotEmpty() && text[text.length - 1] != '\n') {
                text.append("\n")
            }
            val replaces = getReplaces(text, indentation)
            val len = text.length
            // The opening mark is found, read and removed, so the spans below cover from the item
            // start to the current end.
            val listTag = getLast(text)
            val where = text.getSpanStart(listTag)
            text.removeSpan(listTag)

            // An empty item, whose mark is still at the end, gets no spans.
            if (where != len) {
                for (replace in replaces) {
                    text.setSpan(replace, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        private fun getLast(text: Spanned): ListTag? {
            val listTags = text.getSpans(0, text.length, ListTag::class.java)
            return if (listTags.isEmpty()) {
                null
            } else listTags[listTags.size - 1]
        }
    }

    private class UUlTag : ListTag() {
        override fun getReplaces(text: Editable, indentation: Int): Array<Any> {
            // Nested BulletSpans increases distance between BULLET_SPAN and text, so we must prevent it.
            var bulletMargin = INDENT_PX
            // Example: depth 1 gives margin 40 and bullet gap 20. Depth 2 gives margin 80 and a
            // gap of 20 minus the bullet's own margin. Depth 3 also subtracts 40 for the outer
            // item's margin, with margin 120.
            if (indentation > 1) {
                bulletMargin = INDENT_PX - BULLET_SPAN.getLeadingMargin(true)
                if (indentation > 2) {
                    // This get's more complicated when we add a LeadingMarginSpan into the same line:
                    // we have also counter it's effect to BulletSpan
                    bulletMargin -= (indentation - 2) * LIST_ITEM_INDENT_PX
                }
            }
            return arrayOf(LeadingMarginSpan.Standard(LIST_ITEM_INDENT_PX * indentation), BulletSpan(bulletMargin))
        }
    }

    private class OOlTag(private var nextIdx: Int = 1) : ListTag() {
        override fun openItem(text: Editable) {
            super.openItem(text)
            // The number is appended after the mark, so it falls inside the item's margin span.
            // Numbering starts at 1 for each list.
            text.append(nextIdx++.toString()).append(". ")
        }

        override fun getReplaces(text: Editable, indentation: Int): Array<Any> {
            var listItemIndent = LIST_ITEM_INDENT_PX * indentation
            // Same as bullet, nested LeadingMarginSpans will add together and we must prevent that.
            if (indentation > 2) {
                // Example: depths 1, 2, 3 and 4 give 40, 80, 80 and 80 px, because the outer
                // items' margins already add up beneath nested items.
                listItemIndent -= (indentation - 2) * LIST_ITEM_INDENT_PX
            }
            return arrayOf(LeadingMarginSpan.Standard(listItemIndent))
        }
    }

}
