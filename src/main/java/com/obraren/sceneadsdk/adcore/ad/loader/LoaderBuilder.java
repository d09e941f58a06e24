/*
 * Mutable holder that is filled through setters and read field by field by loader group
 * constructors. The LoaderGroup constructor shown reads only adWorker and priority.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;

/**
 * What a loader group is made with.
 */
public class LoaderBuilder {

    /**
     * The worker a group tells which loader serves, or that none does.
     */
    AdWorker adWorker;

    /**
     * Copied into LoaderGroup.priority.
     */
    int priority;

    String position;

    IAdListener2 listener;

    Context context;

    AdWorkerParams params;

    String stgId;

    /**
     * An ad position type, the same kind of key that ShowCountRecorder counts by.
     */
    int positionType;

    String sessionId;

    public void setAdWorker(AdWorker adWorker) {
        this.adWorker = adWorker;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setListener(IAdListener2 listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setParams(AdWorkerParams params) {
        this.params = params;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
