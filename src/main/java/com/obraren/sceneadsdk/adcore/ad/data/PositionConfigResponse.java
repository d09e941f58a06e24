package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * The backend's ad config reply. No caller reads a field of it.
 */
public class PositionConfigResponse {
}
