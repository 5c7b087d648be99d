/*
 * Update-check result: upgrade flag, latest version, download link, log and message, held as
 * public fields.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
    public String version_log;
    public String message;
    public boolean upgrade;
    public String latest_version;
    public String download_url;
}
