/*
 * Carries the values that a loader's statistics events report, as getter and setter pairs with no
 * checks. Unset strings read null and unset numbers read 0, so a reader cannot tell a number that
 * was never set from a real 0. The object holds only strings and numbers, never a reference to the
 * loader or the ad. A later set overwrites an earlier one.
 */
package com.obraren.sceneadsdk.adcore.ad.statistics.bean;

/**
 * What the statistics events of a loader tell of it: its network, code id and position, its load, and what it
 * learned of the ad.
 */
public class StatisticsAdBean {

    private String sourceType;

    private String placementId;

    private String sceneAdId;

    /**
     * AdWorker gives each load a fresh random UUID string as its loader request's session id, so
     * two loads never share one.
     */
    private String sessionId;

    /**
     * AdWorker computes the loader request's value of this name in elapsedRealtime milliseconds,
     * from the start of the load to the arrival of the position config. For example, a start at
     * 5000 ms and a config at 5320 ms give 320.
     */
    private long requestConfigTimeCost;

    private long loadTimeCost;

    /**
     * These int codes have no values defined in this class; each stays 0 until its setter runs.
     */
    private int loadMode;

    private int stratifyBestWaiting;

    private int filterReason;

    /**
     * The ad app name, developer, package, description and title fields each stay null until set,
     * so readers must allow null.
     */
    private String adAppName;

    private String adAppDeveloperName;

    private String adAppPackageName;

    private String adDesc;

    private String adTitle;

    /**
     * The network's id of the ad request, as CSJ and the placement report it.
     */
    private String csjRequestId;

    private String placementRequestId;

    /**
     * The class of the network's ad whose advertiser could not be read.
     */
    private String adReflectionAbnormalClassName;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public void setSceneAdId(String sceneAdId) {
        this.sceneAdId = sceneAdId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getRequestConfigTimeCost() {
        return requestConfigTimeCost;
    }

    public void setRequestConfigTimeCost(long requestConfigTimeCost) {
        this.requestConfigTimeCost = requestConfigTimeCost;
    }

    public long getLoadTimeCost() {
        return loadTimeCost;
    }

    public void setLoadTimeCost(long loadTimeCost) {
        this.loadTimeCost = loadTimeCost;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public int getStratifyBestWaiting() {
        return stratifyBestWaiting;
    }

    public void setStratifyBestWaiting(int stratifyBestWaiting) {
        this.stratifyBestWaiting = stratifyBestWaiting;
    }

    public int getFilterReason() {
        return filterReason;
    }

    public void setFilterReason(int filterReason) {
        this.filterReason = filterReason;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public String getAdAppDeveloperName() {
        return adAppDeveloperName;
    }

    public void setAdAppDeveloperName(String adAppDeveloperName) {
        this.adAppDeveloperName = adAppDeveloperName;
    }

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getCsjRequestId() {
        return csjRequestId;
    }

    public void setCsjRequestId(String csjRequestId) {
        this.csjRequestId = csjRequestId;
    }

    public String getPlacementRequestId() {
        return placementRequestId;
    }

    public void setPlacementRequestId(String placementRequestId) {
        this.placementRequestId = placementRequestId;
    }

    public String getAdReflectionAbnormalClassName() {
        return adReflectionAbnormalClassName;
    }

    public void setAdReflectionAbnormalClassName(String adReflectionAbnormalClassName) {
        this.adReflectionAbnormalClassName = adReflectionAbnormalClassName;
    }
}
