/*
 * Holds two integer settings, scoreOrder and descOrder, parsed from a nested JSON object by
 * Investigation.fromJson.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InvestigationChatSatisNumEvaluation {
    private static final String SCORE_ORDER = "scoreOrder";
    private static final String DESC_ORDER = "descOrder";
    private int scoreOrder;
    private int descOrder;

    public int getScoreOrder() {
        return scoreOrder;
    }

    public void setScoreOrder(int scoreOrder) {
        this.scoreOrder = scoreOrder;
    }

    public int getDescOrder() {
        return descOrder;
    }

    public void setDescOrder(int descOrder) {
        this.descOrder = descOrder;
    }

    /**
     * Both values are read with optInt, so a missing key gives 0; obj must not be null, which
     * Investigation.fromJson checks before calling.
     */
    public static InvestigationChatSatisNumEvaluation fromJson(JSONObject obj){
        InvestigationChatSatisNumEvaluation investigationChatSatisNumEvaluation = new InvestigationChatSatisNumEvaluation();
        investigationChatSatisNumEvaluation.setScoreOrder(obj.optInt(SCORE_ORDER));
        investigationChatSatisNumEvaluation.setDescOrder(obj.optInt(DESC_ORDER));
        return investigationChatSatisNumEvaluation;
    }
}
