/*
 * Singleton that turns ad events (show, click, download, install, video, pre-download) into one
 * flat JSON event and passes it to the statistics backend returned by ThirdPartyFactory. Each
 * public event method picks a DIS_TYPE constant and goes through sendStatWithExtra, which gathers
 * the position, page, supplier, index, style and source ids, caller extras, city and the positive
 * show and click counts. uploadStat then picks the event name from the type, lifts the nested
 * URL-parameter object to the top level, and uploads. Error reports take a separate path through
 * AdStatRequest with Volley callbacks.
 */
package com.obraren.sceneadsdk.statistics.net;

import encoded.strings.util.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.pair.TaggedStringPair;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 广告统计控制类
 */

public class AdStatisticController {

    // 广告渠道类型常量
    private static final int DIS_TYPE_SHOW = 0;
    /**
     * These values choose the event name in uploadStat and are also written as the raw
     * channel-type field.
     */
    private static final int DIS_TYPE_CLICK = 1;
    private static final int DIS_TYPE_LAUNCH = 2;
    private static final int DIS_TYPE_VIDEO = 3;

    private static final int DIS_TYPE_DOWN_LOAD = 4;
    private static final int DIS_TYPE_PREDOWN_LOAD = 5;

    // 实例模式
    private static volatile AdStatisticController INSTANCE;

    // 构造函数参数
    private Context context;

    // 请求对象
    private AdStatRequest statRequest;

    // 私有
    private AdStatisticController(Context context) {
        // The application context is kept so the long-lived singleton does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        statRequest = new AdStatRequest(context.getApplicationContext());
    }

    private static void logVolleyError(VolleyError pVolleyError) {
        LogUtils.loge(null, StringDecryptor.decrypt("") + pVolleyError.getMessage());
    }

    /***
     * 发送统计数据
     * @param scene    点位id
     * @param pagePath 页面路径
     * @param type     广告供应商
     * @param pos      广告位置
     * @param disType  渠道类型
     * @param extras   备用字段
     **/
    private void sendStat(String scene, String pagePath, String type, int pos, int disType, TaggedStringPair pairRequest,
                          Map<String, Object> extras) {
        sendStatWithExtra(scene, pagePath, type, pos, disType, pairRequest, extras, null);
    }

    /**
     * Builds the event JSON and always ends in uploadStat, even after a JSONException part way
     * through, in which case the fields added so far are still sent.
     */
    private void sendStatWithExtra(String scene, String pagePath, String type, int pos, int disType, TaggedStringPair pairRequest,
                                   Map<String, Object> extras, Map<String, Object> extraUrlParam) {
        JSONObject json = new JSONObject();

        // 广告点位id
        int ad_path_id = -1;
        try {
            // A non-numeric or null scene leaves -1: "123" becomes 123, and "abc" becomes -1.
            ad_path_id = Integer.parseInt(scene);
        } catch (Exception ignored) {
        }
        try {
            // 广告点位id
            String ad_position_id = StringDecryptor.decrypt("");
            json.put(ad_position_id, ad_path_id);
            // 广告页面id
            String ad_page_path = StringDecryptor.decrypt("");
            json.put(ad_page_path, pagePath);
            // 广告渠道
            String ad_dis_type = StringDecryptor.decrypt("");
            json.put(ad_dis_type, disType);
            // 广告供应商
            String ad_type = StringDecryptor.decrypt("");
            json.put(ad_type, type);
            //广告位置
            String ad_pos = StringDecryptor.decrypt("");
            // Zero or a negative position is sent as "", and 3 is sent as "3".
            json.put(ad_pos, pos > 0 ? String.valueOf(pos) : "");

            // 根据页面路径选择渠道值
            String channel_key = StringDecryptor.decrypt("");
            boolean isSrcSubChannel = TextUtils.equals(pagePath, StringDecryptor.decrypt(""));
            String channel = isSrcSubChannel ? "" : "";
            String channel_name = StringDecryptor.decrypt(channel);
            json.put(channel_key, channel_name);

            // Only the show and click paths pass a TaggedStringPair, so only they carry style and
            // source ids.
            if (pairRequest != null) {
                // 广告样式id
                String ad_style_id = StringDecryptor.decrypt("");
                json.put(ad_style_id, pairRequest.getKey());
            }
            if (pairRequest != null) {
                // 广告类型
                String ad_source_type = StringDecryptor.decrypt("");
                json.put(ad_source_type, pairRequest.getTag());
            }
            // Extras are put after the fixed fields, so an extra with the same key overwrites a
            // fixed field. put rejects NaN and infinite doubles with a JSONException, which skips
            // every field after it.
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // A caller-supplied map is used directly, so the city entry below is added into the
            // caller's own map.
            if (extraUrlParam == null) {
                extraUrlParam = new HashMap<>();
            }
            // 城市
            String corr = StringDecryptor.decrypt("");
            String city = ServiceLocator.getService(ISdkConfigService.class).getCity();
            extraUrlParam.put(corr, city);
            // JSONObject(Map) copies the entries at this point, so later changes to the map are
            // not seen.
            JSONObject extraUrlParamObject = new JSONObject(extraUrlParam);
            json.put(StringDecryptor.decrypt(""), extraUrlParamObject);

            // 广告展示与点击次数
            ISdkConfigService service = ServiceLocator.getService(ISdkConfigService.class);
            int adShowTimes = service.getAdShowTimes(context);
            // Counts are added only when positive, so zero counts leave the fields absent.
            if (adShowTimes > 0) {
                json.put(StringDecryptor.decrypt(""), adShowTimes);
            }

            int adClickTimes = service.getAdClickTimes(context);
            if (adClickTimes > 0) {
                json.put(StringDecryptor.decrypt(""), adClickTimes);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called outside the try block, so a partly built event is still uploaded.
        uploadStat(json, disType);
    }

    /***
     * 日志打印
     * @param json 请求json格式
     **/
    private static void logDebug(JSONObject json) {
        // 打印请求日志
        String content = StringDecryptor.decrypt("");
        LogUtils.logd(null, content);
    }

    /***
     * 广告上报统计
     * @param type 统计类型
     * @param json 请求json
     **/
    private void uploadStat(@NonNull JSONObject json, int type) {
        // The default label sits before the pre-download case, but order in a switch does not
        // change matching. Any unlisted type leaves eventName null, and the event is dropped
        // below.
        String eventName = null;
        switch (type) {
            case DIS_TYPE_SHOW:
                eventName = StringDecryptor.decrypt("");
                break;
            case DIS_TYPE_CLICK:
                eventName = StringDecryptor.decrypt("");
                break;
            case DIS_TYPE_LAUNCH:
                eventName = StringDecryptor.decrypt("");
                break;
            case DIS_TYPE_VIDEO:
                eventName = StringDecryptor.decrypt("");
                break;
            case DIS_TYPE_DOWN_LOAD:
                eventName = StringDecryptor.decrypt("");
                break;
            default:
                break;
            case DIS_TYPE_PREDOWN_LOAD:
                eventName = StringDecryptor.decrypt("");
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JSONObject jsonExtras = json.optJSONObject(StringDecryptor.decrypt(""));
        if (jsonExtras != null) {
            // The nested object is removed and its keys are copied to the top level. For example,
            // nested {a:1} becomes top-level a:1, overwriting an existing top-level a.
            json.remove(StringDecryptor.decrypt(""));
            try {
                Iterator<String> iterator = jsonExtras.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, jsonExtras.opt(key));
                }
            } catch (JSONException pE) {
                pE.printStackTrace();
            }
        }
        ThirdPartyFactory.getStatistics().execUpload(context, eventName, json);
    }

    /**
     * Double-checked locking on a volatile field builds one instance. Only the context from the
     * first call is ever used.
     */
    public static AdStatisticController getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AdStatisticController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdStatisticController(context);
                }
            }
        }
        return INSTANCE;
    }

    /***
     * 点击跳转广告上报
     * @param pagePath 广告页面路径
     * @param type     广告供应商
     * @param pairRequest  包含广告点位id、广告样式id和广告类型
     * @param extras   其他参数
     **/
    public void adClicked(TaggedStringPair pairRequest, String pagePath, String type,
                          int pos, Map<String, Object> extras) {
        // pairRequest must be non-null, since its position id is read here.
        sendStat(pairRequest.getPositionId(), pagePath, type, pos, DIS_TYPE_CLICK, pairRequest, extras);
    }

    /***
     * 广告下载上报
     * @param adScene    广告点位id
     * @param pagePath 广告页面路径
     * @param type     广告供应商
     * @param extras   其他参数
     **/
    public void adDownload(String adScene, String pagePath, String type,
                           int pos, Map<String, Object> extras) {
        sendStat(adScene, pagePath, type, pos, DIS_TYPE_DOWN_LOAD, null, extras);
    }

    /***
     * 广告错误上报
     * @param errorCode 广告错误码
     * @param pagePath  广告页面路径
     * @param type      广告供应商
     * @param adScene   广告点位id
     **/
    public void adErrorStat(int errorCode, String pagePath, String type, String adScene, String pos) {
        // The success callback only writes a debug log, and the failure callback logs the Volley
        // error message.
        statRequest.uploadStat(errorCode, pagePath, type, adScene, pos,
                json -> logDebug(json),
                volleyError -> logVolleyError(volleyError));
    }

    /***
     * 广告安装上报
     * @param adScene    广告点位id
     * @param pagePath 广告页面路径
     * @param type     广告供应商
     * @param extras   其他参数
     **/
    public void adInstall(String adScene, String pagePath, String type,
                          int pos, Map<String, Object> extras) {
        sendStat(adScene, pagePath, type, pos, DIS_TYPE_LAUNCH, null, extras);
    }

    /***
     * 广告试玩下载上报
     * @param adScene  广告点位id
     * @param adType   广告类型
     * @param pos      广告位置
     * @param extras   其他参数
     **/
    public void adPreDownload(String adScene, String adType,
                              int pos, Map<String, Object> extras) {
        // Pre-download events always carry the same fixed page path instead of one chosen by the
        // caller.
        sendStat(adScene, StringDecryptor.decrypt(""), adType, pos, DIS_TYPE_PREDOWN_LOAD, null, extras);
    }

    /**
     * 广告显示上报
     *
     * @param pagePath 广告页面路径
     * @param type     广告供应商
     * @param pairRequest  包含广告点位id、广告样式id和广告类型
     * @param extras   其他参数
     **/
    public void adShowed(TaggedStringPair pairRequest, String pagePath, String type, int pos, Map<String, Object> extras) {
        sendStat(pairRequest.getPositionId(), pagePath, type, pos, DIS_TYPE_SHOW, pairRequest, extras);
    }

    /**
     * 广告视频点位上报
     *
     * @param adScene    广告点位id
     * @param pagePath 广告页面路径
     * @param type     广告供应商
     * @param extras   其他参数
     **/
    public void adVideo(String adScene, String pagePath, String type,
                        int pos, Map<String, Object> extras) {
        sendStat(adScene, pagePath, type, pos, DIS_TYPE_VIDEO, null, extras);
    }

    /**
     * Same as the click overload above, plus extraUrlParam, whose entries end up as top-level
     * fields of the event.
     */
    public void adClicked(TaggedStringPair pairRequest, String pagePath, String type,
                          int pos, Map<String, Object> extras, Map<String, Object> extraUrlParam) {
        sendStatWithExtra(pairRequest.getPositionId(), pagePath, type, pos, DIS_TYPE_CLICK, pairRequest, extras, extraUrlParam);
    }

    /**
     * Show event with extra URL parameters, which uploadStat flattens into top-level fields like
     * those of the click overload.
     */
    public void adShowed(TaggedStringPair pairRequest, String pagePath, String type, int pos, Map<String, Object> extras, Map<String, Object> extraUrlParam) {
        sendStatWithExtra(pairRequest.getPositionId(), pagePath, type, pos, DIS_TYPE_SHOW, pairRequest, extras, extraUrlParam);
    }
}
