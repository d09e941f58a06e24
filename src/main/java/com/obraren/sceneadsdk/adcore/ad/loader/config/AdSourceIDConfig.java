/*
 * Public fields filled from the backend; AdSource.getAppId reads appId when the params give none.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * A platform's ids fetched from the backend, which register the platform when the app's params lack them.
 */
public class AdSourceIDConfig {

    public String platform;

    public String appId;

    public String appKey;

    public String appSecret;
}
