/*
 * Maps a numeric product id to a product-group id and fills placeholders in user-facing text.
 * getRewardUnit works out the reward unit once and caches it in sRewardUnit. It prefers the unit
 * from AdCoreEnv params and only then checks the product id. Both replaceRewardUnit overloads go
 * through that cache. replaceAppName caches the app's device-visible name in sAppName in the same
 * way. The product-id fields are public, non-final statics that start as null, so they must be
 * assigned before getMainPrdid runs or it returns null for a matching range.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.device.DeviceAppInfo;

import stringcrypt.core.decode.StringDecryptor;

/**
 * 各个产品特殊处理工具类
 *
 * 仅存放业务侧所需要的公共方法，请不要在里面增加其他逻辑判断，尤其是配合产品id使用
 */
public class ProductUtils {

    /**产品ID*/
    public static String CZWY_PRD_ID;
    public static String QZX_PRD_ID;
    public static String JDD_PRD_ID;
    public static String FINEVIDEO_PRD_ID;
    public static String SDH_PRD_ID;

    /**
     * Both keys are passed to String.replaceAll, so they are matched as regular expressions rather
     * than as literal text.
     */
    public static final String KEY_REWARD_UNIT = StringDecryptor.decrypt("");
    public static final String KEY_APP_NAME = StringDecryptor.decrypt("");

    /**
     * 奖励单位,根据不同产品修改为不同的值
     */
    public static String sRewardUnit;

    /**
     * 获取不同产品的奖励单位
     * @return
     */
    public static String getRewardUnit() {
        // Once cached, the value is returned as is. Later changes to params or prdid are not seen
        // unless sRewardUnit is reset.
        if (!TextUtils.isEmpty(sRewardUnit)) {
            return sRewardUnit;
        }

        String prdid = AdCoreEnv.getPrdid();
        String unit = StringDecryptor.decrypt("");
        String configUnit = "";
        // A configured unit overrides the product-specific default. When params is null,
        // configUnit stays empty and the prdid check decides.
        if (AdCoreEnv.getParams() != null) {
            configUnit = AdCoreEnv.getParams().getRewardUnit();
        }
        if (!TextUtils.isEmpty(configUnit)) {
            unit = configUnit;
        } else if (StringDecryptor.decrypt("").equals(prdid)) {
            unit = StringDecryptor.decrypt("");
        }

        // The default is cached too, so this lookup runs only once until sRewardUnit is cleared.
        sRewardUnit = unit;
        return sRewardUnit;
    }

    /**
     * 根据产品id确定大产品的productid
     */
    public static String getMainPrdid(String prdid) {
        // A null, empty or whitespace-only id skips parsing and is returned unchanged.
        if (!StringUtils.isTrimEmpty(prdid)) {
            try {
                int prdidInt = Integer.parseInt(prdid);
                // Ranges are tested in this order. For example, "14200" gives QZX_PRD_ID, "15050"
                // gives JDD_PRD_ID, "-1" gives CZWY_PRD_ID and "17450" gives SDH_PRD_ID. "16000"
                // matches no range and comes back as "16000".
                if (14000 <= prdidInt && prdidInt <= 14499) {
                    prdid = QZX_PRD_ID;
                } else if (15100 <= prdidInt && prdidInt <= 15999) {
                    prdid = FINEVIDEO_PRD_ID;
                } else if (-1 <= prdidInt && prdidInt <= 1499) {
                    prdid = CZWY_PRD_ID;
                } else if (15000 <= prdidInt && prdidInt <= 15099) {
                    prdid = JDD_PRD_ID;
                } else if (17400 <= prdidInt && prdidInt <= 17499) {
                    prdid = SDH_PRD_ID;
                }
            } catch (Exception e) {
                // A non-numeric id such as "abc" is logged here and then returned unchanged.
                e.printStackTrace();
            }
        }

        return prdid;

    }


    /**
     * 是否是QZX产品
     * @return
     */
    public static boolean isQzx() {
        try {
            // Uses the same 14000–14499 range as the QZX branch of getMainPrdid. A null or
            // non-numeric prdid throws NumberFormatException, which yields false.
            int prdidInt = Integer.valueOf(AdCoreEnv.getPrdid());
            if (14000 <= prdidInt && prdidInt <= 14499) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String sAppName;

    /**
     * 替换sourceStr 里面的应用名占位符为当前app在设备中显示的名称
     * @return 替换完成后的字符串
     */
    public static String replaceAppName(Context context, String sourceStr) {
        // With no context there is no way to look up the name, so the source is returned
        // untouched.
        if (context == null || TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        }

        // The name is looked up once and reused for every later call.
        if (TextUtils.isEmpty(sAppName)) {
            sAppName = DeviceAppInfo.getAppName(context, context.getPackageName());
        }
        return sourceStr.replaceAll(KEY_APP_NAME, sAppName);
    }


    /**
     * 替换对应字符串中的奖励单位占位符为当前环境的奖励单位
     *
     * @param textView
     */
    public static void replaceRewardUnit(TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Only plain String text is rewritten. Styled text such as a Spanned is left as it is.
        if (text instanceof String) {
            String source = (String) text;
            String unit = getRewardUnit();
            textView.setText(source.replaceAll(KEY_REWARD_UNIT, unit));
        }
    }

    /**
     * 替换对应字符串中的奖励单位占位符为当前环境的奖励单位
     *
     * @param source
     */
    public static String replaceRewardUnit(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // An empty source returns before this point, so an empty input never triggers the
        // reward-unit lookup.
        String unit = getRewardUnit();
        return source.replaceAll(KEY_REWARD_UNIT, unit);
    }
}
