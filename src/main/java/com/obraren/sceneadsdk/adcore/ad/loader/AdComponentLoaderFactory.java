/*
 * Fixed table of the build's ad networks, CSJ, Kuaishou and Baidu in that order, each pairing a
 * source constructor with its loader factory. tryCreateAdSource matches a type string against each
 * network's source, and createLoader asks each factory in turn. Both take the first hit, so the
 * table order decides when two networks could answer.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.ads.CSJSource;
import com.obraren.sceneadsdk.baiducore.factory.BaiduAdLoaderFactory;
import com.obraren.sceneadsdk.baiducore.factory.BaiduSource;
import com.obraren.sceneadsdk.kuaishoucore.source.KuaishouSource;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The ad networks in the build, in the order SourceManager registers them: each one's source and loader factory.
 */
public class AdComponentLoaderFactory {

    /**
     * Earlier entries win when two networks could answer the same type or item.
     */
    private static final List<Network> NETWORKS = Arrays.asList(
            new Network(CSJSource::new, com.obraren.sceneadsdk.ads.AdLoaderFactory::createLoader),
            new Network(KuaishouSource::new,
                    com.obraren.sceneadsdk.kuaishoucore.source.loader.factory.AdLoaderFactory::createAdLoader),
            new Network(BaiduSource::new, BaiduAdLoaderFactory::createLoader));

    /**
     * A new source of the first network whose type is the given one, null when no network answers.
     */
    public static AdSource tryCreateAdSource(String type) {
        for (Network network : NETWORKS) {
            // A fresh source is built for every network tried, matching or not, only to read its
            // type; a match returns that new instance.
            AdSource source = network.source.get();
            if (source.getSourceType().equals(type)) {
                return source;
            }
        }
        return null;
    }

    /**
     * The first loader a network's factory makes for the item, null when none does.
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item,
                                        IAdListener listener, AdWorkerParams params, String position) {
        for (Network network : NETWORKS) {
            // A factory signals that it cannot serve the item by returning null, and the loop then
            // tries the next network.
            AdLoader loader = network.loaders.create(context, adSource, item, listener, params, position);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }

    /**
     * Has the same shape as each network's static createLoader, so those method references fit it.
     */
    private interface LoaderFactory {
        AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item,
                        IAdListener listener, AdWorkerParams params, String position);
    }

    private static class Network {

        final Supplier<AdSource> source;

        final LoaderFactory loaders;

        Network(Supplier<AdSource> source, LoaderFactory loaders) {
            this.source = source;
            this.loaders = loaders;
        }
    }
}
