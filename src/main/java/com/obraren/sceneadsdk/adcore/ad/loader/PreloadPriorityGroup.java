/*
 * Adds no behaviour to PriorityGroup; only its type sets it apart.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * A priority group of a preload, whose ad is kept for a later show.
 */
public class PreloadPriorityGroup extends PriorityGroup {

    public PreloadPriorityGroup(LoaderBuilder builder) {
        super(builder);
    }
}
