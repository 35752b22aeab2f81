/*
 * Stores a link element's href and its text.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * A link: its href and its text.
 */
public class HtmlLink implements Html {
    private String href;
    private String text;

    @Override
    public void parse(Node node) {
        href = node.attr("href");
        // The cast holds for the "a" elements that JsoupUtil passes here; jsoup's text() joins the
        // text of all descendants with whitespace normalised, and a missing href gives an empty
        // string.
        text = ((Element) node).text();
    }

    public String getHref() {
        return href;
    }

    public String getText() {
        return text;
    }
}
