/*
 * High-eCPM pool: each public key is an ad code type prefixed with a string from StringDecryptor
 * before it reaches the shared map. Every method builds that key and delegates to the base class.
 * replaceLoader and putHighEcpmLoader mark the loader as high-eCPM cache before adding it, and
 * putLoader takes the given loader out.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

import java.util.Set;

import obfuscation.strings.runtime.StringDecryptor;

/**
 * 高价代码位缓存池
 *
 */
public final class HighEcpmCachePool extends AbstractAdCachePool implements AdLoaderStore {

    public HighEcpmCachePool() {
        logTag += StringDecryptor.decrypt("");
    }

    public HighEcpmCachePool(String tag) {
        super(tag);
    }

    @Override
    public AdLoader getSessionLoader(String adCodeType, String sessionId) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        return getLoaderBySession(highEcpmPoolKey, sessionId);
    }

    @Override
    public AdLoader getLoader(String adCodeType) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        return getCachedLoader(highEcpmPoolKey);
    }

    @Override
    public boolean hasLoader(String adCodeType) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        return hasCachedLoader(highEcpmPoolKey);
    }

    /**
     * Peek: returns the current first valid loader without counting a reference. Only pruned
     * expired or shown entries leave the set.
     */
    @Override
    public AdLoader removeLoader(String adCodeType) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        return fetchLoader(highEcpmPoolKey, true);
    }

    @Override
    public Set<CachedAdLoader> getEntries4(String adCodeType) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        return getEntries(highEcpmPoolKey);
    }

    @Override
    public void putHighEcpmLoader(String adCodeType, AdLoader adLoader) {
        replaceLoader(adCodeType, adLoader);
    }

    /**
     * The high-eCPM mark is set even when addLoader then declines to store the loader, for example
     * because it does not support caching.
     */
    @Override
    public void replaceLoader(String adCodeType, AdLoader loader) {
        loader.setHighEcpmPoolCache();
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        addLoader(highEcpmPoolKey, loader);
    }

    /**
     * The source is read under the raw ad code type, but the entries are stored under the prefixed
     * key.
     */
    @Override
    public void cacheFromSource(String adCodeType, EntrySource entrySource) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        cacheEntries(highEcpmPoolKey, entrySource.getEntries(adCodeType));
    }

    /**
     * Removes the given loader from the prefixed key's set rather than adding it.
     */
    @Override
    public void putLoader(String adCodeType, AdLoader adLoader) {
        String highEcpmPoolKey = StringDecryptor.decrypt("") + adCodeType;
        removeLoader(highEcpmPoolKey, adLoader);
    }
}
