package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * The backend's SDK config: what a bidding loader adds to the ecpm it reports when it wins or loses.
 */
public class AdLoaderConfig {

    public double winEcpmOffset;

    public double lossEcpmOffset;
}
