/*
 * Contract for an element type that fills itself from a jsoup Node.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;

public interface Html {
    void parse(Node node);
}
