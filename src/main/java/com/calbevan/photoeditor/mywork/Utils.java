/*
 * Locates the album folder on external storage, lists its image files in name order for the grid
 * and the full-screen pager, and reports the screen width used to size the grid's columns.
 */
package com.calbevan.photoeditor.mywork;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Screen size and the saved images of the album folder.
 */
public class Utils {
    private Context _context;

    public Utils(Context context) {
        this._context = context;
    }

    /**
     * Static, so the crop screen reaches the same folder it saves into without building a Utils.
     */
    public static File getAlbumDir() {
        return new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM);
    }

    /**
     * The album's files whose extension is in AppConstant.FILE_EXTN, sorted by name so that a
     * position means the same file on every screen. A missing folder gives an empty list.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<String>();
        File[] files = getAlbumDir().listFiles();
        if (files == null) {
            return filePaths;
        }
        // File's natural order compares path names, so a.jpg comes before b.PNG.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            // With no dot, lastIndexOf gives -1, so the whole name is taken as the extension.
            // Lowercasing makes b.PNG compare as png.
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            // isFile leaves out folders whose names happen to end in an accepted extension.
            if (file.isFile() && AppConstant.FILE_EXTN.contains(extension)) {
                filePaths.add(file.getAbsolutePath());
            }
        }
        return filePaths;
    }

    public int getScreenWidth() {
        return _context.getResources().getDisplayMetrics().widthPixels;
    }
}
