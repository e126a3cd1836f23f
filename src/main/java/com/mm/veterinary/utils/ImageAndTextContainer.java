package com.mm.veterinary.utils;

import android.graphics.Bitmap;

/**
 * A screen that shows an image with its text.
 */
public interface ImageAndTextContainer {
    String getText();

    Bitmap getImage();
}
