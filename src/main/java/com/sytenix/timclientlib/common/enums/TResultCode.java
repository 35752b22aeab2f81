/*
 * Result codes paired with a message template holding one %s, which callers fill with
 * String.format. INVALID_PARAMETER with appId gives code 20000 and the appId parameter message.
 * The setters change the shared constant for all later callers.
 */
package com.sytenix.timclientlib.common.enums;

public enum TResultCode {
    SUCCESS(0,"成功，%s"),
    RESULT_CODE(200,"成功，%s"),
    FAILED(-1,"失败，%s"),
    INVALID_PARAMETER(20000,"失败，%s 参数错误");


    private int code;
    private String description;

    TResultCode(int code, String msg) {
        this.code = code;
        this.description = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
