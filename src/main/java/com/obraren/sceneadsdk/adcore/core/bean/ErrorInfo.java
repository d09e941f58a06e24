/*
 * Immutable code and message with no getters, so toString is their only output: code 3 and
 * "timeout" give "3 timeout".
 */
package com.obraren.sceneadsdk.adcore.core.bean;

/**
 * Why an ad failed: the network's code and message.
 */
public class ErrorInfo {

    private final int code;

    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
