package com.sytenix.oskit.view;

/**
 * 留言
 */
public interface ChatLeaveMessageView extends SytenixView {

    /**
     * 接口调用成功后的回调函数
     */
    void commitSuccess();
}
