/*
 * Stores the text of one text node.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Plain text.
 */
public class HtmlText implements Html {
    private String text;

    @Override
    public void parse(Node node) {
        // JsoupUtil passes only non-blank text nodes; text() gives the content with whitespace
        // normalised.
        text = ((TextNode) node).text();
    }

    public String getText() {
        return text;
    }
}
