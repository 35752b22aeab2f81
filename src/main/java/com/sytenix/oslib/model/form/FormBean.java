/*
 * Describes one form field with a name, a required flag, the entered content and a field type. It
 * is built from JSON by fromJson and passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must keep the same order: name, must, content, then the type code.
 */
package com.sytenix.oslib.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 表单字段
 */
public class FormBean implements Parcelable {

    public static final int MUST_YES = 1;
    public static final int MUST_NO = 0;

    private String name;
    @Must
    private int must;
    private String content;

    /**
     * Defaults to singleLine for fields built with the no-argument constructor.
     */
    private FormBeanType type = FormBeanType.singleLine;
    private static final String NAME = "name";
    private static final String MUST = "must";
    private static final String TYPE = "type";

    public FormBean() {
    }

    protected FormBean(Parcel in) {
        name = in.readString();
        must = in.readInt();
        content = in.readString();
        // The type travels as its int code and is mapped back through getFormBeanType, so a code
        // with no match becomes unKnown.
        type = FormBeanType.getFormBeanType(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(must);
        dest.writeString(content);
        dest.writeInt(type.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FormBean> CREATOR = new Creator<FormBean>() {
        @Override
        public FormBean createFromParcel(Parcel in) {
            return new FormBean(in);
        }

        @Override
        public FormBean[] newArray(int size) {
            return new FormBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMust() {
        return must;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public FormBeanType getType() {
        return type;
    }

    public void setType(FormBeanType type) {
        this.type = type;
    }

    /**
     * content is not read from JSON and stays null. A missing type key reads as 0, which maps to
     * singleLine.
     */
    public static FormBean fromJson(JSONObject obj) {
        FormBean field = new FormBean();
        field.setName(obj.optString(NAME));
        field.setMust(obj.optInt(MUST));
        field.setType(FormBeanType.getFormBeanType(obj.optInt(TYPE)));
        return field;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only MUST_YES (1) counts as required; 0 or any other value does not.
     */
    public boolean isRequired() {
        return must == 1;
    }

    public @interface Must {
    }
}
