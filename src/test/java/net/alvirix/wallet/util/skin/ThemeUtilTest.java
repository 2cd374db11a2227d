/*
 * Tests ThemeUtil against skin files written by the downloaded helper. The helper fills a skin's
 * zip path with plain bytes and records the app version under skin_id_<id>. One test walks
 * getSkinType through in-use, downloaded, outdated, not-downloaded, paid and comment-locked cases;
 * the other makes copySkin load a file that is no skin package. Before each test the SkinManager
 * singleton is cleared by reflection, so no skin loaded earlier carries over.
 */
package net.alvirix.wallet.util.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules that decide what a skin's button offers, and a downloaded skin that is no skin package. */
@RunWith(RobolectricTestRunner.class)
public class ThemeUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /** SkinManager is one for the app's process; a test is a new start of the app. */
    public static void newProcess() throws Exception {
        // Sets the static field named instance to null, so no SkinManager from an earlier test is
        // seen.
        Field instance = SkinManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void skinButtonFollowsOwnershipDownloadAndSkinVersion() throws Exception {
        String url = "http://127.0.0.1/theme/zip/";
        downloaded(7, "2.0");
        downloaded(8, "1.5");
        // A first and fifth argument of -1 with an empty URL counts as in use, as does a first
        // argument equal to the skin id (7 and 7).
        assertEquals(ThemeUtil.Skin_Using, ThemeUtil.getSkinType(context, -1, 1, 1, -1, ""));
        assertEquals(ThemeUtil.Skin_Using, ThemeUtil.getSkinType(context, 7, 1, 0, 7, url + "7.zip"));
        // Skin 7 has a file recorded with version 2.0, so it offers Skin_Use whether the second
        // argument is 1 or 0.
        assertEquals(ThemeUtil.Skin_Use, ThemeUtil.getSkinType(context, -1, 1, 0, 7, url + "7.zip"));
        assertEquals(ThemeUtil.Skin_Use, ThemeUtil.getSkinType(context, -1, 0, 0, 7, url + "7.zip"));
        // made for a version before 1.88: it must be downloaded again
        assertEquals(ThemeUtil.Skin_Update, ThemeUtil.getSkinType(context, -1, 1, 0, 8, url + "8.zip"));
        // Skin 9 has no file. A second argument of 1, or a third of 0, gives Skin_Down; with a
        // second argument of 0, a third of 2 gives Skin_Buy and 1 gives Skin_Comment.
        assertEquals(ThemeUtil.Skin_Down, ThemeUtil.getSkinType(context, -1, 1, 2, 9, url + "9.zip"));
        assertEquals(ThemeUtil.Skin_Down, ThemeUtil.getSkinType(context, -1, 0, 0, 9, url + "9.zip"));
        assertEquals(ThemeUtil.Skin_Buy, ThemeUtil.getSkinType(context, -1, 0, 2, 9, url + "9.zip"));
        assertEquals(ThemeUtil.Skin_Comment, ThemeUtil.getSkinType(context, -1, 0, 1, 9, url + "9.zip"));
        // Once theme_comment_0 is true, the same comment-locked skin offers Skin_Share instead.
        SPUtils.put(context, "theme_comment_0", true);
        assertEquals(ThemeUtil.Skin_Share, ThemeUtil.getSkinType(context, -1, 0, 1, 9, url + "9.zip"));
    }

    @Test
    public void downloadThatIsNoSkinPackageIsDeletedAndTheDefaultSkinStays() throws Exception {
        File broken = downloaded(7, "2.0");
        Theme theme = PinkJSON.parseObject("{\"id\":7,\"title\":\"樱花粉\",\"zip_url\":\"http://127.0.0.1/theme/zip/7.zip\",\"own\":1}", Theme.class);

        // The result is checked only after the main looper has run the work copySkin posts.
        ThemeUtil.copySkin(context, theme);
        ShadowLooper.idleMainLooper();

        // After the failure the bad file is deleted and no skin resources are loaded.
        // SkinResourceUtil falls back to the app's own color5, and the skin_use_fail toast is
        // shown.
        assertFalse(broken.exists());
        assertNull(SkinManager.getSkinManager(context).skinResource);
        assertEquals(context.getResources().getColor(R.color.color5), new SkinResourceUtil(context).getNewColor5());
        assertEquals(context.getString(R.string.skin_use_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A skin file as the download leaves it (here not a skin package), for the app version that fetched it. */
    private File downloaded(int id, String version) throws Exception {
        // The file name is the id plus .zip in the skin folder, the same ending the zip URLs in
        // the tests use.
        File file = new File(SystemUtil.getSkinFolder() + id + ".zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a skin".getBytes("UTF-8"));
        out.close();
        // This is the version getSkinType compares: 1.5 gives Skin_Update, while 2.0 does not.
        SPUtils.put(context, "skin_id_" + id, version);
        return file;
    }
}
