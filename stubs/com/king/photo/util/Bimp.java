// Stands in for the com.king.photo album picker's selection (its source is not in the project).
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {

    /** The images picked, shared by the picker and the screen that opened it. */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
