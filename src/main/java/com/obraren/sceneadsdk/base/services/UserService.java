/*
 * Implements the coin calls as POSTs to the backend's "user" service. Every call goes through
 * request(), which sends this install's id with the coin amount, timer and slot key. It parses the
 * JSON reply into a UserInfoBean with fastjson and posts it on EventBus before calling the
 * callback. A failure is logged, posted under the action's fail code when it has one, and handed
 * to the callback.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.obraren.sceneadsdk.base.common.account.AccountEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The SDK's user service: asks the backend for this app install's coins, named by an id kept in its preferences.
 */
public class UserService extends BaseRequest implements IUserService {

    private static final String TAG = "UserService";

    private final String userId;

    public UserService(Context context) {
        super(context);
        // The id is made once per install: the first construction stores a random UUID, and later
        // constructions read it back, so every request from this install carries the same userId.
        PreferenceHelper preferences = new PreferenceHelper(context, "scene_ad_user");
        String id = preferences.getString("userId");
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.putString("userId", id);
        }
        userId = id;
    }

    @Override
    protected String getRequestPath() {
        // Together with BaseRequest.getUrl this yields URLs such as host/user/add-coin.
        return "user";
    }

    @Override
    public void getUserInfoFromNet(NetCallback<UserInfoBean> callback) {
        // Sends zero coins and timer and a null slot key, posts code 2 on success, and has no fail
        // code, so a failed info call posts no event.
        request("info", 0, 0, null, 2, null, callback);
    }

    @Override
    public void addCoin(int coin, int timer, String slotKey, NetCallback<UserInfoBean> callback) {
        request("add-coin", coin, timer, slotKey, 12, 13, callback);
    }

    @Override
    public void subtractCoin(int coin, int timer, String slotKey) {
        request("subtract-coin", coin, timer, slotKey, 22, 23, null);
    }

    /**
     * successWhat and failWhat are AccountEvent codes; failWhat is boxed so that null means post
     * nothing on failure.
     */
    private void request(String action, int coin, int timer, String slotKey, int successWhat, Integer failWhat,
                         NetCallback<UserInfoBean> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("coin", coin);
            body.put("timer", timer);
            // org.json's put with a null value removes the key, so an info request carries no
            // slotKey field at all.
            body.put("slotKey", slotKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequestBuilder.newBuilder(context)
                .url(getUrl(action))
                .json(body)
                .method(Request.Method.POST)
                .success(response -> {
                    // Fields missing from the reply stay 0 in the bean.
                    UserInfoBean userInfo = JSON.parseObject(response.toString(), UserInfoBean.class);
                    // Posted before the callback runs, so subscribers that run on the posting
                    // thread see the event first.
                    EventBus.getDefault().post(new AccountEvent(successWhat, userInfo));
                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }
                })
                .fail(error -> {
                    LogUtils.logw(TAG, action + " failed: " + error.getMessage());
                    if (failWhat != null) {
                        // The payload here is the error message, a String rather than a
                        // UserInfoBean, so subscribers must check the code before casting.
                        EventBus.getDefault().post(new AccountEvent(failWhat, error.getMessage()));
                    }
                    if (callback != null) {
                        callback.onFail(error.getMessage());
                    }
                })
                .build()
                .request();
    }
}
