package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * The backend's SDK config. No caller reads a field of it.
 */
public class AdLoaderConfig {
}
