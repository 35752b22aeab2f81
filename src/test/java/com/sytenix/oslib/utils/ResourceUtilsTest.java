/*
 * Checks how ResourceUtils builds file URLs and rewrites HTML sources against Api.BASE_URL, which
 * setUp fixes before each test. Signed URLs end in a timestamp and sign that vary per call, so
 * they are matched by regular expressions ending in SIGN. The unsigned getUriKey form is compared
 * exactly.
 */
package com.sytenix.oslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * File URLs and the web content wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
    /**
     * Matches the signed tail: numeric enterpriseId and timestamp, an accessId running up to the
     * next ampersand, and a sign of 32 lowercase hex digits.
     */
    private static final String SIGN = "&enterpriseId=\\d+&accessId=[^&]+&timestamp=\\d+&sign=[0-9a-f]{32}";

    @Before
    public void setUp() {
        Api.BASE_URL = "https://chat.invalid";
    }

    @Test
    public void urisEncodeKeyAndNameForEverySender() throws Exception {
        // Sender type 4 with a provider goes to bot_media; the space in the key becomes + and the
        // & in the name becomes %26, and isThumbnail=true follows the sign.
        String robot = ResourceUtils.getUri("k 1", "a&b.png", "bot", true, 4, true);
        assertTrue(robot, robot.matches("https://chat\\.invalid/bot_media\\?fileKey=k\\+1&fileName=a%26b\\.png&provider=bot"
                + "&isDownload=false" + SIGN + "&isThumbnail=true"));
        String robotFile = ResourceUtils.getUri("k", "a.pdf", "bot", true, 4, false);
        assertTrue(robotFile, robotFile.matches(".*/bot_media\\?fileKey=k&fileName=a\\.pdf&provider=bot&isDownload=false" + SIGN));
        // Sender type 1 with no provider goes to the message file path, with # encoded as %23.
        String agent = ResourceUtils.getUri("k#1", "Q&A.pdf", null, false, 1, false);
        assertTrue(agent, agent.matches("https://chat\\.invalid/api/app/message/file\\?fileKey=k%231&fileName=Q%26A\\.pdf" + SIGN));

        // Attachment links encode a space as %20 rather than the + seen above.
        ChatAttachmentMessage attachment = new ChatAttachmentMessage(new JSONObject().put("fileKey", "k 1").put("fileName", "Q&A #1.pdf"));
        String link = attachment.getUri();
        assertTrue(link, link.matches("https://chat\\.invalid/api/kb/files/attachment\\?fileKey=k%201&fileName=Q%26A%20%231\\.pdf" + SIGN));

        assertEquals("https://chat.invalid/bot_media?fileKey=k&fileName=a.png&provider=bot&isDownload=false&isThumbnail=false",
                ResourceUtils.getUriKey("k", "a.png", "bot", false, 4, true));
        // With sender type 2 the same key and name go to the message file path with no provider or
        // flags.
        assertEquals("https://chat.invalid/api/app/message/file?fileKey=k&fileName=a.png",
                ResourceUtils.getUriKey("k", "a.png", "bot", false, 2, true));
    }

    @Test
    public void handleImageStrRewritesOnlyRelativeSources() {
        // Expected rewritten src: %s takes the regex-escaped key, and fileName stays empty.
        String media = "src=\"https://chat\\.invalid/bot_media\\?fileKey=%s&fileName=&provider=bot&isDownload=false&isThumbnail=false"
                + SIGN + "\"";
        String quoted = ResourceUtils.handleImageStr("<p>see</p><img src=\"k1.png\">", "bot");
        assertTrue(quoted, quoted.matches("<p>see</p><img " + String.format(media, "k1\\.png") + ">"));
        String sized = ResourceUtils.handleImageStr("<img src=\"k&2.png\" width=\"9\">", "bot");
        assertTrue(sized, sized.matches("<img " + String.format(media, "k%262\\.png") + " width=\"9\">"));
        // An unquoted src is rewritten too and comes back quoted.
        String bare = ResourceUtils.handleImageStr("<video src=v.mp4>", "bot");
        assertTrue(bare, bare.matches("<video " + String.format(media, "v\\.mp4") + ">"));
        String absolute = "<img src=\"https://cdn.invalid/a.png\" width=\"9\">";
        assertEquals(absolute, ResourceUtils.handleImageStr(absolute, "bot"));

        // htmlEncoding wraps the rewritten markup between h5Container and h5ContainerEnd.
        String page = ResourceUtils.htmlEncoding("<img src=\"k1.png\">", "bot");
        assertTrue(page.startsWith(ResourceUtils.h5Container + "<img src=\"https://chat.invalid/bot_media?fileKey=k1.png"));
        assertTrue(page.endsWith("\">" + ResourceUtils.h5ContainerEnd));
    }
}
