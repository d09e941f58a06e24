package com.obraren.sceneadsdk.adcore.web;

/**
 * The web page of web type 1, opened by the same routes as CommonWebViewActivity.
 */
public class CommonWebViewStyle1Activity extends CommonWebViewActivity {
}
