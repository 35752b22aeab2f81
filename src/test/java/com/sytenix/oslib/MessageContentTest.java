package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;

import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Online message contents: how they are written and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContentTest {

    /**
     * An online text written as TIM content and decoded as a received "text" message.
     */
    private static OnlineServiceMessage roundTrip(com.sytenix.timclientlib.model.message.TextMessage content) {
        TIMMesageContent decoded = TIMMesageContent.fromJson("text", content.toJson().toString());
        return new OnlineMessage(TIMMessage.obgain(3, decoded)).getOnlineContent();
    }

    @Test
    public void textContentSurvivesTheWire() {
        OnlineServiceMessage content = roundTrip(TextMessage.obtain("hi"));
        assertEquals("chatMessage", content.getEvent());
        assertEquals(Integer.valueOf(1), content.getMessageType());
        assertEquals("hi", content.getContent());
    }
}
