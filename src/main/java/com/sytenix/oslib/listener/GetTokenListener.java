package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.TokenInfo;

/**
 * Exactly one of onSuccess or onError is expected per token request.
 */
public interface GetTokenListener {

    /**
     * 获取Token成功回调
     *
     * @param tokenInfo  Token信息
     */
    void onSuccess(TokenInfo tokenInfo);

    /**
     * 获取Token失败回调
     *
     * @param e
     */
    void onError(Exception e);
}
