/*
 * Base of the loader groups. addLoader links loaders into a singly linked chain through
 * setNextLoader, keeping head and tail so that appends take constant time, and marks each loader
 * with this group. Results come back through the package-private callbacks, and each subclass
 * decides in load() and in those callbacks how the chain runs and what it reports to adWorker.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.core.AdWorker;

/**
 * A chain of loaders that load together or in turn; it hears their results and tells its AdWorker which loader
 * serves, or that none does.
 */
public abstract class LoaderGroup {

    protected final AdWorker adWorker;

    protected final int priority;

    /**
     * Not taken from the builder, so it stays 0 until setMaxWaitTime is called; a BestGroup
     * timeout then posts with no delay.
     */
    protected int maxWaitTime;

    AdLoader head;

    private AdLoader tail;

    protected LoaderGroup(LoaderBuilder builder) {
        this.adWorker = builder.adWorker;
        this.priority = builder.priority;
    }

    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public int getWaitingTime() {
        return maxWaitTime;
    }

    public void addLoader(AdLoader loader) {
        loader.setLoaderGroup(this);
        // On the first add the loader becomes head; tail is read only once head is set.
        if (head == null) {
            head = loader;
        } else {
            tail.setNextLoader(loader);
        }
        tail = loader;
    }

    public abstract void load();

    abstract void onLoaderLoaded(AdLoader loader);

    abstract void onLoaderFailed(AdLoader loader);

    /**
     * An S2S bid of the loader came back with its price; the ad is not loaded yet.
     */
    abstract void onLoaderPriced(AdLoader loader);
}
