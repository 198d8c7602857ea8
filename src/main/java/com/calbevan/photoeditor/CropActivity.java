/*
 * Shows the bitmap in Consts.img_Bitmap in a crop view. The home screen sets that bitmap after a
 * pick or a capture. On Save, it replaces Consts.main_Bitmap with the cropped area and writes it
 * as a JPEG into the album folder that Utils.getFilePaths lists, so the crop appears in My Work.
 */
package com.calbevan.photoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calbevan.photoeditor.Utils.Consts;
import com.calbevan.photoeditor.mywork.Utils;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user crop the picked or taken photo (Consts.img_Bitmap). Saving keeps the crop as
 * Consts.main_Bitmap and writes it as a JPEG into the album that My Work lists.
 */
public class CropActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(Consts.img_Bitmap);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // main_Bitmap is set before the write, so it holds the crop even when saving to
                // disk fails.
                Consts.main_Bitmap = cropImageView.getCroppedImage();
                File album = Utils.getAlbumDir();
                // mkdirs creates the album on the first save and does nothing when the folder
                // already exists.
                album.mkdirs();
                // The millisecond time makes each name new, so every save adds a file instead of
                // overwriting one.
                File file = new File(album, "Image-" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    Consts.main_Bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    Toast.makeText(CropActivity.this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful write. On failure it stays open,
                    // so Save can be pressed again.
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(CropActivity.this, "Could not save the photo.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
