/*
 * Base for loaders that bid on price. Once another loader settles a comparison, it records the
 * result, works out a price in fen (hundredths, as the multiply by 100 shows) and passes the
 * reporting to subclass hooks. biddingECPMLoss and biddingECPMWin each call the parent first and
 * return early outside bidding mode. Otherwise they swap load-mode flags 8 and 4, store the rival
 * loader, compute the price and call the matching abstract notify method. For server-to-server
 * bidding, loadAfterInitS2S stores the token, price and notice URLs, and loadADWhenS2SSuccess
 * later starts the timer and runs the subclass's real load.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import strings.decode.runtime.StringDecryptor;

import android.content.Context;

import androidx.annotation.Keep;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.BiddingEcpmConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 所有需要竞价的ADLoader都extend该父类
 */
@Keep
public abstract class ABIDAdLoader extends AdLoader {

    /**
     * 是否竞价成功
     */
    @Deprecated
    protected boolean isBiddingSuccess;

    /**
     * 赢得竞价对象
     */
    protected AdLoader winEcpmAdLoader;

    /**
     * 竞价失败对象
     */
    protected AdLoader lossAdLoader;

    /**
     * 竞价胜利时上报的价格（分）
     */
    protected int lossAdLoaderEcpmFen;

    /**
     * 竞价成功的对象的ecpm
     */
    protected int winAdLoaderEcpmFen;

    /**
     * Server-to-server bid data, assigned together in loadAfterInitS2S and null before it runs.
     */
    protected Double s2sEcpm;
    protected String s2sToken;
    protected String winNotifyUrl;
    protected String lossNotifyUrl;


    @Keep
    public ABIDAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem config, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, config, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    @Keep
    protected boolean isBiddingModeS2s() {
        return true;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 加载对象
     */
    protected AdLoader compareGroupAdLoader;

    @Override
    @Keep
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);

        // The parent's handling has already run by this point. Outside bidding mode nothing below
        // changes, so the flags, rival loader and price keep their earlier values.
        if (!isBiddingMode()) {
            return;
        }
        // 设置竞价失败
        isBiddingSuccess = false;
        // 添加竞价的下载方式：竞价失败
        addLoadMode(8);
        // 移除竞价的下载方式：竞价成功
        removeLoadMode(4);
        // 赋值赢得竞价对象
        this.winEcpmAdLoader = adLoader;
        // 竞价失败，计算竞价胜利的ecpm
        winAdLoaderEcpmFen = calculateWinEcpmFenWhenLoss(winEcpmAdLoader.getEcpmByProperty());
        // winAdLoaderEcpmFen now holds the winner's ecpm plus the loss offset, in fen. It is
        // assigned before these logs and before biddingLossNotifyServer is called.
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + winEcpmAdLoader.getEcpmByProperty() + StringDecryptor.decrypt("") + winAdLoaderEcpmFen + StringDecryptor.decrypt(""));

        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + winAdLoaderEcpmFen + StringDecryptor.decrypt(""));

        // 通知服务器竞价失败
        biddingLossNotifyServer();

        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + winAdLoaderEcpmFen);

        // 加载失败
        String errorMsg = StringDecryptor.decrypt("");
        // Losing the bid is recorded as a load failure, after the server notification.
        loadFailStat(errorMsg);
    }

    @Override
    @Keep
    protected void biddingECPMWin(AdLoader adLoader) {
        super.biddingECPMWin(adLoader);

        // Same guard as the loss path, which sets flag 8 and clears 4 where this path sets 4 and
        // clears 8.
        if (!isBiddingMode()) {
            return;
        }

        // 设置竞价胜利
        isBiddingSuccess = true;
        // 添加竞价的下载模式，竞价胜利
        addLoadMode(4);
        // 去除竞价的下载模式，竞价失败
        removeLoadMode(8);
        // 赋值竞价失败对象
        this.lossAdLoader = adLoader;
        // 计算竞价胜利时上报的ecpm（分）
        lossAdLoaderEcpmFen = calculateWinEcpmFenWhenWin();
        // lossAdLoaderEcpmFen now holds this loader's own reported price from
        // calculateWinEcpmFenWhenWin, assigned before biddingWinNotifyServer runs.
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + lossAdLoaderEcpmFen + StringDecryptor.decrypt(""));

        // 通知服务器竞价胜利
        biddingWinNotifyServer();

        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + lossAdLoaderEcpmFen);
    }

    /**
     * 竞价失败时，胜出方ecpm加上配置的差价，换算为分后向下取整
     */
    @Keep
    protected int calculateWinEcpmFenWhenLoss(double winEcpm) {
        // Example: winEcpm 12.345 with an offset of 0.1 gives 12.445, times 100 is 1244.5, and
        // RoundingMode.DOWN truncates that to 1244. BigDecimal keeps the sum exact.
        BigDecimal ecpmOffset = BiddingEcpmConfig.getInstance().getLossEcpmOffset();

        return BigDecimal.valueOf(winEcpm)
                .add(ecpmOffset)
                .multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.DOWN)
                .intValue();
    }

    /**
     * 竞价胜利时计算上报价格：自身ecpm减去1~5分的随机值，且不超过失败方ecpm加配置的差价
     *
     * @return 上报价格（分）
     */
    @Keep
    protected int calculateWinEcpmFenWhenWin() {
        BigDecimal ecpmOffset = BiddingEcpmConfig.getInstance().getWinEcpmOffset();
        // An integer from 1 to 5, because Math.random() returns a value in [0, 1).
        double randomGap = Math.floor(Math.random() * 5 + 1);
        // With no losing loader, this loader's own ecpm is used, so the cap becomes its own ecpm
        // plus the win offset.
        double lossEcpm = lossAdLoader != null ? lossAdLoader.getEcpmByProperty() : getEcpmByProperty();
        // The result is the lower of own ecpm minus 0.01 to 0.05 and loser ecpm plus offset, in
        // fen, and intValue drops any fraction. Example: own 10.0, loser 8.0, offset 0.5 gives
        // min(about 9.97, 8.5) = 8.5, reported as 850.
        return BigDecimal.valueOf(Math.min(getEcpmByProperty() - 0.01 * randomGap, lossEcpm + ecpmOffset.doubleValue()))
                .multiply(BigDecimal.valueOf(100)).intValue();
    }

    /**
     * 通知服务器竞败信息
     */
    @Keep
    protected abstract void biddingLossNotifyServer();

    @Keep
    protected abstract void biddingWinNotifyServer();

    /**
     * 当s2s服务返回成功，需要进行加载实际ad
     */
    protected abstract void loadAfterInitNormalOrS2S();

    /**
     * Entry point once the server-to-server price is accepted. The count timer starts before the
     * subclass's real load begins.
     */
    protected void loadADWhenS2SSuccess() {
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt(""));
        startCountTime();
        loadAfterInitNormalOrS2S();
    }

    @Keep
    protected void loadAfterInitS2S(String s2sToken, Double price, String winNoticeUrl, String lossNoticeUrl) {
        // All four values are stored before the price is set and before biddingS2SGetPriceSuccess,
        // so code run from those calls can read them.
        this.s2sToken = s2sToken;
        this.s2sEcpm = price;
        this.winNotifyUrl = winNoticeUrl;
        this.lossNotifyUrl = lossNoticeUrl;
        this.setCurADSourceEcpmPrice(price);
        resetLoadAdTimeOutHandler();
        biddingS2SGetPriceSuccess();
    }
}
