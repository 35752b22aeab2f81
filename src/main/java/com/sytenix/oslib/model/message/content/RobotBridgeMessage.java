/*
 * Reads a robot bridge message: the robot's id and nickname, and whether the artificialOpenFlag in
 * the body is on.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class RobotBridgeMessage extends OnlineServiceMessage {
    private static final String ROBOT_ID = "robotId";
    private static final String ROBOT_NICKNAME = "robotNickName";
    private static final String ARTIFICAL_OPEN_FLAG = "artificialOpenFlag";
    private static final int FLAG_OPEN = 1;
    private static final int FLAG_CLOSE = 0;

    public RobotBridgeMessage(String str) {
        super(str);
    }

    public RobotBridgeMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getRobotId() {
        return getString(ROBOT_ID);
    }

    public String getRobotNickname() {
        return getString(ROBOT_NICKNAME);
    }

    /**
     * False when artificialOpenFlag is absent.
     */
    public Boolean isArtificialOpen() {
        // Only a value that converts to 1 counts as open: the string "1" reads true, while 0 or 2
        // read false, and the result is never null.
        return Integer.valueOf(FLAG_OPEN).equals(getInteger(ARTIFICAL_OPEN_FLAG));
    }
}
