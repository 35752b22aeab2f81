package com.sytenix.threepart.emoji;

/**
 * Reports a picked emoji key or sticker.
 */
public interface IEmotionSelectedListener {
    /**
     * 表情选择回调
     * @param key
     */
    void onEmojiSelected(String key);

    /**
     * 贴图选择回调
     * @param eMoticonsType
     * @param eMoticonsId
     * @param eMoticonsUrl
     */
    void onStickerSelected(String eMoticonsType, String eMoticonsId, String eMoticonsUrl);
}
