/*
 * Holds the high-ecpm config reply as two lists of pool configs: pools that were filled and pools
 * that failed. Both item types are full position configs plus a pool id and name, and they differ
 * only by type.
 */
package com.obraren.sceneadsdk.adcore.ad.data;

import java.util.List;

/**
 * The high-ecpm ad pools: the pools the backend filled and the ones it could not.
 */
public class HighEcpmPositionConfigBean {

    public List<SuccessPositionConfigItem> successItems;

    public List<ErrorPositionConfigItem> errorItems;

    /**
     * A pool's config: a position config named by its pool.
     */
    public static class PoolPositionConfigItem extends PositionConfigBean {

        private String adPoolId;

        private String adPoolName;

        public String getAdPoolId() {
            return adPoolId;
        }

        public void setAdPoolId(String adPoolId) {
            this.adPoolId = adPoolId;
        }

        public String getAdPoolName() {
            return adPoolName;
        }

        public void setAdPoolName(String adPoolName) {
            this.adPoolName = adPoolName;
        }
    }

    public static class SuccessPositionConfigItem extends PoolPositionConfigItem {
    }

    public static class ErrorPositionConfigItem extends PoolPositionConfigItem {
    }
}
