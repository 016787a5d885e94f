// Stands in for the com.king.photo album picker's picked image (its source is not in the project).
package com.king.photo.util;

public class ImageItem {

    public String imageId;
    /** A file the app can read: the picker copies each picked image there. */
    public String imagePath;

    public ImageItem(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }
}
