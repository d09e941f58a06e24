package com.baidu.mobads.sdk.api;

/**
 * Stand-in (see MobadsSdk): what every ad tells of its bid. The win and loss notices go to the network's server,
 * which the stand-in doesn't have.
 */
abstract class BiddingAd {

    public String getECPMLevel() {
        return MobadsSdk.getEcpmLevel();
    }

    public void biddingSuccess(String ecpmLevel) {
    }

    public void biddingFail(String reason) {
    }
}
