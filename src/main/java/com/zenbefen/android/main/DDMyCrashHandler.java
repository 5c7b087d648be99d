/*
 * Crash handler for this app: it supplies the fixed name, version, id, debug flag and log location
 * that the base DDCrashHandler asks for, and ManagerApplication.crashHandler gets the single
 * instance and calls init on it.
 */
package com.zenbefen.android.main;

import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.context.DDCrashHandler;

import java.io.File;

public class DDMyCrashHandler extends DDCrashHandler {

    /**
     * A relative folder. Each log file is resolved inside it by DDStorageUtils.getFile.
     */
    private static final String LOG_DIR = "alsavo/preview/log";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static DDMyCrashHandler instance;

    /**
     * This handler's one instance; it hides the base class's getInstance, which makes a plain
     * DDCrashHandler without the values below.
     */
    public static synchronized DDMyCrashHandler getInstance() {
        // getInstance is synchronized, so two threads calling it at once still create only one
        // handler.
        if (instance == null) {
            instance = new DDMyCrashHandler();
        }
        return instance;
    }

    @Override
    protected String getAppName() {
        return "叮铛助手";
    }

    @Override
    protected String getDDVersion() {
        return "3.0";
    }

    @Override
    protected int getAppID() {
        return 1;
    }

    @Override
    protected int getDebug() {
        return 0;
    }

    @Override
    protected File getLogSaveFile(String logName) {
        // Passes true together with LOG_DIR, so every log name ends up under the same folder.
        return DDStorageUtils.getFile(true, LOG_DIR, logName);
    }

}
