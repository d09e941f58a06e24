/*
 * Carries one downloading app's ad placement, resource id, source, type and file path. Only the
 * path is read back, by InstallReminderManager.scan; the other fields appear only in toString for
 * log lines.
 */
package com.obraren.sceneadsdk.adcore.installReminder.data;

/**
 * An app an ad is downloading: the ad it came from and the file it is downloaded to.
 */
public class InstallAppData {

    private String adPlacement;

    private String adResourceId;

    private String adSource;

    private String adType;

    private String filePath;

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setAdResourceId(String adResourceId) {
        this.adResourceId = adResourceId;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", so an object with only a path set reads "<path> of null ad
        // null (type null) at null".
        return filePath + " of " + adSource + " ad " + adResourceId + " (type " + adType + ") at " + adPlacement;
    }
}
