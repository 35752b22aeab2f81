package com.sytenix.spanhtml.listener;

/**
 * Gets link taps and knowledge item taps from rendered HTML.
 */
public interface HtmlListener {
    void onHref(String val);

    /**
     * 知识 主动服务
     *
     * @param id    知识id
     * @param title 标题
     */
    void onKnowledgeClick(String id, String title);
}
