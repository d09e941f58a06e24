/*
 * Passes each IAdListener event to up to two listeners in a fixed order, first then second, and
 * skips either one when it is null. Every override goes through each, so a subclass can override
 * one event and call super to keep passing it on.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.function.Consumer;

/**
 * Hands an ad's events on to a listener, and to a second one when given; a subclass adds to an event.
 */
public class AdListenerWrapper implements IAdListener {

    private final IAdListener[] listeners;

    public AdListenerWrapper(IAdListener listener, IAdListener secondListener) {
        // The first listener hears each event before the second. Both may be null, and then events
        // go nowhere.
        this.listeners = new IAdListener[]{listener, secondListener};
    }

    private void each(Consumer<IAdListener> event) {
        // An exception thrown by the first listener stops the second from hearing that event.
        for (IAdListener listener : listeners) {
            if (listener != null) {
                event.accept(listener);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        each(IAdListener::onAdLoaded);
    }

    @Override
    public void onAdFailed(String message) {
        each(listener -> listener.onAdFailed(message));
    }

    @Override
    public void onAdShowed() {
        each(IAdListener::onAdShowed);
    }

    @Override
    public void onAdShowFailed() {
        each(IAdListener::onAdShowFailed);
    }

    @Override
    public void onAdClicked() {
        each(IAdListener::onAdClicked);
    }

    @Override
    public void onAdClosed() {
        each(IAdListener::onAdClosed);
    }

    @Override
    public void onVideoFinish() {
        each(IAdListener::onVideoFinish);
    }

    @Override
    public void onSkippedVideo() {
        each(IAdListener::onSkippedVideo);
    }

    @Override
    public void onRewardFinish() {
        each(IAdListener::onRewardFinish);
    }

    @Override
    public void onStimulateSuccess() {
        each(IAdListener::onStimulateSuccess);
    }
}
