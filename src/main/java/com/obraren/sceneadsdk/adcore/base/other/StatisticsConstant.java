/*
 * Holds string keys for statistics reporting, produced by StringDecryptor when the class loads.
 * Most screens get a Page, Module and Activity triple.
 */
package com.obraren.sceneadsdk.adcore.base.other;

import runtime.text.decode.StringDecryptor;

public class StatisticsConstant {

    private static final String logTag = StringDecryptor.decrypt("");

    /**
     * Page, Module and Activity keys for LockerScreen.
     */
    public static final String LockerScreen_Page               = StringDecryptor.decrypt("");
    public static final String LockerScreen_Module             = StringDecryptor.decrypt("");
    public static final String LockerScreen_Activity           = StringDecryptor.decrypt("");

    /**
     * Same triple for LockerScreen_FullAd.
     */
    public static final String LockerScreen_FullAd_Page        = StringDecryptor.decrypt("");
    public static final String LockerScreen_FullAd_Module      = StringDecryptor.decrypt("");
    public static final String LockerScreen_FullAd_Activity    = StringDecryptor.decrypt("");

    /**
     * Same triple for OutsideAdTablePlaqueActivity.
     */
    public static final String OutsideAdTablePlaqueActivity_Page        = StringDecryptor.decrypt("");
    public static final String OutsideAdTablePlaqueActivity_Module      = StringDecryptor.decrypt("");
    public static final String OutsideAdTablePlaqueActivity_Activity    = StringDecryptor.decrypt("");

    /**
     * Only the Activity key is defined for BqGameRewardDialog and for the common functions guide.
     */
    public static final String BqGameRewardDialog_Activity     = StringDecryptor.decrypt("");

    public static final String COMMON_FUNCTIONS_GUIDE_ACTIVITY = StringDecryptor.decrypt("");

}
