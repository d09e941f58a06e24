/*
 * Loads and shows a Baidu reward video for one position and forwards RewardVideoAdListener
 * callbacks to IAdListener. loadAfterInit builds the ad with its listener, sets the
 * download-confirm policy and starts the load. The ad counts as loaded only when its video
 * download succeeds. Either onAdFailed or a download failure records a stat and moves on via
 * loadNext. At show time the ad's own eCPM level is sent back through biddingSuccess, while a lost
 * bid goes through biddingFail. getAdSourceType classifies this loader as FULL_VIDEO.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import stringcrypt.core.decode.StringDecryptor;

public class BaiduRewardVideoAdapter extends BaiduBaseLoader {

	private RewardVideoAd rewardVideoAd;

	public BaiduRewardVideoAdapter(Context context, AdSource sourceConfig,
			PositionConfigBean.PositionConfigItem positionConfigItem,
			IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
		super(context, sourceConfig, positionConfigItem, adListener, adWorkerParams, sceneAdId);

	}

	@Override
	protected void biddingECPMLoss(AdLoader adLoader) {
		super.biddingECPMLoss(adLoader);
		// Skipped when the loss arrives before loadAfterInit has created the ad.
		if (rewardVideoAd != null) {
			String status = describeEcpmStatus();
			rewardVideoAd.biddingFail(status);
		}
	}

	@Override
	protected void doShow(Activity activity) {
		// rewardVideoAd is null until loadAfterInit runs, so this must only be called after a
		// load.
		rewardVideoAd.show();
	}


	@Override
	protected void loadAfterInit() {


		rewardVideoAd = new RewardVideoAd(context, positionId,  new RewardVideoAd.RewardVideoAdListener() {
			@Override
			public void onAdShow() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if (adListener != null) {
					adListener.onAdShowed();
				}

				// The win is reported when the ad is shown, using the ad's own eCPM level as the
				// price.
				if (rewardVideoAd!=null){
					LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") +getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + rewardVideoAd.getECPMLevel());
					rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
				}
			}

			@Override
			public void onAdClick() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if (adListener != null) {
					adListener.onAdClicked();
				}
			}

			/**
			 * 播放完成后的回调
			 */
			@Override
			public void playCompletion() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onVideoFinish();
				}
			}

			@Override
			public void onAdClose(float playScale) {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onAdClosed();
				}

			}

			/**
			 * 出错的回调，msg是错误信息
			 */
			@Override
			public void onAdFailed(String msg) {
				LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + msg);
				loadFailStat(msg);
				loadNext();
			}

			@Override
			public void onVideoDownloadSuccess() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				// The bid price is recorded before adListener.onAdLoaded, so the price is set when
				// the load is announced.
				if (isBidSource()) {
					double ecpmPrice = parseEcpmPrice(rewardVideoAd.getECPMLevel());
					setCurADSourceEcpmPrice(ecpmPrice);
				}
				if(adListener!=null){
					adListener.onAdLoaded();
				}
			}

			/**
			 * 激励视频缓存失败回调
			 */
			@Override
			public void onVideoDownloadFailed() {
				// Here a cache failure counts as a load failure and falls through to the next
				// loader.
				LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
				loadFailStat(StringDecryptor.decrypt(""));
				loadNext();
			}

			@Override
			public void onAdLoaded() {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
			}

			@Override
			public void onAdSkip(float playScale) {
				LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
				if(adListener!=null){
					adListener.onSkippedVideo();
				}
			}

			@Override
			public void onRewardVerify(boolean rewardVerify) {

			}
		} , false);

		// Configured after construction and before load() so it applies to this request.
		rewardVideoAd.setDownloadAppConfirmPolicy(3);
		rewardVideoAd.load();
	}

	@Override
	protected AdSourceType getAdSourceType() {
		return AdSourceType.FULL_VIDEO;
	}
}
