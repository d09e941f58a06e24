/*
 * Wraps an ad loader with the monotonic time it entered the cache and stamps that time onto the
 * loader. It supplies both an ordering for picking cached loaders and an expiry test. Within the
 * class only of() calls the private constructor, and it reads SystemClock.elapsedRealtime, so
 * wall-clock changes do not shift expiry.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import text.crypto.core.StringDecryptor;

import android.os.SystemClock;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public class CachedAdLoader implements Comparable<CachedAdLoader> {

    public final AdLoader loader;
    private final long cacheTimeMs;

    /**
     * Stamps the loader too, so the loader itself carries the same cache time; a null loader
     * throws here.
     */
    private CachedAdLoader(AdLoader loader, long cacheTimeMs) {
        this.loader = loader;
        this.cacheTimeMs = cacheTimeMs;
        this.loader.setCacheTime(cacheTimeMs);
    }


    private boolean isHighestPriority(AdLoader loader) {
        return loader != null &&
               loader.getPriorityS() == 0;
    }

    public static CachedAdLoader of(AdLoader loader) {
        return new CachedAdLoader(
                loader,
                SystemClock.elapsedRealtime());
    }

    /**
     * Sorts best-first, where a negative result puts this loader ahead. The rules run in order:
     * the same instance ties, then pool-specific ecpm rules, then the priority-S-zero ecpm rule,
     * then lower priority S, then lower weight L, and finally hash code.
     */
    @Override
    public int compareTo(CachedAdLoader o) {

        AdLoader adLoader1 = this.loader;
        AdLoader adLoader2 = o.loader;

        // 对象相等，直接返回相等
        if (adLoader1 == adLoader2) {
            return 0;
        }

        // Each pool rule applies only when both loaders are in that pool; equal ecpm there falls
        // through to the later rules.
        if (adLoader1.isAdCodeSharePoolCache() && adLoader2.isAdCodeSharePoolCache()) {
            // 两个对象都是AdCodeShareCache类型，则比较ecpm，如果adLoader1的ecpm收益比较高，则返回-1，置前
            if (adLoader1.getEcpm() > adLoader2.getEcpm()) {
                return -1;
            }

            // 否则adLoader2的ecpm收益比较高，则返回1，置后
            if (adLoader1.getEcpm() < adLoader2.getEcpm()) {
                return 1;
            }
        }

        if (adLoader1.isHighEcpmPoolCache() && adLoader2.isHighEcpmPoolCache()) {
            // 两个对象都是高价缓存池的广告，则优先展示ecpm高的

            if (adLoader1.getEcpm() > adLoader2.getEcpm()) {
                return -1;
            }

            if (adLoader1.getEcpm() < adLoader2.getEcpm()) {
                return 1;
            }
        }


        // 任意一个广告的优先级S为0时，ecpm高的置前
        if ((isHighestPriority(adLoader1) || isHighestPriority(adLoader2)) && adLoader1.getEcpm() != adLoader2.getEcpm()) {
            // For example, A with priority S 0 and ecpm 5 against B with priority S 3 and ecpm 20
            // gives 1, so B goes first; only equal ecpm lets priority S decide here.
            return adLoader1.getEcpm() > adLoader2.getEcpm() ? -1 : 1;
        }

        // 否则，则比较优先级S参数，如果adLoader1的优先级S参数较低，则返回-1，置前
        if (adLoader1.getPriorityS() < adLoader2.getPriorityS()) {
            return -1;
        }

        if (adLoader1.getPriorityS() > adLoader2.getPriorityS()) {
            return 1;
        }


        // 否则，若优先级S参数相同，则比较权重X参数，如果adLoader1的权重X参数较低，则返回-1，置前
        if (adLoader1.getWeightL() < adLoader2.getWeightL()) {
            return -1;
        }

        // 否则adLoader2的权重X参数较低，则返回1，置后
        if (adLoader1.getWeightL() > adLoader2.getWeightL()) {
            return 1;
        }

        // 否则，优先级和权重都相同，则按照hashCode排序
        return Integer.compare(adLoader1.hashCode(), adLoader2.hashCode());
    }

    /**
     * The expire time is read in minutes from the loader on each call. For example, 30 means
     * expired once 1,800,000 ms have passed since caching, and 0 makes the entry expired at once.
     */
    public boolean isExpired() {

        long durationMs = SystemClock.elapsedRealtime() - cacheTimeMs;
        return durationMs >= loader.getCacheExpireTime() * 60L * 1000L;
    }

    /**
     * Builds a debug string from priority S, weight L, position id, source type and ecpm, plus the
     * target worker's normal cache key, or an empty string when there is no target worker.
     */
    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + loader.getPriorityS() +
               StringDecryptor.decrypt("") + loader.getWeightL() +
               StringDecryptor.decrypt("") + loader.getPositionId() +
               StringDecryptor.decrypt("") + loader.getSource().getSourceType() +
               StringDecryptor.decrypt("") + loader.getEcpm() +
               '}' + StringDecryptor.decrypt("") +
               (loader.getTargetWorker() == null ? "" : loader.getTargetWorker().getNormalCacheKey()) +
               StringDecryptor.decrypt("");
    }
}
