/*
 * Checks how online message contents are built, written, decoded and parcelled. Most cases go
 * through roundTrip, which serialises a TIM text content to JSON, decodes it as a received text
 * and wraps it in an OnlineMessage. The content class and fields seen are therefore those a
 * received message gets. read sends a hand-built JSON body through the same path, letting tests
 * choose the event, messageType and file fields that pick the content class. reparcel writes a
 * Parcelable, reads it back with its CREATOR and checks that the read consumed every byte written.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.os.Parcel;

import com.sytenix.Cloud;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.model.bean.ChatInvestigationSaveOption;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.CardMessage;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.ChatBridgeMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInputHintMessage;
import com.sytenix.oslib.model.message.content.ChatInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatKnowledgeCommonMessage;
import com.sytenix.oslib.model.message.content.ChatLeadingWordsMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveReceiveMessage;
import com.sytenix.oslib.model.message.content.ChatLocationMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.ChatOpenMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.ChatResponseMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchNextMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.RobotQuickReplyMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlLink;
import com.sytenix.spanhtml.bean.HtmlText;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online message contents: how they are written, read back and parcelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContentTest {

    /**
     * A TIM content written to the wire and decoded as a received "text" message.
     */
    private static OnlineServiceMessage roundTrip(com.sytenix.timclientlib.model.message.TextMessage content) {
        // The type is always decoded as text, whatever builder made the content, so OnlineMessage
        // chooses the content class from the body's fields alone.
        TIMMesageContent decoded = TIMMesageContent.fromJson("text", content.toJson().toString());
        return new OnlineMessage(TIMMessage.obgain(3, decoded)).getOnlineContent();
    }

    private static OnlineServiceMessage read(JSONObject body) {
        // Wrapping the body in a TextMessage sends hand-written JSON through the same decode as a
        // built content.
        return roundTrip(new TextMessage(body.toString()));
    }

    @Test
    public void textContentSurvivesTheWire() {
        OnlineServiceMessage content = roundTrip(TextMessage.obtain("hi"));
        // A plain text builds as event chatMessage with messageType 1.
        assertEquals("chatMessage", content.getEvent());
        assertEquals(Integer.valueOf(1), content.getMessageType());
        assertEquals("hi", content.getContent());
    }

    @Test
    public void eachEventAndTypeGetsItsContentClass() throws Exception {
        Object[][] events = {{"chatBridge", ChatBridgeMessage.class}, {"chatClose", ChatCloseMessage.class},
                {"chatLeaveMessage", ChatLeaveMessage.class}, {"robotBridge", RobotBridgeMessage.class},
                {"chatOpen", ChatOpenMessage.class}, {"chatQueue", ChatQueueMessage.class}, {"chatLocation", ChatLocationMessage.class},
                {"chatInvestigation", ChatInvestigationMessage.class}, {"withdraw", WithdrawMessage.class},
                {"chatSwitch", ChatSwitchMessage.class}, {"chatLeadingWords", ChatLeadingWordsMessage.class},
                {"chatInquiry", ChatInquiryMessage.class}, {"chatOffline", ChatOfflineMessage.class},
                {"chatOnline", ChatOnlineMessage.class}, {"chatLeaveQueue", ChatLeaveQueueMessage.class},
                {"chatSwitchNext", ChatSwitchNextMessage.class}, {"chatSubmitInvestigation", ChatSubmitInvestigationMessage.class},
                {"chatSubmitInquiry", ChatSubmitInquiryMessage.class}, {"response", ChatResponseMessage.class},
                {"inputHint", ChatInputHintMessage.class}, {"chatRefer", OnlineServiceMessage.class}};
        // Each listed event maps to its own class. chatRefer has no class of its own and falls
        // back to the base OnlineServiceMessage.
        for (Object[] event : events) {
            assertEquals(event[0].toString(), event[1], read(new JSONObject().put("event", event[0])).getClass());
        }
        // When no event is set, messageType chooses the class. No type, or an unknown one such as
        // 99, gives TextMessage. For types 3 and 8 an .mp4 file name makes a VideoMessage;
        // otherwise type 3 gives FileMessage and type 8 gives ChatAttachmentMessage. Type 4 gives
        // a VideoMessage even without a name.
        Object[][] types = {{null, null, TextMessage.class}, {2, null, ImageMessage.class}, {3, "a.pdf", FileMessage.class},
                {3, "a.mp4", VideoMessage.class}, {4, null, VideoMessage.class}, {7, null, VoiceMessage.class},
                {8, "a.zip", ChatAttachmentMessage.class}, {8, "a.mp4", VideoMessage.class},
                {26, null, ChatKnowledgeCommonMessage.class}, {27, null, ChatInvestigationMessage.class},
                {13, null, ChatMiniProgramCardMessage.class}, {14, null, RobotGroupMessage.class},
                {12, null, ChatLeaveReceiveMessage.class}, {30, null, RobotQuickReplyMessage.class}, {99, null, TextMessage.class}};
        for (Object[] type : types) {
            // JSONObject.put with a null value removes the key, so rows holding null leave
            // messageType or fileName out of the body entirely.
            JSONObject body = new JSONObject().put("messageType", type[0]).put("fileName", type[1]);
            assertEquals(String.valueOf(type[0]), type[2], read(body).getClass());
        }
        // A file whose key, not its name, ends in .mp4 is a video too.
        assertEquals(VideoMessage.class, read(new JSONObject().put("messageType", 3).put("fileKey", "k.mp4")).getClass());
    }

    @Test
    public void eachBuilderWritesWhatIsReadBack() throws Exception {
        // The image goes through withFile first, so a file key is set and its body copied into the
        // extra before the trip.
        assertEquals("a.png", ((ImageMessage) roundTrip(withFile(ImageMessage.obtain("/sd/a.png")))).getFileKey());
        assertEquals("doc.pdf", ((FileMessage) roundTrip(FileMessage.obtain("/sd/doc.pdf", "doc.pdf"))).getFileName());
        assertEquals(VideoMessage.class, roundTrip(VideoMessage.obtain("/sd/v.mp4")).getClass());
        assertEquals(VoiceMessage.class, roundTrip(VoiceMessage.obtain("/sd/v.wav")).getClass());

        // A card keeps the given messageType 10 and carries its JSON as the content string, which
        // parses back to the same title.
        OnlineServiceMessage card = roundTrip(CardMessage.obtain(new JSONObject().put("title", "Order 1"), 10));
        assertEquals(Integer.valueOf(10), card.getMessageType());
        assertEquals("Order 1", new JSONObject(card.getContent()).getString("title"));
        assertEquals(ChatCloseMessage.class, roundTrip(ChatCloseMessage.obtain()).getClass());
        assertEquals("typing", roundTrip(ChatInputHintMessage.obtain("typing")).getContent());
        // The endpoint travels in the body, and the second argument comes back as the content.
        OnlineServiceMessage next = roundTrip(ChatSwitchNextMessage.obtain("ep2", "please"));
        assertEquals("ep2", next.getBody().getString("endpoint"));
        assertEquals("please", next.getContent());
        // The first argument to the withdraw builder is returned as the message unique id.
        assertEquals("m1", roundTrip(WithdrawMessage.obtain("m1", "u1")).getMessageUniqueId());

        ChatInvestigationSaveOption option = new ChatInvestigationSaveOption();
        option.setName("态度好");
        option.setValue(5);
        // The last argument, true, is written as solve 1 in the body, and the remark and each
        // option's value are kept as given.
        OnlineServiceMessage survey = roundTrip(ChatSubmitInvestigationMessage.obtain(Collections.singletonList(option), "thanks", true));
        assertEquals(ChatSubmitInvestigationMessage.class, survey.getClass());
        assertEquals(5, survey.getBody().getJSONArray("options").getJSONObject(0).getInt("value"));
        assertEquals("thanks", survey.getBody().getString("remark"));
        assertEquals(1, survey.getBody().getInt("solve"));
    }

    /**
     * The extra is set from the body after the file key is set, so the serialised form carries the
     * key that roundTrip reads back.
     */
    private static ImageMessage withFile(ImageMessage image) {
        image.setFileKey("a.png");
        image.setExtra(image.getBody().toString());
        return image;
    }

    @Test
    public void messagesSurviveAParcel() {
        // The constructor takes the id, a null msgId, the type, content, sender, receiver, msgFrom
        // 3, status 1, a null send time and direction 2, as the getters below read back.
        TIMMessage message = new TIMMessage("uuid-1", null, "text", TextMessage.obtain("parcel me"), "me", "ep",
                3, 1, null, 2);
        TIMMessage read = reparcel(message, TIMMessage.CREATOR);
        assertEquals("uuid-1", read.getMessageUUID());
        assertNull(read.getMsgId());
        assertEquals("text", read.getType());
        assertEquals(((TextMessage) message.getContent()).getExtra(),
                ((com.sytenix.timclientlib.model.message.TextMessage) read.getContent()).getExtra());
        assertEquals("me", read.getSenderId());
        assertEquals("ep", read.getReceiverId());
        assertEquals(3, read.getMsgFrom());
        assertEquals(1, read.getStatus());
        assertNull(read.getSendTime());
        assertEquals(2, read.getMessageDirection());
        // A second pass with no content and a set send time checks that each of these fields also
        // survives in its other state, null or not.
        message.setContent(null);
        message.setSendTime(42L);
        TIMMessage empty = reparcel(message, TIMMessage.CREATOR);
        assertNull(empty.getContent());
        assertEquals(Long.valueOf(42), empty.getSendTime());
        assertEquals(2, empty.getMessageDirection());

        com.sytenix.timclientlib.model.message.ImageMessage image = com.sytenix.timclientlib.model.message.ImageMessage
                .obtain(Uri.parse("file:///thumb.png"), Uri.parse("file:///origin.png"));
        image.setWidth(640);
        image.setHeight(480);
        image.setSize(1024);
        com.sytenix.timclientlib.model.message.ImageMessage copy = reparcel(image, com.sytenix.timclientlib.model.message.ImageMessage.CREATOR);
        // Comparing toString output checks that both uris and the width, height and size made the
        // trip.
        assertEquals(image.toString(), copy.toString());
        // obtain(null, true) leaves no origin image but keeps the send-origin flag through the
        // parcel.
        com.sytenix.timclientlib.model.message.ImageMessage nothing = reparcel(
                com.sytenix.timclientlib.model.message.ImageMessage.obtain(null, true), com.sytenix.timclientlib.model.message.ImageMessage.CREATOR);
        assertNull(nothing.getOriginImage());
        assertEquals(true, nothing.isSendOrigin());
    }

    private static <T extends android.os.Parcelable> T reparcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Every byte written must be read back. A shorter read would mean writeToParcel and the
        // CREATOR disagree on the fields.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return read;
    }

    @Test
    public void richContentGivesTextBreaksLinksAndAbsoluteImages() throws Exception {
        TOSInitOption option = Cloud.option();
        // The online URL is the base that relative image sources below are resolved against.
        option.setOnlineUrl("https://chat.invalid");
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
        String html = "<p>Hello<br><a href=\"https://docs.invalid/pay\">How to pay</a></p><img src=\"/bot_media?fileKey=k1\">"
                + "<img src=\"https://cdn.invalid/a.png\">";
        // The HTML splits into five parts in order: text, line break, link, then two images. The
        // paragraph tags themselves produce no part.
        ArrayList<Html> rich = read(new JSONObject().put("content", html)).getRichContent();
        assertEquals(5, rich.size());
        assertEquals("Hello", ((HtmlText) rich.get(0)).getText());
        assertEquals(HtmlBr.class, rich.get(1).getClass());
        assertEquals("https://docs.invalid/pay", ((HtmlLink) rich.get(2)).getHref());
        assertEquals("How to pay", ((HtmlLink) rich.get(2)).getText());
        // A source starting with / is joined to the online URL, while an absolute source is kept
        // as it is.
        assertEquals("https://chat.invalid/bot_media?fileKey=k1", ((HtmlImage) rich.get(3)).getSrc());
        assertEquals("https://cdn.invalid/a.png", ((HtmlImage) rich.get(4)).getSrc());

        // For messageType 26 the rich content is parsed from the head field of the JSON content. A
        // bare relative name such as k2.png is joined to the online URL with a slash.
        OnlineServiceMessage knowledge = read(new JSONObject().put("messageType", 26)
                .put("content", new JSONObject().put("head", "Answer<img src=\"k2.png\">").toString()));
        ArrayList<Html> head = knowledge.getRichContent();
        assertEquals("Answer", ((HtmlText) head.get(0)).getText());
        assertEquals("https://chat.invalid/k2.png", ((HtmlImage) head.get(1)).getSrc());
        // The parsed list is cached, so a second call returns the same instance and any change to
        // it is seen by later callers.
        assertSame(head, knowledge.getRichContent());
    }
}
