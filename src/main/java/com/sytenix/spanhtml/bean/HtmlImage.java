package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;

/**
 * An image; a relative src is made absolute against the document's base URL.
 */
public class HtmlImage implements Html {
    private String src;

    @Override
    public void parse(Node node) {
        src = node.absUrl("src");
        // absUrl gives "" when the src cannot be made absolute, e.g. with an empty base; the raw
        // attribute is kept then.
        if (src.isEmpty()) {
            src = node.attr("src");
        }
    }

    public String getSrc() {
        return src;
    }
}
