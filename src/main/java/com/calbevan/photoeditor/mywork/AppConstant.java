package com.calbevan.photoeditor.mywork;

import java.util.Arrays;
import java.util.List;

/**
 * Grid layout settings and image file settings for the saved-image screens.
 */
public class AppConstant {
	// Number of columns of Grid View
	public static final int NUM_OF_COLUMNS = 3;

	// Gridview image padding
	public static final int GRID_PADDING = 8; // in dp

    /**
     * Extensions are listed in lowercase and without a dot.
     */
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
	public static final String PHOTO_ALBUM = "Jewellery Photo Editor";
}
