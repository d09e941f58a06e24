/*
 * Lists the ad networks, each of which can answer with a BuildConfig class name, a target version
 * code and a target name. No constant overrides these methods, so every network answers null, 0
 * and null alike.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

/**
 * The ad networks whose SDK version AdReflectVersionUtils can check. No network's BuildConfig class or minimum
 * version is known in this build, so none names a class and nothing is checked.
 */
public enum AdVersion {
    CSJ, GDT, KuaiShou, MOBVISTA, AdTalk, BAIDU, HongYi, OneWay, Plb, Sigmob, TongWan, Tuia, TuiaFox, Vloveplay,
    WangMai, YiXuan, MUSTANG, CSJMediation, TopOn, Bingomobi, Inmobi, MobTech, Qiooh, OPPO, VIVO;

    public String getBuildConfigName() {
        return null;
    }

    public int getTargetCode() {
        return 0;
    }

    public String getTargetName() {
        return null;
    }
}
