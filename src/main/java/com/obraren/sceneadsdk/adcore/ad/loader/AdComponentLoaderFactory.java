package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.source.AdSource;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The ad networks in the build, in the order SourceManager registers them.
 */
public class AdComponentLoaderFactory {

    private static final List<Supplier<AdSource>> NETWORK_SOURCES = Collections.emptyList();

    /**
     * A new source of the first network whose type is the given one, null when no network answers.
     */
    public static AdSource tryCreateAdSource(String type) {
        for (Supplier<AdSource> network : NETWORK_SOURCES) {
            AdSource source = network.get();
            if (source.getSourceType().equals(type)) {
                return source;
            }
        }
        return null;
    }
}
