package com.obraren.sceneadsdk.ads;

import java.util.List;

/**
 * The backend's reply to AdConfigRequester's bid request: the bid's token, ecpm and notice URLs, or the code and
 * message of why there is none.
 */
public class PositionConfigResponse {

    public String code;

    public String msg;

    public String token;

    public String ecpm;

    public List<String> winNoticeUrls;

    public List<String> lossNoticeUrls;
}
