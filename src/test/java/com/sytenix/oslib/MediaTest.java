/*
 * Tests media sending and file download through OnlineServiceClient, OnlineResourceManager and
 * OnlineDownloadManager. Each test connects a fresh visitor, numbered by the static count, and
 * opens a session before sending; tearDown disconnects. Files hold random bytes written to a new
 * temporary directory, so each upload can be compared byte for byte with what is fetched back.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sytenix.Cloud;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.manager.OnlineDownloadManager;
import com.sytenix.oslib.manager.OnlineResourceManager;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineMediaMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending media through uploads, and downloading files, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Static so it survives across the per-test instances JUnit creates. Each setUp increments it,
     * giving media-visitor-1, media-visitor-2 and so on, so no two tests share a visitor.
     */
    private static int count;

    @Before
    public void setUp() throws Exception {
        Cloud.init();
        Cloud.connect("media-visitor-" + (++count));
        Cloud.openSession();
    }

    @After
    public void tearDown() {
        if (OnlineServiceClient.isConnected()) {
            Cloud.disconnect();
        }
    }

    /**
     * The generator is seeded with the size, so the same size always gives the same bytes. Each
     * call makes its own temporary directory, so equal names never collide.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Reads the whole response at the URL into memory. try-with-resources closes the stream even
     * when the copy fails.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void eachMediaTypeUploadsAndIsServedBack() throws Exception {
        File image = file("photo.png", 200000);
        File voice = file("say.wav", 3000);
        File video = file("clip.mp4", 50000);
        // The name contains an ampersand, a space and a hash. The asserts below require it to come
        // back unchanged as the file name and still to fetch through the served uri.
        File doc = file("Q&A #1.pdf", 4000);
        OnlineMediaMessage[] contents = {ImageMessage.obtain(image.getPath()), VoiceMessage.obtain(voice.getPath()),
                VideoMessage.obtain(video.getPath()), FileMessage.obtain(doc.getPath(), doc.getName())};
        File[] files = {image, voice, video, doc};
        for (int i = 0; i < contents.length; i++) {
            Cloud.Sent sent = Cloud.send(OnlineMessage.obtain(contents[i]));
            assertNotNull(sent.errorText, sent.success);
            // Progress is reported from 0 to 100. Only the first and last values are checked, so
            // the steps in between may vary.
            assertEquals(Integer.valueOf(0), sent.progress.get(0));
            assertEquals(Integer.valueOf(100), sent.progress.get(sent.progress.size() - 1));
            OnlineMediaMessage sentContent = (OnlineMediaMessage) sent.success.getOnlineContent();
            assertEquals(files[i].getName(), sentContent.getFileName());
            assertNotNull(sentContent.getFileKey());
            // Without the local path, the message's uri is the stand-in's.
            OnlineMediaMessage served = (OnlineMediaMessage) OnlineMessage.obtain(
                    new TextMessage(sentContent.getBody().toString())).getOnlineContent();
            // The bytes fetched from the uri must equal the original file exactly.
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), fetch(served.getUri()));
        }
    }

    @Test
    public void failedUploadsReportAndTheQueueMovesOn() throws Exception {
        File first = file("first.png", 100000);
        File last = file("last.png", 1000);
        Cloud.Sent inFlight = new Cloud.Sent();
        Cloud.Sent missing = new Cloud.Sent();
        Cloud.Sent empty = new Cloud.Sent();
        Cloud.Sent next = new Cloud.Sent();
        // Four sends are queued back to back without waiting. The first is large and still
        // uploading when the rest are queued, the second names a missing file, and the third has
        // an empty path. Waiting only on the last send shows that the failures are reported and do
        // not stall the sends behind them.
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(ImageMessage.obtain(first.getPath())), inFlight);
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(ImageMessage.obtain(first.getPath() + ".gone")), missing);
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(ImageMessage.obtain("")), empty);
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(ImageMessage.obtain(last.getPath())), next);
        Cloud.await(next::done);
        assertNotNull(inFlight.success);
        // A missing file fails with text ending in "is not exist or is directory". For the empty
        // path, only the error field is checked.
        assertTrue(missing.errorText, missing.errorText.endsWith("is not exist or is directory"));
        assertNotNull(empty.error);
        assertNotNull(next.success);

        Cloud.Sent wrong = new Cloud.Sent();
        // sendImageMessage checks the content type first and reports "is not image message" at
        // once, so no wait is needed before the assert.
        OnlineServiceClient.sendImageMessage(OnlineMessage.obtain(TextMessage.obtain("not an image")), wrong);
        assertEquals("is not image message", wrong.errorText);
    }

    @Test
    public void cancelAllRequestStopsAnUploadInFlight() throws Exception {
        Cloud.Sent sent = new Cloud.Sent();
        // 8 << 20 is 8 MiB, large enough that cancelAllRequest, called right after, reaches the
        // upload while it is still running. The send therefore ends with error text and no
        // success.
        OnlineServiceClient.sendMessage(OnlineMessage.obtain(FileMessage.obtain(file("big.zip", 8 << 20).getPath(), "big.zip")), sent);
        OnlineResourceManager.cancelAllRequest();
        Cloud.await(sent::done);
        assertNull(sent.success);
        assertNotNull(sent.errorText);
    }

    @Test
    public void downloadSavesUnderDownloadsAndToasts() throws Exception {
        File doc = file("report.txt", 5000);
        Cloud.Sent sent = Cloud.send(OnlineMessage.obtain(FileMessage.obtain(doc.getPath(), doc.getName())));
        FileMessage content = new FileMessage(((FileMessage) sent.success.getOnlineContent()).getBody());
        String uri = content.getUri();
        // The requested save name starts with ../ segments, yet the saved path below is
        // sytenix/report.txt under the public Downloads directory.
        OnlineDownloadManager.download(RuntimeEnvironment.getApplication(), uri, "../../elsewhere/report.txt");
        // A second tap while the first download runs is only told so.
        OnlineDownloadManager.download(RuntimeEnvironment.getApplication(), uri, null);
        // The second request for the same uri shows only the downloading toast. It is checked
        // before reset so the wait below sees only the outcome toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sytenix_file_downloading), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sytenix/report.txt");
        Cloud.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sytenix_file_download_success_and_save, saved.getPath()),
                ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(saved.toPath()));

        ShadowToast.reset();
        // Changing the file key gives a uri for a file the server does not have, so the download
        // fails.
        content.setFileKey("no-such-key");
        String missing = content.getUri();
        // Running twice shows that a failed uri is not left marked as in progress. The second
        // attempt also ends in the failure toast rather than the downloading one.
        for (int attempt = 0; attempt < 2; attempt++) {
            // A failed download can be tried again.
            ShadowToast.reset();
            OnlineDownloadManager.download(RuntimeEnvironment.getApplication(), missing, null);
            Cloud.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sytenix_file_download_failure), ShadowToast.getTextOfLatestToast());
        }
    }
}
