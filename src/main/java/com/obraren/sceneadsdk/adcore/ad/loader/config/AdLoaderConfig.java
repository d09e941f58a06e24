/*
 * Plain data holder; fields the backend leaves out stay 0 and false.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * The backend's SDK config: what a bidding loader adds to the ecpm it reports when it wins or loses, and the CSJ
 * prime code id's switch.
 */
public class AdLoaderConfig {

    /**
     * Read as a BigDecimal through BiddingEcpmConfig.
     */
    public double winEcpmOffset;

    public double lossEcpmOffset;

    /**
     * Whether CSJ loads name a prime code id (AdConfigManager).
     */
    public boolean primeEnabled;
}
