package com.sytenix.threepart.keyboard;

/**
 * Told when the soft keyboard shows or hides, together with its height.
 */
public interface KeyBoardObserver {
    /**
     * 状态更新
     * @param isShow    是否显示软键盘
     * @param keyboardHeight    软键盘高度
     */
    void update(boolean isShow, int keyboardHeight);
}
