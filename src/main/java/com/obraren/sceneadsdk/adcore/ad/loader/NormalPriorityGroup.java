/*
 * Adds nothing to PriorityGroup; its distinct type is its only difference.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * A priority group of a load for a show now.
 */
public class NormalPriorityGroup extends PriorityGroup {

    public NormalPriorityGroup(LoaderBuilder builder) {
        super(builder);
    }
}
