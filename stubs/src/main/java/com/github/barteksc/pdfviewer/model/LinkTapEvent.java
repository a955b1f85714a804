// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry serves: called members only.
package com.github.barteksc.pdfviewer.model;

public class LinkTapEvent {
    private final Link link;

    public LinkTapEvent(Link link) {
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    /**
     * A link of a PDF page: an external URI, or a page of the same document (0-based).
     */
    public static class Link {
        private final String uri;
        private final Integer destPageIdx;

        public Link(String uri, Integer destPageIdx) {
            this.uri = uri;
            this.destPageIdx = destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }
    }
}
