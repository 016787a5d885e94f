// Stands in for the com.king.photo album picker's preview (its source is not in the project): the app only reads and resets its flag.
package com.king.photo.activity;

public class ShowAllPhoto {

    /** Read and reset by the screens that open the album; nothing sets it, as the album has no preview here. */
    public static boolean ischoosed = false;
}
