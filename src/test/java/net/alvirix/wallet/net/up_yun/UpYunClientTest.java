/*
 * Checks UpYunClient.fromUpLoad on a bill with three photos, the middle one already marked
 * uploaded. After signing up a user, the test expects each new photo to end with status 1, a
 * server path under XXT_PHOTO_HOST ending in its own file name and image info of its own width.
 * The photo already marked uploaded must be left as it was.
 */
package net.alvirix.wallet.net.up_yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.db.AccountBookNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpYunClientTest {
    private WalletServer server;

    @After
    public void tearDown() throws Exception {
        // stop also resets the app singletons that signUp filled.
        server.stop();
    }

    /** A bill's photos: only those not uploaded yet are sent, and each gets its own address and size. */
    @Test
    public void onlyNewPhotosAreUploadedEachToItsOwnAddress() throws Exception {
        server = new WalletServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.signUp(activity, "13900003401", "abc123");
        Attachment first = attachment(activity, "first.png", 20);
        Attachment uploaded = attachment(activity, "old.png", 10);
        // A server path and status 1 mark a photo as uploaded; fromUpLoad must skip it.
        uploaded.setServerPath(UpYunClient.XXT_PHOTO_HOST + "/old.png");
        uploaded.setUpdateStatus(1);
        Attachment second = attachment(activity, "second.png", 30);
        Attachments attachments = new Attachments();
        attachments.addAttachment(first);
        attachments.addAttachment(uploaded);
        attachments.addAttachment(second);
        AccountBookNode bill = new AccountBookNode();
        bill.setAttachments(attachments);

        // The assertions follow right after, so fromUpLoad finishes its uploads before it returns.
        new UpYunClient(activity).fromUpLoad(bill);

        assertEquals(UpYunClient.XXT_PHOTO_HOST + "/old.png", uploaded.getServerPath());
        // No info was set on the skipped photo and none is added, showing it was not read or sent.
        assertNull(uploaded.getInfo());
        // Each row pairs a photo with the name its server path must end with and its expected
        // width: 20 for first.png, 30 for second.png.
        for (Object[] expected : new Object[][]{{first, "/first.png", 20}, {second, "/second.png", 30}}) {
            Attachment photo = (Attachment) expected[0];
            assertEquals(1, photo.getUpdateStatus());
            assertTrue(photo.getServerPath().startsWith(UpYunClient.XXT_PHOTO_HOST + "/"));
            assertTrue(photo.getServerPath().endsWith((String) expected[1]));
            // The widths differ, so a photo given another photo's info fails here.
            assertEquals(expected[2], photo.getInfo().getWidth());
        }
    }

    private static Attachment attachment(Activity activity, String name, int width) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // Height 10 for every file; only the width tells the photos apart.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        Attachment attachment = new Attachment();
        attachment.setPath(file.getPath());
        return attachment;
    }
}
