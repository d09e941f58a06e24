package com.kwad.sdk.core.response.model;

/**
 * Stand-in (see com.kwad.sdk.api.KsAdSDK): what an ad tells of its advertiser.
 */
public class AdInfo {

    public AdBaseInfo adBaseInfo;

    public static class AdBaseInfo {

        public String appName;

        public String corporationName;

        public String appPackageName;

        public String productName;

        public String adDescription;
    }
}
