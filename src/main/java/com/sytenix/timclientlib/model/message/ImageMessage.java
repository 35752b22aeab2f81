/*
 * Image payload holding thumbnail and original Uris, a send-original flag, width, height, size and
 * an extra string. The two obtain factories fill the Uris so that whichever one is given also
 * stands in for the missing one. The Parcel constructor and writeToParcel carry every field in one
 * fixed order, and CREATOR rebuilds the object from a Parcel.
 */
package com.sytenix.timclientlib.model.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TParcelUtils;

/**
 * 图片消息
 */
public class ImageMessage extends TIMMesageContent {
    /**
     * 略缩图
     */
    private Uri thumbnailImage;

    /**
     * 原图
     */
    private Uri originImage;

    /**
     * 是否发送原图
     */
    private boolean isSendOrigin;

    /**
     * width, height and size are set only through their setters; nothing here derives them from
     * the image.
     */
    private int width;

    private int height;

    private int size;

    private String extra;

    public Uri getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(Uri thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public Uri getOriginImage() {
        return originImage;
    }

    public void setOriginImage(Uri originImage) {
        this.originImage = originImage;
    }

    public boolean isSendOrigin() {
        return isSendOrigin;
    }

    public void setSendOrigin(boolean sendOrigin) {
        isSendOrigin = sendOrigin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 图片消息构造器
     *
     * @param originImageUri 原图地址
     * @param isSendOrigin  是否发送原图
     * @return
     */
    public static ImageMessage obtain(Uri originImageUri, boolean isSendOrigin) {
        ImageMessage imageMessage = new ImageMessage();
        // Both Uris get the same value, so a null argument leaves both null while the flag is
        // still stored.
        if (originImageUri != null) {
            imageMessage.setOriginImage(originImageUri);
            imageMessage.setThumbnailImage(originImageUri);
        }
        imageMessage.setSendOrigin(isSendOrigin);
        return imageMessage;
    }

    /**
     * 图片消息构造器
     *
     * @param thumbnailImageUri 略缩图地址
     * @param originImageUri   原图地址
     * @return
     */
    public static ImageMessage obtain(Uri thumbnailImageUri, Uri originImageUri) {
        ImageMessage imageMessage = new ImageMessage();
        // The thumbnail is also copied into originImage as a fallback. Example: (t, null) gives
        // thumbnail t and origin t, while (t, o) gives t and o because the next block overwrites
        // the origin.
        if (thumbnailImageUri != null) {
            imageMessage.setThumbnailImage(thumbnailImageUri);
            imageMessage.setOriginImage(thumbnailImageUri);
        }
        if (originImageUri != null) {
            imageMessage.setOriginImage(originImageUri);
            // The original fills in only when no thumbnail was given, so (null, o) gives o for
            // both and (null, null) leaves both null.
            if (imageMessage.getThumbnailImage() == null) {
                imageMessage.setThumbnailImage(originImageUri);
            }
        }
        return imageMessage;
    }

    public ImageMessage() {
    }

    public ImageMessage(Parcel in) {
        // The boolean travels as an int: 1 means true and any other value means false.
        setSendOrigin(TParcelUtils.readIntFromParcel(in) == 1);
        // Read order must match writeToParcel: flag, thumbnail, origin, width, height, size,
        // extra.
        setThumbnailImage(TParcelUtils.readFromParcel(in, Uri.class));
        setOriginImage(TParcelUtils.readFromParcel(in, Uri.class));
        setWidth(TParcelUtils.readIntFromParcel(in));
        setHeight(TParcelUtils.readIntFromParcel(in));
        setSize(TParcelUtils.readIntFromParcel(in));
        setExtra(TParcelUtils.readFromParcel(in));
    }

    /**
     * Rebuilds an ImageMessage from a Parcel through the Parcel constructor.
     */
    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with the Parcel constructor; a new field must be added
        // at the same position in both.
        TParcelUtils.writeToParcel(dest, isSendOrigin ? 1 : 0);
        TParcelUtils.writeToParcel(dest, getThumbnailImage());
        TParcelUtils.writeToParcel(dest, getOriginImage());
        TParcelUtils.writeToParcel(dest, getWidth());
        TParcelUtils.writeToParcel(dest, getHeight());
        TParcelUtils.writeToParcel(dest, getSize());
        TParcelUtils.writeToParcel(dest, getExtra());
    }

    @Override
    public String toString() {
        return "ImageMessage{" +
                "thumbnailImage=" + thumbnailImage +
                ", originImage=" + originImage +
                ", isSendOrigin=" + isSendOrigin +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", extra='" + extra + '\'' +
                '}';
    }
}
