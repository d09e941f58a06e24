/*
 * Base for Baidu loaders that take part in ECPM bidding. It keeps the last parsed ECPM in a
 * private field that starts at the Double.MIN_VALUE sentinel, meaning not parsed yet.
 * parseEcpmPrice writes that field and describeEcpmStatus later reads it to pick a status string,
 * so parsing must happen before the status is asked for if it is to reflect the loaded ad. It also
 * sends show failures to the richer IAdListener2 callback when the listener supports it.
 */
package com.obraren.sceneadsdk.baiducore.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import text.codec.util.StringDecryptor;

/**
 * 拥有竞价能力的第三方广告源Base类
 */
abstract class BaiduBaseLoader extends AdLoader {

    /**
     * 存储广告ecpm价格
     */
    private double ecpmPrice = Double.MIN_VALUE;

    public BaiduBaseLoader(Context mContext, AdSource mAdSource, PositionConfigBean.PositionConfigItem strategyItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(mContext, mAdSource, strategyItem, adListener, params, sceneAdId);
    }

    /**
     * Every subclass reports ECPM support unless it overrides this.
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * 解析ecpm字符串，结果除以100；为空返回-1，解析失败返回-2
     *
     * @param ecpmLevel ecpm字符串
     * @return 解析之后的ecpm价格
     */
    final double parseEcpmPrice(@Nullable String ecpmLevel) {
        // The -1 sentinel is stored in the field as well as returned, so describeEcpmStatus can
        // tell a missing level apart from an unparsed one.
        if (ecpmLevel == null || ecpmLevel.isEmpty()) {
            this.ecpmPrice = -1d;
            return -1d;
        }

        try {
            // The raw level is scaled down by 100, for example "250" becomes 250.0 and then 2.5.
            this.ecpmPrice = Double.parseDouble(ecpmLevel);
            this.ecpmPrice = this.ecpmPrice / 100;
        } catch (Exception e) {
            // A non-numeric level such as "abc" throws NumberFormatException and is stored as -2.
            // describeEcpmStatus has no branch for -2, so it falls into the same final branch as a
            // real price.
            this.ecpmPrice = -2d;
        }

        return this.ecpmPrice;
    }

    /**
     * 描述ecpm状态字符串
     */
    final String describeEcpmStatus() {
        String status;
        // Exact == comparisons hold here because the sentinels are assigned as literals, not
        // computed.
        if (ecpmPrice == -1d) {
            status = StringDecryptor.decrypt("AAUJ");
        } else if (ecpmPrice == Double.MIN_VALUE) {
            // When no price was parsed, the status depends on whether this source bids.
            if (isBidSource()) {
                status = StringDecryptor.decrypt("AwUI");
            } else {
                status = StringDecryptor.decrypt("CwUI");
            }
        } else {
            status = StringDecryptor.decrypt("AAUL");
        }
        return status;
    }

    final boolean isBidSource() {
        // property and PROPERTY_BIDDING come from AdLoader.
        return property == PROPERTY_BIDDING;
    }

    /**
     * A null listener gets nothing. An IAdListener2 receives the code and message in an ErrorInfo,
     * while a plain IAdListener only gets the no-argument callback and the details are lost.
     */
    protected void notifyShowFailed(int code, String msg) {
        if (adListener != null) {
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(new ErrorInfo(code, msg));
            } else {
                adListener.onAdShowFailed();
            }
        }
    }
}
