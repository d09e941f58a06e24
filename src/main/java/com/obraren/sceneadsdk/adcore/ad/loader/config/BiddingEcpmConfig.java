/*
 * Singleton that rereads the kept config on every call and turns its offset doubles into
 * BigDecimal values.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;

import java.math.BigDecimal;

/**
 * The ecpm offsets of bidding from the kept SDK config, none when no config is kept.
 */
public class BiddingEcpmConfig {

    private static final BiddingEcpmConfig INSTANCE = new BiddingEcpmConfig();

    public static BiddingEcpmConfig getInstance() {
        return INSTANCE;
    }

    public BigDecimal getWinEcpmOffset() {
        AdLoaderConfig config = AdPersistentCache.loadAdConfig();
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 becomes
        // exactly 0.1; with no config kept the offset is zero.
        return config == null ? BigDecimal.ZERO : BigDecimal.valueOf(config.winEcpmOffset);
    }

    public BigDecimal getLossEcpmOffset() {
        AdLoaderConfig config = AdPersistentCache.loadAdConfig();
        return config == null ? BigDecimal.ZERO : BigDecimal.valueOf(config.lossEcpmOffset);
    }
}
