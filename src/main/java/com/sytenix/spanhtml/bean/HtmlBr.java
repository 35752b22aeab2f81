/*
 * Line-break element whose parse reads nothing from the node.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;

public class HtmlBr implements Html {
    @Override
    public void parse(Node node) {
        // ignore
    }
}
