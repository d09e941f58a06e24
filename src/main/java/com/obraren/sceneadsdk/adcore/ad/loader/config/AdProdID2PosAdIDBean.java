package com.obraren.sceneadsdk.adcore.ad.loader.config;

/**
 * An entry of the backend's product-id list. No caller reads a field of it.
 */
public class AdProdID2PosAdIDBean {
}
