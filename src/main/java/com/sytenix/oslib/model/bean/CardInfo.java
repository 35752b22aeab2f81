/*
 * Carries the strings of one card (title, texts, price, time, image, links, button text, status
 * and two extra fields) and moves them between three forms: a JSON object read by fromJson, a JSON
 * object built by putCardInfo, and an Android Parcel written by writeToParcel and read back
 * through CREATOR. The Parcel constructor and writeToParcel must handle the twelve strings in
 * exactly the same order, because a Parcel carries no field names. The map overload of
 * setExtraInfo flattens key/value pairs into a JSON array string, so extraInfo is always held as
 * text.
 */
package com.sytenix.oslib.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo implements Parcelable {
    /**
     * JSON keys shared by fromJson and putCardInfo, so changing one changes both reading and
     * writing.
     */
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subTitle";
    private static final String DESCRIPTION = "description";
    private static final String PRICE = "price";
    private static final String TIME = "time";
    private static final String IMG = "img";
    private static final String URL = "url";
    private static final String SUBURL = "subUrl";
    private static final String BUTTONTEXT = "buttonText";
    private static final String STATUS = "status";
    private static final String EXTRAINFO = "extraInfo";
    private static final String EXTRADATA = "extraData";
    /**
     * Fields stay null on an instance made with the no-argument constructor until a setter runs,
     * whereas fromJson fills each one, using "" for absent keys.
     */
    private String title;
    private String subTitle;
    private String description;
    private String price;
    private String time;
    private String img;
    private String url;
    private String subUrl;
    private String buttonText;
    private String status;
    private String extraInfo;
    private String extraData;

    public CardInfo() {
    }

    /**
     * Reads the twelve strings in the order writeToParcel wrote them; a new field must go at the
     * same position in both methods, or every later field is shifted by one.
     */
    protected CardInfo(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        description = in.readString();
        price = in.readString();
        time = in.readString();
        img = in.readString();
        url = in.readString();
        subUrl = in.readString();
        buttonText = in.readString();
        status = in.readString();
        extraInfo = in.readString();
        extraData = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild CardInfo objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getStatus() {
        return status;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the map as a JSON array of name/value objects, e.g. {"size":"L"} becomes
     * [{"name":"size","value":"L"}]. Entries follow HashMap iteration order, not insertion order.
     * A null value makes JSONObject.put drop the key, so that element has only "name". On
     * JSONException the trace is printed and extraInfo keeps its previous value.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", entry.getKey());
                jsonObject.put("value", entry.getValue());
                jsonArray.put(jsonObject);
            }
            this.extraInfo = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a ready string as is, with no check that it is a JSON array; fromJson uses this
     * overload.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Each key is copied as a string, and a key missing from obj yields "" rather than null.
     * optString turns non-string values into text, e.g. a numeric price 12.5 becomes "12.5".
     */
    public static CardInfo fromJson(JSONObject obj) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setTitle(obj.has(TITLE) ? obj.optString(TITLE) : "");
        cardInfo.setSubTitle(obj.has(SUBTITLE) ? obj.optString(SUBTITLE) : "");
        cardInfo.setDescription(obj.has(DESCRIPTION) ? obj.optString(DESCRIPTION) : "");
        cardInfo.setPrice(obj.has(PRICE) ? obj.optString(PRICE) : "");
        cardInfo.setTime(obj.has(TIME) ? obj.optString(TIME) : "");
        cardInfo.setImg(obj.has(IMG) ? obj.optString(IMG) : "");
        cardInfo.setUrl(obj.has(URL) ? obj.optString(URL) : "");
        cardInfo.setSubUrl(obj.has(SUBURL) ? obj.optString(SUBURL) : "");
        cardInfo.setButtonText(obj.has(BUTTONTEXT) ? obj.optString(BUTTONTEXT) : "");
        cardInfo.setStatus(obj.has(STATUS) ? obj.optString(STATUS) : "");
        cardInfo.setExtraInfo(obj.has(EXTRAINFO) ? obj.optString(EXTRAINFO) : "");
        cardInfo.setExtraData(obj.has(EXTRADATA) ? obj.optString(EXTRADATA) : "");
        return cardInfo;
    }

    /**
     * Writes the fields back under the same keys fromJson reads. JSONObject.put removes a key
     * whose value is null, so fields never set are left out instead of written as JSON null.
     * Callers must handle a null return, which happens when a put throws JSONException.
     */
    public static JSONObject putCardInfo(CardInfo cardInfo) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(TITLE, cardInfo.getTitle());
            object.put(SUBTITLE, cardInfo.getSubTitle());
            object.put(DESCRIPTION, cardInfo.getDescription());
            object.put(PRICE, cardInfo.getPrice());
            object.put(TIME, cardInfo.getTime());
            object.put(IMG, cardInfo.getImg());
            object.put(URL, cardInfo.getUrl());
            object.put(SUBURL, cardInfo.getSubUrl());
            object.put(BUTTONTEXT, cardInfo.getButtonText());
            object.put(STATUS, cardInfo.getStatus());
            object.put(EXTRAINFO, cardInfo.getExtraInfo());
            object.put(EXTRADATA, cardInfo.getExtraData());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * 0 means the parcel holds no file descriptors; the content is only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads; writeString accepts null,
     * so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(time);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(subUrl);
        dest.writeString(buttonText);
        dest.writeString(status);
        dest.writeString(extraInfo);
        dest.writeString(extraData);
    }
}
