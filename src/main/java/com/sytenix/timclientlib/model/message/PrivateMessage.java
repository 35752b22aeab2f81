package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;

/**
 * 私信消息; it carries no fields yet.
 */
public class PrivateMessage extends TIMMesageContent {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
