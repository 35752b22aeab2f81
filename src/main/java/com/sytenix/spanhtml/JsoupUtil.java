package com.sytenix.spanhtml;

import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlLink;
import com.sytenix.spanhtml.bean.HtmlText;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Turns HTML into a flat list of text, link, image and line break nodes, in document order. Other
 * tags only pass on their children; blank text is dropped.
 */
public class JsoupUtil {
    /**
     * Relative image sources are resolved against this URL.
     */
    public static String BASE_URL = "";

    public static ArrayList<Html> parseHtml(String html) {
        ArrayList<Html> list = new ArrayList<>();
        // A null BASE_URL is treated as "", which leaves relative image sources unresolved.
        parse(Jsoup.parseBodyFragment(html, BASE_URL == null ? "" : BASE_URL).body(), list);
        return list;
    }

    private static void parse(Node parent, ArrayList<Html> list) {
        for (Node node : parent.childNodes()) {
            Html html = null;
            if (node instanceof TextNode) {
                // Whitespace-only text between tags is dropped.
                if (!((TextNode) node).isBlank()) {
                    html = new HtmlText();
                }
            } else if (node instanceof Element) {
                // normalName is lower case, so "BR" and "br" both match.
                String tag = ((Element) node).normalName();
                if ("br".equals(tag)) {
                    html = new HtmlBr();
                } else if ("a".equals(tag)) {
                    // Links and images end the descent, so an image inside a link is not listed on
                    // its own.
                    html = new HtmlLink();
                } else if ("img".equals(tag)) {
                    html = new HtmlImage();
                } else {
                    // Recursing in place keeps the nested nodes in document order.
                    parse(node, list);
                }
            }
            if (html != null) {
                html.parse(node);
                list.add(html);
            }
        }
    }
}
