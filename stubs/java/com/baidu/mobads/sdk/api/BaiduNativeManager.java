/*
 * Loads in this stub ignore the request parameters, which the real SDK sends to its server, and
 * never call onNoAd.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see MobadsSdk): loads one native ad per request; a manager made for video loads video ads.
 */
public class BaiduNativeManager {

    private final String codeId;

    private final boolean video;

    public BaiduNativeManager(Context context, String codeId) {
        this(context, codeId, false);
    }

    public BaiduNativeManager(Context context, String codeId, boolean video) {
        this.codeId = codeId;
        this.video = video;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        MobadsSdk.deliver(codeId,
                () -> listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(codeId, video))),
                () -> listener.onNativeFail(MobadsSdk.NO_CODE_ID, MobadsSdk.NO_CODE_ID_MESSAGE));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
