package com.obraren.sceneadsdk.adcore.core;

import java.util.List;

/**
 * What the host app sets when it starts the SDK.
 */
public class SceneAdParams {

    private boolean debug;

    private String prdid;

    private String channel;

    private String xiaomiChannel;

    private String yingyongbaoChannel;

    private List<String> forbiddenOaidChannels;

    private String rewardUnit;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getPrdid() {
        return prdid;
    }

    public void setPrdid(String prdid) {
        this.prdid = prdid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getXiaomiChannel() {
        return xiaomiChannel;
    }

    public void setXiaomiChannel(String xiaomiChannel) {
        this.xiaomiChannel = xiaomiChannel;
    }

    public String getYingyongbaoChannel() {
        return yingyongbaoChannel;
    }

    public void setYingyongbaoChannel(String yingyongbaoChannel) {
        this.yingyongbaoChannel = yingyongbaoChannel;
    }

    public List<String> getForbiddenOaidChannels() {
        return forbiddenOaidChannels;
    }

    public void setForbiddenOaidChannels(List<String> forbiddenOaidChannels) {
        this.forbiddenOaidChannels = forbiddenOaidChannels;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }
}
