/*
 * Feeds the My Work GridView. Each cell is a square ImageView of imageWidth pixels showing the
 * file at its position, decoded with power-of-two subsampling. A tap starts FullScreenViewActivity
 * with only the cell's index as the "position" extra, so the full-screen list must be in the same
 * order as this one.
 */
package com.calbevan.photoeditor.mywork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One cell a saved image, scaled down to the column width; a tap opens it full screen.
 */
public class GridViewImageAdapter extends BaseAdapter {
    private Activity _activity;
    private ArrayList<String> _filePaths;
    private int imageWidth;

    public GridViewImageAdapter(Activity activity, ArrayList<String> filePaths, int imageWidth) {
        this._activity = activity;
        this._filePaths = filePaths;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return _filePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return _filePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused. Its size, bitmap and click listener are all set again below,
        // so nothing from its old position stays.
        ImageView imageView = convertView == null ? new ImageView(_activity) : (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
        imageView.setImageBitmap(decodeFile(_filePaths.get(position), imageWidth));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_activity, FullScreenViewActivity.class);
                // position is the final parameter captured by this listener, so each cell opens
                // its own index even after its view is recycled.
                i.putExtra("position", position);
                _activity.startActivity(i);
            }
        });
        return imageView;
    }

    // Decodes the image at the largest power-of-two reduction that stays at least size wide or high.
    private static Bitmap decodeFile(String filePath, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int scale = 1;
        // For example, 4000x3000 with size 360 doubles scale to 8, giving 500x375; 16 would give
        // 250x187, under 360. A file that isn't an image leaves outWidth negative, so scale stays
        // 1 and the second decode returns null.
        while (options.outWidth / scale / 2 >= size && options.outHeight / scale / 2 >= size) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        // inSampleSize 8 keeps every eighth pixel along each side, a sixty-fourth of the full
        // bitmap's memory.
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
