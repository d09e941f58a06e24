/*
 * Normal, ad-code share pool: every public key gets a prefix from StringDecryptor before it
 * reaches the shared map. EcpmCachePool.filterByEcpm fills it through addAdCodeLoader, which marks
 * each loader as share-pool cache before adding it. matches checks whether any cached loader's
 * worker has a normal cache key equal to a given space id. The other methods build the prefixed
 * key and delegate to the base class.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import obfuscation.strings.runtime.StringDecryptor;

/**
 * 正常代码位缓存池
 */
public final class NormalCachePool extends AbstractAdCachePool implements AdLoaderRegistry {

    /**
     * Used by the shared singleton; it appends its own suffix to the base log tag.
     */
    public NormalCachePool() {
        logTag += StringDecryptor.decrypt("");
    }

    /**
     * 标记为代码位共享池缓存后加入缓存
     *
     * @param strAdType 根据广告类型拼装的key
     * @param loader 广告加载器
     */
    public void addAdCodeShareLoader(String strAdType, AdLoader loader) {
        // addLoader may additionally call setVADPosIdRequest or setHighEcpmPoolCache, depending on
        // the target worker's mode.
        loader.setAdCodeSharePoolCache();
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + strAdType;
        addLoader(adCodeSharePoolKey, loader);
    }

    @Override
    public AdLoader getLoader(String key) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + key;
        return getCachedLoader(adCodeSharePoolKey);
    }

    /**
     * Prunes the prefixed key's set, then returns true as soon as an entry's worker has a normal
     * cache key equal to platformSpaceId. A null code, an unknown key or no match gives false.
     */
    @Override
    public boolean matches(String platformSpaceId, String code) {
        if (code == null) {
            return false;
        }
        code = StringDecryptor.decrypt("") + code;
        if (cache.containsKey(code)) {
            ConcurrentSkipListSet<CachedAdLoader> sets = cache.get(code);
            removeExpired(sets);
            if (AdCoreEnv.isDebug()) {
                LogUtils.logi(logTag, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + sets.toString());
            }
            for(CachedAdLoader cachedAdLoader : sets){
                AdWorker targetWorker = cachedAdLoader.loader.getTargetWorker();
                if (targetWorker != null) {
                    if (targetWorker.getNormalCacheKey().equals(platformSpaceId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Peek: returns the first valid loader without counting a reference, and leaves it in the set.
     */
    @Override
    public AdLoader removeLoader(String key) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + key;
        return fetchLoader(adCodeSharePoolKey, true);
    }

    @Override
    public boolean hasLoader(String key) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + key;
        return hasCachedLoader(adCodeSharePoolKey);
    }

    /**
     * Removes the given loader from the prefixed key's set rather than adding it.
     */
    @Override
    public void putLoader(String key, AdLoader adLoader) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + key;
        removeLoader(adCodeSharePoolKey, adLoader);
    }

    @Override
    public Set<CachedAdLoader> getEntries3(String key) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + key;
        return getEntries(adCodeSharePoolKey);
    }

    /**
     * Interface entry point used by EcpmCachePool.filterByEcpm to move loaders that reach the
     * threshold into this pool.
     */
    @Override
    public void addAdCodeLoader(String key, AdLoader loader) {
        addAdCodeShareLoader(key, loader);
    }

    /**
     * The source is read under the raw code, but the entries are stored under the prefixed key.
     */
    @Override
    public void cacheFromSource(String code, EntrySource entrySource) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + code;
        cacheEntries(adCodeSharePoolKey, entrySource.getEntries(code));
    }

    /**
     * Session lookup under the prefixed key; it skips expired and shown loaders.
     */
    @Override
    public AdLoader getSessionLoader(String code, String sessionId) {
        String adCodeSharePoolKey = StringDecryptor.decrypt("") + code;
        return getLoaderBySession(adCodeSharePoolKey, sessionId);
    }
}
