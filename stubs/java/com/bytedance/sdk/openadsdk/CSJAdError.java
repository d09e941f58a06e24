/*
 * Here it reports only an empty code id, where the real SDK also reports timeouts and server
 * errors.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in (see TTAdSdk): why a splash failed.
 */
public class CSJAdError {

    private final int code;

    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
