package com.kwad.sdk.core.response.model;

import java.util.List;

/**
 * Stand-in (see com.kwad.sdk.api.KsAdSDK): the ads of a reply.
 */
public class AdTemplate {

    public List<AdInfo> adInfoList;
}
