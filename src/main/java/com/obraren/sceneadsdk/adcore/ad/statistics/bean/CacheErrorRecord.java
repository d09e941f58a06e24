/*
 * Plain holder of an unreadable cached value's position, key and JSON.
 */
package com.obraren.sceneadsdk.adcore.ad.statistics.bean;

/**
 * A cached value that could not be read back.
 */
public class CacheErrorRecord {

    public String positionId;

    public String jsonStr;

    public String cacheKey;
}
