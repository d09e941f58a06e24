/*
 * Contract for a collection of ad loaders kept by position id, with a check that pairs a position
 * id with a session id.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import text.crypto.core.StringDecryptor;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface AdLoaderRegistry extends EntrySource {

    String storeName = StringDecryptor.decrypt("");

    AdLoader getLoader(String positionId);

    boolean matches(String positionId, String sessionId);

    AdLoader removeLoader(String positionId);

    boolean hasLoader(String positionId);

    void putLoader(String positionId, AdLoader loader);
}
