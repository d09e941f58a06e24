/*
 * Holds web page addresses for the SDK. The value is read once, through StringDecryptor, when the
 * interface is first loaded.
 */
package com.obraren.sceneadsdk.adcore.global;

import stringcrypt.core.decode.StringDecryptor;

/**
 * 网页地址常量
 */
public interface IWebConstants {

    interface URL {
        String SIGN_FULI =  StringDecryptor.decrypt("");
    }
}
