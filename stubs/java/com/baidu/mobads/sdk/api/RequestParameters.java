package com.baidu.mobads.sdk.api;

/**
 * Stand-in (see MobadsSdk): a request's ad size and extras, which only the network's server reads.
 */
public class RequestParameters {

    public static class Builder {

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
