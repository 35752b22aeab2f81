package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.OnlineClientInfo;

/**
 * Exactly one of onSuccess or onError is expected per client-info request.
 */
public interface GetOnlineClientInfoListener {

    /**
     * 获取客户信息成功回调
     *
     * @param clientInfo  客户信息
     */
    void onSuccess(OnlineClientInfo clientInfo);

    /**
     * 获取客户信息失败回调
     *
     * @param e
     */
    void onError(Exception e);
}
