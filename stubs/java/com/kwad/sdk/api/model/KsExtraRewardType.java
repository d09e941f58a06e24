package com.kwad.sdk.api.model;

/**
 * Stand-in (see KsAdSDK): marks the kind of an extra reward.
 */
public @interface KsExtraRewardType {
}
