package com.alsavo.manager.main.util;

/**
 * App-wide values of the manager. The version and package fields are read from the installed
 * package by InitUtil.init; the values below stand until then.
 */
public class Constants {
    public static final String VERSION_TYPE_RELEASE = "release";
    public static final String VERSION_TYPE_DEBUG = "debug";

    public static String PACKAGE_NAME = "com.alsavo.app";
    public static String APP_VERSION_NAME = "1.0.0";
    /** Numeric text: ManagerApplication parses it as an int. */
    public static String APP_VERSION_CODE = "1";
    /** Directory (ending in a separator) for the avatar files picked or cropped. */
    public static String FILE_PATH = "";
}
