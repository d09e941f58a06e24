package com.obraren.sceneadsdk.adcore.core;

/**
 * The listener an app hands to AdWorker.
 */
public interface IAdListener2 extends IAdListener {
}
