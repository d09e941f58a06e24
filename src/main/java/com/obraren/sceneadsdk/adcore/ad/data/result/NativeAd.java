/*
 * Generic base for a network's native ad. It holds the network's object and an IAdListener, and
 * declares abstract getters for the material. The network's show and click callbacks are funnelled
 * through notifyAdShow and notifyAdClick. registerView is the public entry point and delegates to
 * the subclass's single-view doRegister, which may use the list form.
 */
package com.obraren.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.List;

/**
 * A native ad's material for the app to lay out: title, description, images, button text; the view the app lays
 * it out in is registered for the ad's shows and clicks.
 *
 * @param <T> the network's native ad
 */
public abstract class NativeAd<T> {

    /**
     * Set by the constructor; subclasses read it to answer every getter.
     */
    protected T mNativeAdObj;

    protected List<String> mImageUrlList;

    private IAdListener adListener;

    public NativeAd(T nativeAdObj, IAdListener adListener) {
        this.mNativeAdObj = nativeAdObj;
        this.adListener = adListener;
    }

    /**
     * Later shows and clicks go to the new listener; events fired before the swap went to the old
     * one.
     */
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The drawable of the network's ad tag, 0 for none.
     */
    public abstract int getAdTag();

    /**
     * By default there is no tag URL; a subclass may override this.
     */
    public String getAdTagUrl() {
        return null;
    }

    /**
     * A view of the ad's own, such as its video, or null.
     */
    public abstract View getAdvancedView();

    public abstract String getBtnText();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    public abstract String getSource();

    public abstract String getSourceType();

    public abstract String getTitle();

    public abstract boolean isIsApp();

    public abstract void unRegisterView();

    /**
     * Registers the container the app laid the ad out in, with the view whose clicks are the ad's.
     */
    public void registerView(ViewGroup container, View clickView) {
        doRegister(container, clickView);
    }

    protected abstract void doRegister(@NonNull ViewGroup container, @NonNull View clickView);

    protected abstract void doRegister(@NonNull ViewGroup container, @NonNull List<View> clickViews);

    protected void notifyAdClick() {
        // A null listener, from construction or setAdListener, makes the event a no-op.
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    protected void notifyAdShow() {
        if (adListener != null) {
            adListener.onAdShowed();
        }
    }
}
