/*
 * Holds one ad position's config: header fields from PositionFields, show-limit settings, cache
 * flags and two item lists, one in priority order and one for bidding. Both lists start empty, so
 * a fresh bean reports isEmpty as true. Setters may replace a list with null, which isEmpty also
 * treats as empty. Each PositionConfigItem repeats the position's header fields and adds its
 * network's platform, code id, ad type, property and price. AdLoader reads an item's adId,
 * property, muted flag and thirdEcpm when it is built and when it is ranked.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import java.util.ArrayList;

/**
 * An ad position's config from the backend: its header fields, its items in priority order ({@code adConfig})
 * and its bidding items ({@code bidConfigs}).
 */
public class PositionConfigBean extends PositionFields {

    private int showLimit;

    private String limitStg;

    private boolean usePreStg;

    private boolean localCacheConfig;

    private boolean cache;

    /**
     * The getter returns this live list, so changes made through it change this bean.
     */
    private ArrayList<PositionConfigItem> adConfig = new ArrayList<>();

    /**
     * Holds the bidding items, kept like adConfig; isEmpty checks both lists.
     */
    private ArrayList<PositionConfigItem> bidConfigs = new ArrayList<>();

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public boolean isUsePreStg() {
        return usePreStg;
    }

    public void setUsePreStg(boolean usePreStg) {
        this.usePreStg = usePreStg;
    }

    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    /**
     * Whether the config holds no item at all.
     */
    public boolean isEmpty() {
        // Example: adConfig empty and bidConfigs holding one item gives false; both null or empty
        // gives true.
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    /**
     * One ad source of a position: a network's platform, ad type and code id ({@code adId}), with the position's
     * header fields copied in. Property 5 marks a bidding source.
     */
    public static class PositionConfigItem extends PositionFields {

        /**
         * Kept as the plain string the backend sends; nothing here checks it against known
         * networks.
         */
        private String adPlatform;

        private String adId;

        /**
         * AdLoader.getAdType returns this value unchanged.
         */
        private int adType;

        /**
         * AdLoader.isBiddingMode compares this to 5 to decide whether the bid price or thirdEcpm
         * is used.
         */
        private int property;

        /**
         * Boxed so a missing price stays null; AdLoader.getEcpmByProperty then falls back to the
         * bid price, then to 0.
         */
        private Double thirdEcpm;

        private int priorityS;

        private String recordShowCountKey;

        private String adProductID;

        private String adPositionID;

        private int maxShowCount;

        /**
         * Whether a CSJ splash shrinks into a small window when it closes.
         */
        private boolean useIcon;

        /**
         * The shape of a CSJ express interstitial: 52 square, 53 two by three, 54 three by two.
         */
        private int adStyle;

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public String getRecordShowCountKey() {
            return recordShowCountKey;
        }

        public void setRecordShowCountKey(String recordShowCountKey) {
            this.recordShowCountKey = recordShowCountKey;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public boolean isUseIcon() {
            return useIcon;
        }

        public void setUseIcon(boolean useIcon) {
            this.useIcon = useIcon;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }
    }
}
