/*
 * Robolectric tests of the photo path, with native graphics so bitmaps hold real pixels. A gallery
 * pick or a camera photo fills Consts.img_Bitmap and opens the crop, and the crop writes a JPEG
 * into the album. My Work then lists the album's images in a grid and opens one in a full-screen
 * pager. MediaProvider answers content media URIs with files on Robolectric's external storage,
 * and RealMediaBitmaps decodes them for real. setUp registers the provider and builds a home
 * screen with permissions granted.
 */
package com.calbevan.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calbevan.photoeditor.Utils.Consts;
import com.calbevan.photoeditor.mywork.AppConstant;
import com.calbevan.photoeditor.mywork.FullScreenViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoFlowTest.RealMediaBitmaps.class)
public class PhotoFlowTest {
    /**
     * The same folder that Utils.getAlbumDir returns, so tests can seed the album and inspect it.
     */
    private final File album = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM);
    private MainActivity home;

    /**
     * Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap: this reads the file, and like a
     * device's ImageDecoder throws where the file is no image (Robolectric's gives null).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Media is a reflector interface. @Direct calls the framework's own getBitmap past
            // this shadow, so it doesn't recurse into it.
            Bitmap bitmap = reflector(Media.class).getBitmap(resolver, uri);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }

    /** The device's media provider: content://media/external/images/media/NAME is the file NAME on external storage. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row whose DATA column is the backing file's path, whatever projection was asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) { // scans the camera's file
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(path).getName()));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore's authority, so the app's media queries and calls reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Host.grantPermissions();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup, so a non-null value later can only come from the flow under test.
        Consts.img_Bitmap = null;
    }

    private static File file(Uri media) {
        return new File(Environment.getExternalStorageDirectory(), media.getLastPathSegment());
    }

    private static void writeImage(File file, int width, int height) throws IOException {
        // Creates the folder first, as for the album on its first use.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank bitmap of the given size compressed as JPEG; only its dimensions matter to the
        // tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    // Clicks a home button, then the dialog's choice, and returns the intent that the app started for a result.
    private Intent choose(int button, int choice) {
        home.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // getNextStartedActivity also removes the intent from the queue, so each call sees the
        // next one.
        return shadowOf(home).getNextStartedActivity();
    }

    private void assertCropOpened() {
        ShadowLooper.idleMainLooper(); // the interstitial closes, then the crop opens
        assertEquals(CropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedImageReachesTheCropDecoded() throws Exception {
        // 30x20, so a width of 30 proves the real file was decoded rather than Robolectric's blank
        // 100x100.
        writeImage(new File(Environment.getExternalStorageDirectory(), "picked.jpg"), 30, 20);
        Intent pick = choose(R.id.ic_gallery, R.id.cvGallary);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/picked.jpg");
        // Delivers the pick as if the user had chosen this media URI.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(30, Consts.img_Bitmap.getWidth());
        assertCropOpened();
    }

    @Test
    public void aTakenPhotoReachesTheCropUpright() throws Exception {
        Intent capture = choose(R.id.ic_camera, R.id.cvCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app chooses the output location itself, and the test writes the camera's photo
        // there.
        File photo = file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writeImage(photo, 40, 20);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Rotate 90 on a 40x20 photo must come out 20 wide and 40 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A camera result carries no data, so the app must read the file it asked for.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(20, Consts.img_Bitmap.getWidth());
        assertEquals(40, Consts.img_Bitmap.getHeight());
        assertCropOpened();
    }

    @Test
    public void aCancelledCameraOpensNoCrop() {
        Intent capture = choose(R.id.ic_camera, R.id.cvCamera);
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(Consts.img_Bitmap);
        // Null also confirms that choose already took the capture intent off the queue.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theCropIsSavedIntoTheAlbum() {
        // Set directly, as the home screen would after a pick.
        Consts.img_Bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class).setup();
        crop.get().findViewById(R.id.btnSave).performClick();

        // The count of one holds only if the album starts empty.
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The crop is kept in memory as well as written to disk.
        assertTrue(Consts.main_Bitmap.getWidth() > 0);
        assertTrue(crop.get().isFinishing());
    }

    @Test
    public void myWorkShowsTheAlbumsImagesAndOpensTheTappedOneFullScreen() throws Exception {
        // Two images, one with an uppercase extension, plus a text file that the list must leave
        // out.
        writeImage(new File(album, "a.jpg"), 10, 10);
        writeImage(new File(album, "b.PNG"), 10, 10);
        new File(album, "notes.txt").createNewFile();
        home.findViewById(R.id.ic_work).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The intent from the home button is fed to the viewer as a device would deliver it.
        MyImageViewer viewer = Robolectric.buildActivity(MyImageViewer.class, open).setup().get();
        GridView grid = (GridView) viewer.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        // Sorted order puts b.PNG at index 1, so tapping that cell passes position 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent full = shadowOf(viewer).getNextStartedActivity();
        assertEquals(1, full.getIntExtra("position", -1));
        // The pager builds the same list and opens at the passed position.
        FullScreenViewActivity pager = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());

        pager.onBackPressed(); // the interstitial shows, and closing it ends the screen
        assertFalse(pager.isFinishing());
        // Idling closes the interstitial, which lets the screen finish.
        ShadowLooper.idleMainLooper();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void anEmptyAlbumGivesAnEmptyGrid() {
        MyImageViewer viewer = Robolectric.buildActivity(MyImageViewer.class).setup().get();
        // Nothing creates the album here, so listFiles finds no folder and the grid is empty.
        assertEquals(0, ((GridView) viewer.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void myWorkKeepsOneBannerWhenTheUserComesBack() {
        ActivityController<MyImageViewer> viewer = Robolectric.buildActivity(MyImageViewer.class).setup();
        // Pausing and resuming must not add a second AdView to the banner's holder.
        viewer.pause().resume();
        assertEquals(1, ((ViewGroup) viewer.get().findViewById(R.id.adViewBanner)).getChildCount());
    }
}
