// Stands in for the Tencent QQ SDK's constants (not served here).
package com.tencent.connect.common;

public class Constants {

    /** Request code of a QQ sign-in's activity result. */
    public static final int REQUEST_LOGIN = 11101;
}
