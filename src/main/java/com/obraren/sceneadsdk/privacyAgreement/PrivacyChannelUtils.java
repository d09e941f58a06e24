/*
 * Answers channel questions by comparing the name from AdCoreEnv.getChannel() with channel
 * settings in AdCoreEnv.getParams(), reading both afresh on each call. Both OAID checks test the
 * Xiaomi channel first, so that channel wins over the forbidden list and the numeric range.
 */
package com.obraren.sceneadsdk.privacyAgreement;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

import java.util.List;

public class PrivacyChannelUtils {

    /**
     * True only on an exact, case-sensitive match with the configured Xiaomi channel; isXiaomi
     * below computes the same result.
     */
    public static boolean isXiaomiChannel() {
        String channelName = AdCoreEnv.getChannel();
        SceneAdParams adParams = AdCoreEnv.getParams();
        String xiaomiChannel = adParams.getXiaomiChannel();
        return channelName.equals(xiaomiChannel);
    }

    public static class ChannelChecks {
        /**
         * 判断当前渠道是否禁止获取oaid
         */
        public static boolean isOaidForbidden() {
            if (isXiaomiChannel()) {
                return true;
            }
            String channelName = AdCoreEnv.getChannel();
            List<String> forbiddenChannels = AdCoreEnv.getParams().getForbiddenOaidChannels();
            // With no list configured, only the Xiaomi channel counts as forbidden.
            if (forbiddenChannels == null) {
                return false;
            }
            for (String channel : forbiddenChannels) {
                if (channel.equals(channelName)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * 判断当前渠道是否为应用宝或小米
         */
        public static boolean isYingyongbaoOrXiaomi() {
            String channelName = AdCoreEnv.getChannel();
            SceneAdParams adParams = AdCoreEnv.getParams();
            String yingYongBaoChannel = adParams.getYingyongbaoChannel();
            String xiaomiChannel = adParams.getXiaomiChannel();
            return channelName.equals(yingYongBaoChannel) || channelName.equals(xiaomiChannel);
        }

        /**
         * 小米渠道，或渠道号不在61到72之间时返回true
         */
        public static boolean isOaidAllowedByCode() {
            // The 0 default stays when parsing fails, so a name such as "abc" counts as 0 and
            // passes the range test below.
            int channelCode = 0;
            String channelName = AdCoreEnv.getChannel();
            try {
                channelCode = Integer.parseInt(channelName);
            }catch (Exception ignored) {
            }

            if(isXiaomiChannel()) {
                return true;
            }
            // The excluded range is inclusive: codes 61 and 72 return false, while 60 and 73
            // return true.
            return channelCode < 61 || channelCode > 72;
        }

        /**
         * 判断当前渠道是否为小米
         */
        public static boolean isXiaomi() {
            String channelName = AdCoreEnv.getChannel();
            SceneAdParams adParams = AdCoreEnv.getParams();
            String xiaomiChannel = adParams.getXiaomiChannel();
            return channelName.equals(xiaomiChannel);
        }
    }
}
