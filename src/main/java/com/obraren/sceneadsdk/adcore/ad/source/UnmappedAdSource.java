package com.obraren.sceneadsdk.adcore.ad.source;

/**
 * A source that is no ad network, so the old ad-type table maps none of its ad types.
 */
public abstract class UnmappedAdSource extends AdSource {
}
