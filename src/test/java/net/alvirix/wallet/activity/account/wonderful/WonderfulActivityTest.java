/*
 * Exercises the photo flows around WonderfulActivity against a gallery faked by a content provider
 * registered under the media authority, which answers every query with one generated JPEG. The
 * first test goes from main's list through the photo tab, PhotoFilterActivity and the label
 * dialogs to a stored bill, then reads that bill back from AccountBookStorage. The second test
 * opens WonderfulActivity as a picker from the add-bill screen and checks the photo in
 * PhotoActivity. It then saves the bill and browses the photo from the home list. Robolectric does
 * not deliver activity results by itself, so each result is passed on with receiveResult, and
 * background saves are awaited with AppHost.idleUntil.
 */
package net.alvirix.wallet.activity.account.wonderful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.PhotoActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.fragment.ImageBrowseFragment;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountBookStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * A photo from the gallery made into a wonderful bill, labelled with its title, amount and category; a photo
 * picked for a bill is kept with it, viewed before saving and browsed from home.
 */
public class WonderfulActivityTest extends JobTest {

    @Test
    public void galleryPhotoLabelledBecomesAWonderfulBill() throws Exception {
        MainActivity main = startHome("13900002901");
        galleryHolds(main, "breakfast.jpg");
        // Tapping position 2 of main's recyclerView opens WonderfulActivity.
        Screens.tap((RecyclerView) main.findViewById(R.id.recyclerView), 2);
        Activity wonderful = host.next();
        assertEquals(WonderfulActivity.class, wonderful.getClass());
        wonderful.findViewById(R.id.photo_tab).performClick();
        // The photo tab fills its list on the main looper; idling it lets the one provider row
        // reach the adapter before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = (RecyclerView) wonderful.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(photos, 1));
        Screens.tap(photos, 0);

        Activity filter = host.next();
        assertEquals(PhotoFilterActivity.class, filter.getClass());
        // next_step moves the filter screen on to labelling, and labelHintTv opens the label
        // dialog that the next lines fill.
        filter.findViewById(R.id.next_step).performClick();
        filter.findViewById(R.id.labelHintTv).performClick();
        Dialog label = ShadowDialog.getLatestDialog();
        ((EditText) label.findViewById(R.id.label_title)).setText("早餐");
        ((EditText) label.findViewById(R.id.money)).setText("18");
        // type_root opens a second dialog, so getLatestDialog now returns the category picker; the
        // label reference kept above is still used for dialog_ok.
        label.findViewById(R.id.type_root).performClick();
        RecyclerView types = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.typeRecycler);
        assertTrue(Screens.rows(types, 1));
        Screens.tap(types, 0);
        label.findViewById(R.id.dialog_ok).performClick();
        filter.findViewById(R.id.complete).performClick();

        // complete saves in the background; polling until exactly one bill exists keeps the reads
        // below from seeing an empty table.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AccountBookStorage(app()).queryPager(50, 0).size() == 1;
            }
        }));
        // queryPager(50, 0) holds only this bill: bill type 1, the typed amount kept as the string
        // "18", the label title, and one photo path pointing to a file with content.
        AccountBookNode bill = new AccountBookStorage(app()).queryPager(50, 0).get(0);
        assertEquals(1, bill.getBillType());
        assertEquals("18", bill.getMoney());
        assertEquals("早餐", bill.getLabelNode().getLabelTitle());
        assertEquals(1, bill.getPhotoPaths().size());
        assertTrue(new File(bill.getPhotoPaths().get(0)).length() > 0);
        // Saving also finishes WonderfulActivity.
        assertTrue(wonderful.isFinishing());
    }

    @Test
    public void billPhotoPickedFromTheGalleryIsKeptAndBrowsedFromHome() throws Exception {
        MainActivity main = startHome("13900002902");
        galleryHolds(main, "receipt.jpg");
        main.findViewById(R.id.center).performClick();
        Activity add = host.next();
        // Started from add_photo_default, WonderfulActivity acts as a picker: tapping a photo
        // finishes it at once with a result instead of opening the filter screen.
        add.findViewById(R.id.add_photo_default).performClick();
        Activity picker = host.next();
        assertEquals(WonderfulActivity.class, picker.getClass());
        picker.findViewById(R.id.photo_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(photos, 1));
        Screens.tap(photos, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed to the add screen by hand before going
        // back to it.
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(add, host.back());

        add.findViewById(R.id.add_photo_select).performClick();
        Activity viewer = host.next();
        assertEquals(PhotoActivity.class, viewer.getClass());
        // The viewer's pager holds exactly the one photo picked above.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        viewer.findViewById(R.id.title_left).performClick();
        // Leaving the viewer through title_left sends its result back the same way, so the add
        // screen still keeps the photo.
        shadowOf(add).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(add, host.back());
        // Typing 8 on the built-in keyboard and pressing ok saves the bill together with the kept
        // photo.
        add.findViewById(R.id.keyboard_num_8).performClick();
        add.findViewById(R.id.keyboard_num_ok).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new AccountBookStorage(app()).queryPager(50, 0) != null;
            }
        }));
        // The saved bill keeps one photo path, and that file is not empty.
        List<AccountBookNode> bills = new AccountBookStorage(app()).queryPager(50, 0);
        assertEquals(1, bills.get(0).getPhotoPaths().size());
        assertTrue(new File(bills.get(0).getPhotoPaths().get(0)).length() > 0);

        assertEquals(main, host.back());
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.home_recycler);
        // The photo strip in the bill's home row is filled asynchronously, so the test waits until
        // billPhotos finds a filled one.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billPhotos(home) != null;
            }
        }));
        // Tapping the first photo opens ImageBrowseFragment under the tag PhotoFragment, and its
        // counter reads 1/1 for a single photo.
        Screens.tap(billPhotos(home), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment browse = main.getSupportFragmentManager().findFragmentByTag("PhotoFragment");
        assertEquals(ImageBrowseFragment.class, browse.getClass());
        assertEquals("1/1", ((TextView) browse.getView().findViewById(R.id.text)).getText().toString());
    }

    /**
     * Scans only the home rows that are laid out as children right now and returns the first
     * photoRecycler that is shown and has at least one item; it returns null while none qualifies,
     * which the caller's wait relies on.
     */
    private static RecyclerView billPhotos(RecyclerView home) {
        for (int i = 0; i < home.getChildCount(); i++) {
            RecyclerView photos = (RecyclerView) home.getChildAt(i).findViewById(R.id.photoRecycler);
            if (photos != null && photos.isShown() && photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0) {
                return photos;
            }
        }
        return null;
    }

    /** The device's gallery (MediaStore) holds one picture; returns its path. */
    public static String galleryHolds(Activity activity, String name) throws Exception {
        // A blank 64x48 RGB image is written as JPEG into the app's external DCIM folder, so the
        // gallery entry has a real file with bytes.
        final File file = new File(activity.getExternalFilesDir("DCIM"), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Registered under the media authority, this provider receives the media queries, and it
        // returns the same single row whatever URI, selection or order is asked for.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor pictures = new MatrixCursor(new String[]{"_data", "_display_name", "date_added", "_id"});
                // date_added is in seconds, while lastModified is in milliseconds, hence the
                // division by 1000; the row id is 1.
                pictures.addRow(new Object[]{file.getPath(), file.getName(), file.lastModified() / 1000, 1});
                return pictures;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // The provider takes no writes: insert returns null, and delete and update report
                // zero rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return file.getPath();
    }
}
