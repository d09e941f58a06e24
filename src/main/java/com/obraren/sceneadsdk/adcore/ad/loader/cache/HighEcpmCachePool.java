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
    public AdLoader getLoaderBySession3(String adCodeType, String sessionId) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        return getLoaderBySession(adType, sessionId);
    }

    @Override
    public AdLoader getLoader(String adCodeType) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        return getLoader3(adType);
    }

    @Override
    public boolean hasLoader(String adCodeType) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        return hasLoader2(adType);
    }

    @Override
    public AdLoader removeLoader(String adCodeType) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        return fetchLoader(adType, true);
    }

    @Override
    public Set<CachedAdLoader> getEntries4(String adCodeType) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        return getEntries(adType);
    }

    @Override
    public void putHighEcpmLoader(String adCodeType, AdLoader adLoader) {
        replaceLoader(adCodeType, adLoader);
    }

    @Override
    public void replaceLoader(String adCodeType, AdLoader loader) {
        loader.setHighEcpmPoolCache();
        String adType = StringDecryptor.decrypt("") + adCodeType;
        addLoader(adType, loader);
    }

    @Override
    public void cacheFromSource(String adCodeType, EntrySource entrySource) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        cacheEntries(adType, entrySource.getEntries(adCodeType));
    }

    @Override
    public void putLoader(String adCodeType, AdLoader adLoader) {
        String adType = StringDecryptor.decrypt("") + adCodeType;
        removeLoader(adType, adLoader);
    }
}
