package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.ResourceInfo;

/**
 * Upload lifecycle: progress may fire several times, then either onSuccess or onFailure.
 */
public interface SendResourceListener {
    /**
     * 上传资源成功回调
     *
     * @param result 资源信息
     */
    void onSuccess(ResourceInfo result);

    /**
     * 上传资源进度回调
     *
     * @param progress     进度
     * @param resourceSize 资源大小
     */
    void onProgress(float progress, long resourceSize);

    /**
     * 上传资源失败回调
     *
     * @param e
     */
    void onFailure(Exception e);

}
