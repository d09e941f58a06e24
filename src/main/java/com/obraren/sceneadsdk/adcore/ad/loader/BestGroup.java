/*
 * Runs a timed auction among the group's loaders. load() counts the chain, arms a main-looper
 * timeout and then starts every loader. Each load, price or failure counts as one report, and
 * decide() runs once, either when every loader has reported or when the timeout fires. The
 * highest-ecpm bidder wins, is told the second price, and is served or asked to load its priced
 * ad. With no bidders, or when the winner later fails, the linked priority group loads; without
 * one, the worker is told the load failed.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The bidding loaders of a position: they load together, the group waits at most its maxWaitTime, and the highest
 * ecpm serves. When none bids or fills, the position's priority chain takes over.
 */
public class BestGroup extends LoaderGroup {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One instance, so that decide removes the very callback that load posted.
     */
    private final Runnable waitEnd = this::decide;

    private final List<AdLoader> bidders = new ArrayList<>();

    private final Set<AdLoader> loaded = new HashSet<>();

    private PriorityGroup priorityGroup;

    /**
     * decide runs when reported reaches this count; for example, three loaders where one fails and
     * two load give three reports.
     */
    private int loaderCount;

    private int reported;

    private boolean decided;

    private AdLoader winner;

    public BestGroup(LoaderBuilder builder) {
        super(builder);
    }

    public void setPriorityGroup(PriorityGroup priorityGroup) {
        this.priorityGroup = priorityGroup;
    }

    @Override
    public void load() {
        List<AdLoader> loaders = new ArrayList<>();
        for (AdLoader loader = head; loader != null; loader = loader.getNextLoader()) {
            loaders.add(loader);
        }
        // The count is taken before any load starts, because a loader may report synchronously
        // inside load() and report compares against this count.
        loaderCount = loaders.size();
        // Armed before the loads start, so that a synchronous decision can still remove it.
        handler.postDelayed(waitEnd, maxWaitTime);
        for (AdLoader loader : loaders) {
            loader.load();
        }
    }

    @Override
    void onLoaderLoaded(AdLoader loader) {
        if (!decided) {
            loaded.add(loader);
            bid(loader);
        } else if (loader == winner) {
            adWorker.onLoaderSucceed(loader);
        }
    }

    @Override
    void onLoaderPriced(AdLoader loader) {
        if (!decided) {
            bid(loader);
        }
    }

    @Override
    void onLoaderFailed(AdLoader loader) {
        if (!decided) {
            report();
        } else if (loader == winner) {
            fallBack();
        }
    }

    private void bid(AdLoader loader) {
        bidders.add(loader);
        report();
    }

    private void report() {
        if (++reported >= loaderCount) {
            decide();
        }
    }

    /**
     * Takes the highest ecpm of the bids so far; a loader that has not bid yet is too late.
     */
    private void decide() {
        // Both the last report and the timeout reach here, and the flag turns the second call into
        // a no-op.
        if (decided) {
            return;
        }
        decided = true;
        handler.removeCallbacks(waitEnd);
        for (AdLoader loader = head; loader != null; loader = loader.getNextLoader()) {
            if (!bidders.contains(loader)) {
                loader.destroy();
            }
        }
        if (bidders.isEmpty()) {
            fallBack();
            return;
        }
        // Sorted by ecpm, highest first, so index 0 wins and index 1 is the second price; for
        // example, bids 3.0, 5.0 and 4.0 sort to 5.0, 4.0 and 3.0.
        bidders.sort((a, b) -> Double.compare(b.getEcpmByProperty(), a.getEcpmByProperty()));
        winner = bidders.get(0);
        winner.biddingECPMWin(bidders.size() > 1 ? bidders.get(1) : null);
        // With a single bidder subList(1, 1) is empty, so no loss is reported.
        for (AdLoader loser : bidders.subList(1, bidders.size())) {
            loser.biddingECPMLoss(winner);
        }
        if (loaded.contains(winner)) {
            adWorker.onLoaderSucceed(winner);
        } else {
            ((ABIDAdLoader) winner).loadADWhenS2SSuccess();
        }
    }

    private void fallBack() {
        if (priorityGroup != null) {
            priorityGroup.load();
        } else {
            adWorker.onLoadFailed("no bidding loader of the position filled");
        }
    }
}
