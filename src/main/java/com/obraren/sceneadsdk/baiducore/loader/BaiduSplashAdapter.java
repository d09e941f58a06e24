/*
 * Loads a Baidu splash ad sized to the screen and shows it in the container from AdWorkerParams,
 * forwarding SplashInteractionListener callbacks to IAdListener. loadAfterInit builds request
 * parameters from the screen size and extras, creates the ad on the application context and starts
 * the load. Success is signalled from onAdCacheSuccess. onAdFailed and onAdCacheFailed both record
 * a stat and fall back to loadNext. A bidding win is reported when the ad is presented and a loss
 * through biddingECPMLoss. destroy releases the Baidu ad after the base cleanup.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import stringcrypt.core.decode.StringDecryptor;

public class BaiduSplashAdapter extends BaiduBaseLoader {


	private SplashAd splashAd;

	public BaiduSplashAdapter(Context context, AdSource sourceConfig,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, sourceConfig, positionConfigItem, adListener, adWorkerParams, sceneAdId);
	}

	@Override
	protected void biddingECPMLoss(AdLoader adLoader) {
		super.biddingECPMLoss(adLoader);
		// The loss is logged and reported only if an ad was created. Otherwise only the parent's
		// handling runs.
		if (splashAd != null) {
			String status = describeEcpmStatus();
			LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + status);
			splashAd.biddingFail(status);
		}
	}



	@Override
	protected void loadAfterInit() {
		// The height and width come from screenHeightDp and screenWidthDp, so they are in dp, not
		// pixels.
		RequestParameters.Builder builder =
				new RequestParameters.Builder().setHeight(context.getResources().getConfiguration().screenHeightDp)
						.setWidth(context.getResources().getConfiguration().screenWidthDp)
						.addExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
						.addExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
						.addExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
						;
		// The ad is built on the application context, so it holds no reference to an activity.
		splashAd = new SplashAd(context.getApplicationContext(), positionId, builder.build(), new SplashInteractionListener() {
			@Override
			public void onAdDismissed() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}

			@Override
			public void onAdFailed(String msg) {
				LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + msg);
				loadFailStat(msg);
				loadNext();
			}

			@Override
			public void onAdPresent() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if (adListener != null) {
					adListener.onAdShowed();
				}

				if (splashAd!=null){
					// The win is reported at presentation time, using the ad's own eCPM level as
					// the price.
					LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + splashAd.getECPMLevel());
					splashAd.biddingSuccess(splashAd.getECPMLevel());
				}
			}

			@Override
			public void onAdCacheFailed() {
				loadFailStat(StringDecryptor.decrypt(""));
				loadNext();
			}

			@Override
			public void onAdClick() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			@Override
			public void onLpClosed() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
			}

			@Override
			public void onADLoaded() {

			}

			@Override
			public void onAdCacheSuccess() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

				// The bid price is stored before onAdLoaded fires, so listeners see it when the
				// load is announced.
				if (isBidSource()) {
					double ecpmPrice = parseEcpmPrice(splashAd.getECPMLevel());
					setCurADSourceEcpmPrice(ecpmPrice);
				}
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});

		splashAd.load();
	}

	@Override
	public void destroy() {
		// Base cleanup runs first. The null check covers destroy being called before any load.
		super.destroy();
		if (splashAd != null) {
			splashAd.destroy();
		}
	}

	@Override
	protected void doShow(Activity activity) {
		// Without a container the ad is not shown and adListener gets no failure callback. An
		// error log and a debug toast are the only signs.
		if (params.getBannerContainer() == null) {
			String failMsg = StringDecryptor.decrypt("");
			LogUtils.loge(AD_LOG_TAG, failMsg);
			debugToast(failMsg);
			return;
		}

		// splashAd is still null if loadAfterInit has not run, so a load must come before show.
		splashAd.show(params.getBannerContainer());
	}

}
