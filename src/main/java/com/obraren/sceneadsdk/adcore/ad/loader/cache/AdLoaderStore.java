/*
 * Contract for a pool of ad loaders held by key: put, fetch, test, remove and replace the loader
 * under a key, plus the members inherited from EntrySource.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import text.crypto.core.StringDecryptor;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface AdLoaderStore extends EntrySource {

    String storeName = StringDecryptor.decrypt("");

    void putLoader(String key, AdLoader loader);

    AdLoader getLoader(String key);

    boolean hasLoader(String key);

    AdLoader removeLoader(String key);


    /***
     * 替换缓存池的 Loader
     * @param key 缓存key
     * @param loader 替换的 Loader
     */
    void replaceLoader(String key, AdLoader loader);
}
