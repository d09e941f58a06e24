package com.obraren.sceneadsdk.adcore.ad.loader.config;

import java.util.List;

/**
 * The backend's global ad config: an item per ad position type.
 */
public class GlobalConfigBean {

    public List<GlobalConfigItem> configs;

    public static class GlobalConfigItem {
    }
}
