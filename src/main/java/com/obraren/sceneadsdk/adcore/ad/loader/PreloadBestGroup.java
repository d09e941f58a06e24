/*
 * Adds no behaviour to BestGroup; only its type sets it apart.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * The bidding group of a preload, whose ad is kept for a later show.
 */
public class PreloadBestGroup extends BestGroup {

    public PreloadBestGroup(LoaderBuilder builder) {
        super(builder);
    }
}
