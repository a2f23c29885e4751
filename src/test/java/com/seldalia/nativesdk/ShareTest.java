/*
 * Checks SeldaLiaManager.share(image, text, tag). It must start a chooser that wraps an
 * ACTION_SEND whose text is the message, a newline and a link, and which carries an image when one
 * can be obtained. shared() first runs the main looper so that posted launches have happened, then
 * unwraps and checks the send intent. tearDown restores the invite OneLink id that one test
 * clears.
 */
package com.seldalia.nativesdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The store link with a referrer that is encoded twice. For example, a space becomes %20 and
     * then %2520, so the tag "lv 1" appears as lv%25201.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=com.seldalia.nativesdk"
            + "&referrer=utm_source%3DSample%2520Game%26utm_content%3Dlv%25201";
    TestSupport.GameActivity activity;
    SeldaLiaManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(TestSupport.GameActivity.class);
        manager = new SeldaLiaManager(activity);
    }

    @After
    public void tearDown() {
        AppsFlyerLib.getInstance().setAppInviteOneLink("sAmP");
    }

    // The ACTION_SEND inside the started chooser; stream: the expected EXTRA_STREAM or null.
    Intent shared(String text, Uri stream) {
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        if (text != null) assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(stream == null ? "text/plain" : "image/*", send.getType());
        return send;
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void sharesPlainLinkWithImageFromBase64PathOrAssetElseText() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File file = new File(activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), png.toByteArray());
        Uri stream = Uri.parse("content://com.seldalia.nativesdk/"
                + activity.getExternalCacheDir().getName() + "/share_img.png");
        // The same stream is expected from base64 PNG data, from a path: prefix to a readable
        // file, and from an empty string.
        for (String img : new String[]{Base64.getEncoder().encodeToString(png.toByteArray()), "path:" + file, ""}) {
            manager.share(img, "hi", "lv 1");
            shared("hi\n" + LINK, stream);
        }
        // "x" yields no image. An empty message leaves just the link, with no leading newline.
        manager.share("x", "", "lv 1");
        shared(LINK, null);
        // A missing file gives no image, but the share still goes ahead as text only.
        manager.share("path:/no/such.png", "hi", "lv 1");
        shared("hi\n" + LINK, null);
    }

    @Test
    public void sharesInviteLinkElseFirebaseShortLink() {
        manager.share("", "hi", "lv 1");
        shared("hi\nhttps://nativesdk.onelink.me/sAmP?pid=af_app_invites&c=Share&af_channel=Share"
                + "&af_referrer_customer_id=lv%201", null);
        // With no invite OneLink id the link comes from Firebase. The log shows the long link
        // built around LINK and the short link that replaced it.
        AppsFlyerLib.getInstance().setAppInviteOneLink(null);
        manager.share("", "hi", "lv 1");
        String text = shared(null, null).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("hi\nhttps://samplegame.page.link/"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseDynamicLinks");
        assertEquals("buildShortDynamicLink https://samplegame.page.link/?link=" + Uri.encode(LINK)
                + " -> " + text.substring(3), logs.get(logs.size() - 1).msg);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
