/*
 * Runs a waterfall. load() starts only the head, and each failure starts the failed loader's
 * successor, then the next group, and finally reports failure to the worker. The first loader that
 * loads is served, and a priced S2S bid is loaded right away with no auction.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * Loaders of one priority, tried in turn; when all fail, the next priority's group takes over.
 */
public abstract class PriorityGroup extends LoaderGroup {

    private PriorityGroup nextGroup;

    private BestGroup bestGroup;

    protected PriorityGroup(LoaderBuilder builder) {
        super(builder);
    }

    public void setNextGroup(PriorityGroup nextGroup) {
        this.nextGroup = nextGroup;
    }

    /**
     * The bidding group this chain is the fallback of.
     */
    public void setBestGroup(BestGroup bestGroup) {
        this.bestGroup = bestGroup;
    }

    @Override
    public void load() {
        // At least one loader must have been added, or head is null here.
        head.load();
    }

    @Override
    void onLoaderLoaded(AdLoader loader) {
        adWorker.onLoaderSucceed(loader);
    }

    @Override
    void onLoaderFailed(AdLoader loader) {
        if (loader.getNextLoader() != null) {
            loader.getNextLoader().load();
        } else if (nextGroup != null) {
            nextGroup.load();
        } else {
            adWorker.onLoadFailed("every loader of the position failed");
        }
    }

    @Override
    void onLoaderPriced(AdLoader loader) {
        ((ABIDAdLoader) loader).loadADWhenS2SSuccess();
    }
}
