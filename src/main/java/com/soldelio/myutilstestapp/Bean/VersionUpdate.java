/*
 * Getter-only holder of an update answer's four fields. With no setters or constructor, its
 * private fields can only be filled by field-level access.
 */
package com.soldelio.myutilstestapp.Bean;

public class VersionUpdate {
    private String from_app;
    private boolean isdownload;
    private String version;
    private String apkaddress;

    public String getFrom_app() {
        return from_app;
    }

    public boolean isIsdownload() {
        return isdownload;
    }

    public String getVersion() {
        return version;
    }

    public String getApkaddress() {
        return apkaddress;
    }
}
