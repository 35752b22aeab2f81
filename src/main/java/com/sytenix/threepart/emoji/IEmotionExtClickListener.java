package com.sytenix.threepart.emoji;

import android.view.View;

/**
 * Taps on the add and settings icons of the emotion panel.
 */
public interface IEmotionExtClickListener {
    /**
     * 添加图标
     * @param v
     */
    void onEmotionAddClick(View v);

    /**
     * 设置图标
     * @param v
     */
    void onEmotionSettingClick(View v);
}
