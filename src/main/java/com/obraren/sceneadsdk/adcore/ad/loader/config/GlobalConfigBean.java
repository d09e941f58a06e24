/*
 * Data holder of the backend's global config: per-position-type items that GlobalConfigManager
 * searches, and show limits exposed through getters. Fields the backend leaves out keep Java
 * defaults, except maxWaitTime, which starts at 5000.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import java.util.List;
import java.util.Map;

/**
 * The backend's global ad config: an item per ad position type, and the show limits.
 */
public class GlobalConfigBean {

    /**
     * May be null, in which case GlobalConfigManager hands out a default item.
     */
    public List<GlobalConfigItem> configs;

    public ShowLimitConfig showLimitConfig;

    public static class GlobalConfigItem {

        public int adPositionType;

        /**
         * How long a loaded ad may be kept for a later show.
         */
        public int cacheExpireTime;

        /**
         * How long, in milliseconds, a group waits for its loaders.
         */
        public int maxWaitTime = 5000;
    }

    public static class ShowLimitConfig {

        public PlatformLimits platformLimits;

        public boolean positionLimitEnabled;

        /**
         * The most shows a day per ad position type.
         */
        public Map<Integer, Integer> positionLimits;

        public PlatformLimits getPlatformLimits() {
            return platformLimits;
        }

        public boolean isPositionLimitEnabled() {
            return positionLimitEnabled;
        }

        public Map<Integer, Integer> getPositionLimits() {
            return positionLimits;
        }

        /**
         * The most shows a day, in all and per platform.
         */
        public static class PlatformLimits {

            public int totalLimit;

            public int platformLimit1;

            public int platformLimit2;

            public int platformLimit3;

            public int platformLimit4;
        }
    }
}
