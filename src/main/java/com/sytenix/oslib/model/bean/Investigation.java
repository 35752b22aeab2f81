/*
 * Models a survey configuration parsed from one JSON object: ids and flags, a welcome text, star
 * and options lists, a content block, remark settings, evaluation types and four small nested
 * settings objects. fromJson reads scalars with opt getters, builds the top-level star and options
 * lists element by element, and hands nested objects to the fromJson methods of
 * InvestigationContent, InvestigationChatSatisNumEvaluation, InvestigationSatisfactionRate,
 * InvestigationDisSatisfactionRate and InvestigationChatSatisSolveState. The lists come back
 * non-null, while each nested object stays null when its key is missing or not an object, so
 * callers must null-check those getters.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Investigation {
    /**
     * JSON keys read by fromJson; some constant names differ from their keys, e.g. ENTERPRISED_ID
     * reads "enterpriseId" and TIME_OUT reads "timeout".
     */
    private static final String ID = "id";
    private static final String ENTERPRISED_ID = "enterpriseId";
    private static final String APP_ENABLED = "appEnabled";
    private static final String ENABLED = "enabled";
    private static final String TIME_OUT = "timeout";
    private static final String WELCOME = "welcome";
    private static final String TYPE = "type";
    private static final String STAR_TYPE = "starType";
    private static final String STAR = "star";
    private static final String CONTENT = "content";
    private static final String REMARK = "remark";
    private static final String REMARK_CONTENT = "remarkContent";
    private static final String EVALUATION_TYPE = "evaluationType";
    private static final String WX_WB_EVALUATION_TYPE = "wxwbEvaluationType";
    private static final String MULTI_INVESTIGATION = "multiInvestigation";
    private static final String CHAT_SATIS_NUM_EVALUATION = "chatSatisNumEvaluation";
    private static final String SATIS_FACTION_RATE = "satisfactionRate";
    private static final String DISSATIS_FACTION_RATE = "dissatisfactionRate";
    private static final String CHAT_SATIS_SOLVE_STATE = "chatSatisSolveState";
    private static final String CREATE_TIME = "createTime";
    private static final String UPDATE_TIME = "updateTime";
    private static final String OPTIONS = "options";

    /**
     * id, enterpriseId and timeout are longs read with optLong, so values beyond the int range are
     * kept; each is 0 when absent.
     */
    private long id;
    private long enterpriseId;
    /**
     * appEnabled is a boolean while enabled is an int, matching the different JSON reads; they
     * default to false and 0.
     */
    private boolean appEnabled;
    private int enabled;
    private long timeout;
    private String welcome;
    private int type;
    private int starType;
    /**
     * Top-level star list; InvestigationContent carries its own separate star list with a
     * different element type.
     */
    private List<InvestigationStar> star;
    /**
     * Null unless the JSON has a content object.
     */
    private InvestigationContent content;
    private int remark;
    private String remarkContent;
    private int evaluationType;
    private int wxwbEvaluationType;
    private int multiInvestigation;
    /**
     * These four stay null unless their keys hold JSON objects.
     */
    private InvestigationChatSatisNumEvaluation chatSatisNumEvaluation;
    private InvestigationSatisfactionRate satisfactionRate;
    private InvestigationDisSatisfactionRate dissatisfactionRate;
    private InvestigationChatSatisSolveState chatSatisSolveState;
    /**
     * Top-level options; the content block parses its own options array of the same element type
     * independently.
     */
    private List<InvestigationContentOptions> options;
    /**
     * Timestamps kept as the raw strings from JSON, with no parsing; "" when absent.
     */
    private String createTime;
    private String updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public boolean isAppEnabled() {
        return appEnabled;
    }

    public void setAppEnabled(boolean appEnabled) {
        this.appEnabled = appEnabled;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStarType() {
        return starType;
    }

    public void setStarType(int starType) {
        this.starType = starType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
     */
    public List<InvestigationStar> getStar() {
        return star;
    }

    public void setStar(List<InvestigationStar> star) {
        this.star = star;
    }

    /**
     * May be null; see fromJson.
     */
    public InvestigationContent getContent() {
        return content;
    }

    public void setContent(InvestigationContent content) {
        this.content = content;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public int getEvaluationType() {
        return evaluationType;
    }

    public void setEvaluationType(int evaluationType) {
        this.evaluationType = evaluationType;
    }

    public int getWxwbEvaluationType() {
        return wxwbEvaluationType;
    }

    public void setWxwbEvaluationType(int wxwbEvaluationType) {
        this.wxwbEvaluationType = wxwbEvaluationType;
    }

    public int getMultiInvestigation() {
        return multiInvestigation;
    }

    public void setMultiInvestigation(int multiInvestigation) {
        this.multiInvestigation = multiInvestigation;
    }

    public InvestigationChatSatisNumEvaluation getChatSatisNumEvaluation() {
        return chatSatisNumEvaluation;
    }

    public void setChatSatisNumEvaluation(InvestigationChatSatisNumEvaluation chatSatisNumEvaluation) {
        this.chatSatisNumEvaluation = chatSatisNumEvaluation;
    }

    public InvestigationSatisfactionRate getSatisfactionRate() {
        return satisfactionRate;
    }

    public void setSatisfactionRate(InvestigationSatisfactionRate satisfactionRate) {
        this.satisfactionRate = satisfactionRate;
    }

    public InvestigationDisSatisfactionRate getDissatisfactionRate() {
        return dissatisfactionRate;
    }

    public void setDissatisfactionRate(InvestigationDisSatisfactionRate dissatisfactionRate) {
        this.dissatisfactionRate = dissatisfactionRate;
    }

    public InvestigationChatSatisSolveState getChatSatisSolveState() {
        return chatSatisSolveState;
    }

    public void setChatSatisSolveState(InvestigationChatSatisSolveState chatSatisSolveState) {
        this.chatSatisSolveState = chatSatisSolveState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<InvestigationContentOptions> getOptions() {
        return options;
    }

    public void setOptions(List<InvestigationContentOptions> options) {
        this.options = options;
    }

    /**
     * Scalars are read through opt getters, which do not throw for missing keys: a missing key
     * gives 0, false or "". Each step reads its own key and calls its own setter, so the steps do
     * not depend on one another's order.
     */
    public static Investigation fromJson(JSONObject obj){
        Investigation investigation = new Investigation();
        investigation.setId(obj.optLong(ID));
        investigation.setEnterpriseId(obj.optLong(ENTERPRISED_ID));
        investigation.setAppEnabled(obj.optBoolean(APP_ENABLED));
        investigation.setEnabled(obj.optInt(ENABLED));
        investigation.setTimeout(obj.optLong(TIME_OUT));
        investigation.setWelcome(obj.optString(WELCOME));
        investigation.setType(obj.optInt(TYPE));
        investigation.setStarType(obj.optInt(STAR_TYPE));
        // optJSONArray gives null for a missing or non-array star value, leaving stars empty.
        // Inside the array, optJSONObject gives null for an element that is not an object, and
        // that null is what InvestigationStar.fromJson receives.
        JSONArray stararr = obj.optJSONArray(STAR);
        List<InvestigationStar> stars = new ArrayList<>();
        if (null != stararr && stararr.length() > 0){
            for (int i = 0; i < stararr.length(); i++){
                stars.add(InvestigationStar.fromJson(stararr.optJSONObject(i)));
            }
        }
        investigation.setStar(stars);
        // Same pattern for the top-level options array; both lists are set even when empty, so
        // getStar and getOptions are non-null after parsing.
        JSONArray arr = obj.optJSONArray(OPTIONS);
        List<InvestigationContentOptions> options = new ArrayList<>();
        if (null != arr && arr.length() > 0){
            for (int i = 0; i < arr.length(); i++){
                options.add(InvestigationContentOptions.fromJson(arr.optJSONObject(i)));
            }
        }
        investigation.setOptions(options);
        // Content is set only when present; otherwise the field keeps its default null.
        JSONObject contentObj = obj.optJSONObject(CONTENT);
        if (null != contentObj){
            investigation.setContent(InvestigationContent.fromJson(contentObj));
        }
        investigation.setRemark(obj.optInt(REMARK));
        investigation.setRemarkContent(obj.optString(REMARK_CONTENT));
        investigation.setEvaluationType(obj.optInt(EVALUATION_TYPE));
        investigation.setWxwbEvaluationType(obj.optInt(WX_WB_EVALUATION_TYPE));
        investigation.setMultiInvestigation(obj.optInt(MULTI_INVESTIGATION));
        // Each nested settings object follows one rule: parsed when its key holds a JSON object,
        // left null otherwise, e.g. "satisfactionRate": 5 leaves satisfactionRate null.
        JSONObject chatSatisNumEvaluationObj = obj.optJSONObject(CHAT_SATIS_NUM_EVALUATION);
        if (null != chatSatisNumEvaluationObj){
            investigation.setChatSatisNumEvaluation(InvestigationChatSatisNumEvaluation.fromJson(chatSatisNumEvaluationObj));
        }
        JSONObject satisfactionRateObj = obj.optJSONObject(SATIS_FACTION_RATE);
        if (null != satisfactionRateObj){
            investigation.setSatisfactionRate(InvestigationSatisfactionRate.fromJson(satisfactionRateObj));
        }
        JSONObject dissatisfactionRateObj = obj.optJSONObject(DISSATIS_FACTION_RATE);
        if (null != dissatisfactionRateObj){
            investigation.setDissatisfactionRate(InvestigationDisSatisfactionRate.fromJson(dissatisfactionRateObj));
        }
        JSONObject chatSatisSolveStateObj = obj.optJSONObject(CHAT_SATIS_SOLVE_STATE);
        if (null != chatSatisSolveStateObj){
            investigation.setChatSatisSolveState(InvestigationChatSatisSolveState.fromJson(chatSatisSolveStateObj));
        }
        // Copied as text, "" when absent.
        investigation.setCreateTime(obj.optString(CREATE_TIME));
        investigation.setUpdateTime(obj.optString(UPDATE_TIME));
        return investigation;
    }
}
