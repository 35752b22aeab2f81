/*
 * Reads a file's key and name, both as strings, from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * An uploaded file as the server keeps it.
 */
public class ResourceInfo {
    private static final String FILE_KEY = "fileKey";
    private static final String FILE_NAME = "fileName";
    private String fileKey;
    private String fileName;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Missing keys give empty strings rather than null; a null object throws NullPointerException.
     */
    public static ResourceInfo fromJson(JSONObject obj) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setFileKey(obj.optString(FILE_KEY));
        resourceInfo.setFileName(obj.optString(FILE_NAME));
        return resourceInfo;
    }
}
