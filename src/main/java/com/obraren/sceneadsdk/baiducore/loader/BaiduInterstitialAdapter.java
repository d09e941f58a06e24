/*
 * Loads and shows a Baidu express interstitial ad for one position and forwards Baidu's
 * ExpressInterstitialListener callbacks to the shared IAdListener. loadAfterInit creates the ad,
 * registers the listener and starts the load. adListener hears of a load only once the video
 * download succeeds. A failure or no-fill records a fail stat and hands over to the next loader
 * via loadNext. For bidding sources the eCPM is read at download time, and a lost bid is reported
 * back to Baidu through biddingFail. doShow needs a ready ad and otherwise reports a show failure.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import stringcrypt.core.decode.StringDecryptor;

public class BaiduInterstitialAdapter extends BaiduBaseLoader {

	private ExpressInterstitialAd interstitialAd;

	public BaiduInterstitialAdapter(Context context, AdSource sourceConfig,
			PositionConfigBean.PositionConfigItem positionConfigItem,
			IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, sourceConfig, positionConfigItem, adListener, adWorkerParams, sceneAdId);

	}

	@Override
	protected void biddingECPMLoss(AdLoader adLoader) {
		super.biddingECPMLoss(adLoader);
		if (interstitialAd != null) {
			String status = describeEcpmStatus();
			interstitialAd.biddingFail(status);
		}
	}

	@Override
	protected void doShow(Activity activity) {

		// isReady is false before the download finishes and after a failed load. Both cases end in
		// the -100 show failure.
		if (interstitialAd != null && interstitialAd.isReady()) {
			interstitialAd.show(activity);
		}else {
			notifyShowFailed(-100, StringDecryptor.decrypt(""));
		}
	}

	@Override
	protected void loadAfterInit() {
		// Each load creates a new ad instance on the application context, replacing any earlier
		// one.
		interstitialAd = new ExpressInterstitialAd(application, positionId);
		interstitialAd.setLoadListener(new ExpressInterstitialListener() {
			@Override
			public void onAdClose() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onAdClosed();
				}
			}

			@Override
			public void onAdFailed(int code, String msg) {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				loadFailStat(code + StringDecryptor.decrypt("") + msg);
				loadNext();
			}

			@Override
			public void onADLoaded() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
			}

			@Override
			public void onADExposed() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onAdShowed();
				}
			}

			@Override
			public void onADExposureFailed() {
				notifyShowFailed(-100, StringDecryptor.decrypt(""));
			}

			@Override
			public void onAdClick() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onAdClicked();
				}
			}

			@Override
			public void onLpClosed() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
			}

			@Override
			public void onNoAd(int code, String msg) {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				loadFailStat(code + StringDecryptor.decrypt("") + msg);
				loadNext();
			}

			@Override
			public void onVideoDownloadSuccess() {
				// The price is stored before onAdLoaded fires, so anything reacting to the load
				// already sees it.
				if (isBidSource()) {
					double ecpmPrice = parseEcpmPrice(interstitialAd.getECPMLevel());
					setCurADSourceEcpmPrice(ecpmPrice);
				}
				if(adListener!=null){
					LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
					adListener.onAdLoaded();
				}
			}

			@Override
			public void onVideoDownloadFailed() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
			}
		});
		interstitialAd.load();
	}

}
