/*
 * Turns one ad position's configuration into the loader groups used for a single request.
 * createLoaderStratifyGroup builds a loader for each bid config and each ordinary config through
 * buildLoader, which uses createLoader's custom, component and fallback tiers. It drops loaders
 * that ShowLimitChecker filters, that lack preload support in preload mode, or that are priced
 * out. Bid loaders go into one best group, and the others go into priority groups linked in config
 * order. The preLoad flag picks the preload or normal group classes for the whole call, and the
 * result is the best group with the priority chain attached, or the chain alone. A random sequence
 * id and the first matching prime id are shared by chosen loaders in both groups, and they reach
 * bid loaders only after the priority loop ends.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import strings.crypt.util.StringDecryptor;

import android.content.Context;

import com.obraren.sceneadsdk.CustomLoaderFactory;
import com.obraren.sceneadsdk.ErrorReporter;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.FallbackAdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.base.common.pair.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.SessionUtil;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * AdLoader工厂
 * <p>
 * 一个仓库可能对应一条loader链
 */
public class AdLoaderFactory {

    /**
     * 创建加载器
     *
     * @param sessionId            会话id
     * @param context              上下文
     * @param item                 仓库源配置
     * @param listener             广告监听器
     * @param params               广告位参数
     * @param sceneAdRequest       sceneAdRequest
     * @param requestConfigTimeCost 请求配置耗时
     * @param position             广告位ID
     * @param adWorker             广告请求工作类
     * @param cacheExpireTime      缓存有效期
     * @return AdLoader
     */
    private static AdLoader buildLoader(String sessionId,
                                        Context context,
                                        PositionConfigItem item,
                                        IAdListener2 listener,
                                        AdWorkerParams params,
                                        TaggedStringPair sceneAdRequest,
                                        long requestConfigTimeCost,
                                        String position, AdWorker adWorker,
                                        int cacheExpireTime) {
        // The platform name selects the source from SourceManager; a null source stops the build
        // before createLoader is ever tried.
        String adPlatform = item.getAdPlatform();
        AdSource adSource = SourceManager.getInstance().getAdSource(adPlatform);
        if (adSource == null) {
            // 广告源获取失败才会是null
            LogUtils.loge(null, StringDecryptor.decrypt("") + adPlatform);
            // A FallbackAdLoader is built only so its statistics bean can carry the 501 report;
            // the method still returns null, so callers never receive this loader.
            FallbackAdSource fallbackAdSource = new FallbackAdSource(adPlatform);
            AdLoader fallbackAdLoader = new FallbackAdLoader(context, fallbackAdSource, item, listener, params, position);
            ErrorReporter.report(fallbackAdLoader.getStatisticsAdBean(), 501, StringDecryptor.decrypt(""));
            return null;
        } else {
            // The request fields, including the statistics bean's session id, are set before the
            // fallback check below, so a 502 report already carries the session id.
            AdLoader loader = AdLoaderFactory.createLoader(context, adSource, item, listener, params, position);
            loader.setSceneAdRequest(sceneAdRequest);
            loader.setRequestConfigTimeCost(requestConfigTimeCost);
            loader.setTargetWorker(adWorker, sessionId);
            loader.setSessionId(sessionId);
            loader.setCacheExpireTime(cacheExpireTime);
            loader.getStatisticsAdBean().setSessionId(sessionId);
            // A FallbackAdLoader here means neither the custom factory nor the component factory
            // handled the source; it is reported with 502 and discarded, so non-null results are
            // never FallbackAdLoader instances.
            if (loader instanceof FallbackAdLoader) {
                ErrorReporter.report(loader.getStatisticsAdBean(), 502, StringDecryptor.decrypt(""));
                return null;
            }
            return loader;
        }
    }

    /**
     * Copies the prime id and sequence id chosen during the priority loop onto bid loaders,
     * walking the bid group's linked list from its head via getNextLoader. Within one
     * createLoaderStratifyGroup call only the group for the current mode is ever created, so at
     * most one of the two groups is non-null. Matching uses the source's type rather than the
     * item's platform, and loaders without a source are skipped. If no priority loader matched,
     * the id passed in is null and is written as null.
     */
    private static void setCsjTargetIds(BestGroup bestNormalGroup, BestGroup bestPreLoadGroup,
                                        String targetCSJPrimeId, int randomCsjSeqId, String position) {
        LogUtils.logd(null, StringDecryptor.decrypt("") + position + StringDecryptor.decrypt("") + randomCsjSeqId + StringDecryptor.decrypt("") + targetCSJPrimeId);
        AdLoader loader = null;
        if (bestNormalGroup != null) {
            loader = bestNormalGroup.head;
        } else if (bestPreLoadGroup != null) {
            loader = bestPreLoadGroup.head;
        }
        for (; null != loader; loader = loader.getNextLoader()) {
            String sourceType = loader.getSource() != null ? loader.getSource().getSourceType() : null;
            if (StringDecryptor.decrypt("").equals(sourceType)) {
                loader.targetCSJPrimeId = targetCSJPrimeId;
                loader.randomCsjSeqId = randomCsjSeqId;
            }
        }
    }

    /**
     * 创建加载器
     * <p>
     * 1.优先使用CustomLoaderFactory创建的加载器
     * 2.在使用本SDK实现的广告源工厂创建加载器
     * 3.尝试使用通用加载器
     *
     * @param context        上下文
     * @param adSource       广告源
     * @param positionConfig 仓库配置
     * @param listener       广告回调
     * @param params         广告参数
     * @param position       广告位id
     */
    public static AdLoader createLoader(Context context,
                                        AdSource adSource,
                                        PositionConfigItem positionConfig,
                                        IAdListener listener,
                                        AdWorkerParams params,
                                        String position) {
        // Returns the first non-null loader from the custom factory, then from the component
        // factory, so a custom factory takes precedence for any source. The result is never null
        // because the last step always constructs a FallbackAdLoader, which buildLoader treats as
        // a failure.
        AdLoader adLoader;

        adLoader = CustomLoaderFactory.create(context, adSource, positionConfig, listener, params, position);

        if (adLoader != null) {
            return adLoader;
        }

        adLoader = AdComponentLoaderFactory.createLoader(context, adSource, positionConfig, listener, params, position);
        if (adLoader != null) {
            return adLoader;
        }

        // 默认生成FallbackLoader
        return new FallbackAdLoader(context, adSource, positionConfig, listener, params, position);
    }

    /**
     * 创建并拼装加载器组
     * <p>
     * 根据业务传入的preLoad参数，选择预加载分组或普通分组；
     * 存在竞价分组时返回竞价分组并挂上优先级分组链，否则返回优先级分组链
     *
     * @param request loader请求类
     * @return LoaderGroup 能进行加载的loader分组
     */
    public static LoaderGroup createLoaderStratifyGroup(LoaderRequest request) {
        // Position, listener and params come from the AdWorker rather than from the request, so
        // request.adWorker must be set; positionConfig and both of its config lists must also be
        // non-null, since they are read and iterated without checks.
        String sessionId = request.sessionId;
        boolean preLoad = request.preLoad;
        Context context = request.context;
        PositionConfigBean positionConfig = request.positionConfig;
        AdWorker adWorker = request.adWorker;
        String position = adWorker.getPosition();
        IAdListener2 adListener = adWorker.getADListener();
        AdWorkerParams params = adWorker.getParams();
        TaggedStringPair sceneAdRequest = request.sceneAdRequest;
        long requestConfigTimeCost = request.requestConfigTimeCost;

        // One sequence id is made per call and shared by every loader that later receives a prime
        // id, in the priority groups and the bid group alike.
        int randomCsjSeqId = SessionUtil.generate();
        LogUtils.logd(null, StringDecryptor.decrypt("") + position + StringDecryptor.decrypt("") + randomCsjSeqId);

        int positionType = positionConfig.getAdPositionType();
        // Wait and cache limits come from the position type and apply to every group and loader
        // built in this call.
        GlobalConfigBean.GlobalConfigItem globalConfigItem = GlobalConfigManager.getInstance().getGlobalConfigItem(positionType);
        int cacheExpireTime = globalConfigItem.cacheExpireTime;
        int maxWaitTime = globalConfigItem.maxWaitTime;

        ArrayList<PositionConfigItem> bidConfigs = positionConfig.getBidConfigs();
        ArrayList<PositionConfigItem> configs = positionConfig.getAdConfig();
        BestGroup bestNormalGroup = null;
        PreloadBestGroup bestPreLoadGroup = null;

        // Bid pass: each bid config that yields a loader, passes the three show limits and
        // supports eCPM calculation ends up in a single best group; loaders that cannot calculate
        // eCPM are dropped without any report.
        for (PositionConfigItem item : bidConfigs) {
            AdLoader loader = buildLoader(sessionId, context, item, adListener, params, sceneAdRequest, requestConfigTimeCost, position, adWorker, cacheExpireTime);
            if (loader == null) {
                String platform = item.getAdPlatform();
                LogUtils.loge(null, StringDecryptor.decrypt("") + platform);
                LogUtils.loge(null, platform + StringDecryptor.decrypt(""));
                continue;
            }
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), item.getAdId());
            // Checks run in the order total, position, platform. The first limit exceeded tags the
            // statistics bean with reason 1, 2 or 3 and skips the item; the checker holds no
            // state, so a new instance per item changes nothing.
            ShowLimitChecker showLimitChecker = new ShowLimitChecker();
            // 广告展示限制条件判断
            if (showLimitChecker.isExceedTotalLimit(item)) {
                // 总限制数
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 1);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            } else if (showLimitChecker.isExceedPositionLimit(item)) {
                // 位置限制
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 2);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            } else if (showLimitChecker.isExceedPlatformLimit(item)) {
                // 平台限制
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 3);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            }
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

            // setLimitConfig runs for every loader that passes the limits, including one dropped
            // just below for lacking eCPM support.
            loader.setLimitConfig(positionConfig);
            if (loader.isSupportCalculateECPM()) {
                LoaderBuilder builder = new LoaderBuilder();
                builder.setAdWorker(adWorker);
                // The bid group always uses priority 0, unlike priority groups, which take each
                // item's priority.
                builder.setPriority(0);
                builder.setPosition(position);
                builder.setListener(adListener);
                builder.setContext(context);
                builder.setParams(params);
                builder.setStgId(positionConfig.getStgId());
                builder.setPositionType(positionType);
                builder.setSessionId(sessionId);
                // In preload mode a loader without preload support is reported with 508 and
                // skipped, so a preload group never holds such a loader.
                if (preLoad) {
                    if (!loader.isSupportPreLoad()) {
                        ErrorReporter.report(loader.getStatisticsAdBean(), 508, StringDecryptor.decrypt(""));
                        LogUtils.loge(null, StringDecryptor.decrypt("") + item.getAdPlatform());
                        continue;
                    }
                    // The group is created lazily on the first accepted loader, so it stays null
                    // when no bid loader qualifies, and that null decides what the method returns.
                    if (bestPreLoadGroup == null) {
                        bestPreLoadGroup = new PreloadBestGroup(builder);
                        bestPreLoadGroup.setMaxWaitTime(maxWaitTime);
                    }
                    bestPreLoadGroup.addLoader(loader);
                    // Stores the group's waiting time as read at the moment this loader is added.
                    loader.getStatisticsAdBean().setStratifyBestWaiting(bestPreLoadGroup.getWaitingTime());
                } else {
                    if (bestNormalGroup == null) {
                        bestNormalGroup = new BestGroup(builder);
                        bestNormalGroup.setMaxWaitTime(maxWaitTime);
                    }
                    bestNormalGroup.addLoader(loader);
                    loader.getStatisticsAdBean().setStratifyBestWaiting(bestNormalGroup.getWaitingTime());
                }
            }
        }

        // headGroup is the first priority group, and currentGroup is the tail that new groups are
        // appended to.
        PriorityGroup headGroup = null;
        PriorityGroup currentGroup = null;

        // groupPriority holds the priority of the group being filled and starts at -1, so an item
        // with any other priority opens the first group. Only consecutive items with equal
        // priority share a group: priorities 1, 1, 2, 1 give three groups, [1, 1], [2] and [1].
        int groupPriority = -1;
        String targetCsjPrimeId = null;
        for (PositionConfigItem item : configs) {
            // 高价源填充模式下，低价源不发起请求
            Double thirdEcpm = item.getThirdEcpm();
            // In high-eCPM fill mode, an item priced at or below the worker's lowest eCPM is
            // skipped before any loader is built, so it produces no report. With a lowest of 50.0,
            // items at 40.0 or 50.0 are skipped and one at 60.0 is kept; a null on either side
            // keeps the item.
            if (adWorker.isFillHighEcpmMode()
                    && adWorker.getLowestEcmp() != null
                    && thirdEcpm != null
                    && adWorker.getLowestEcmp() >= thirdEcpm) {
                continue;
            }

            AdLoader loader = buildLoader(sessionId, context, item, adListener, params, sceneAdRequest, requestConfigTimeCost, position, adWorker, cacheExpireTime);
            if (loader == null) {
                LogUtils.loge(null, StringDecryptor.decrypt("") + item.getAdPlatform());
                continue;
            }

            // Unlike the bid pass, the preload check here runs before the show-limit checks, so an
            // unsupported loader is reported with 508 even when a limit would also have filtered
            // it.
            if (preLoad && !loader.isSupportPreLoad()) {
                ErrorReporter.report(loader.getStatisticsAdBean(), 508, StringDecryptor.decrypt(""));
                LogUtils.loge(null, StringDecryptor.decrypt("") + item.getAdPlatform());
                continue;
            }

            // 广告展示限制条件判断
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), item.getAdId());
            ShowLimitChecker showLimitChecker = new ShowLimitChecker();
            // These are the same three checks with the same reason codes as in the bid pass.
            if (showLimitChecker.isExceedTotalLimit(item)) {
                // 总限制数
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 1);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            } else if (showLimitChecker.isExceedPositionLimit(item)) {
                // 位置限制
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 2);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            } else if (showLimitChecker.isExceedPlatformLimit(item)) {
                // 平台限制
                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 3);
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                continue;
            }
            // Show counting is off by default. It is turned on only when the item has a record
            // key, the position has a real eCPM limit and the item's third eCPM reaches that
            // limit.
            loader.setNeedRecordShowCount(false);
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

            String currentRecordShowCountKey = item.getRecordShowCountKey();

            if (currentRecordShowCountKey != null) {
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + currentRecordShowCountKey);
                int limitEcpm = positionConfig.getEcpmLimit();
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + limitEcpm);
                // Integer.MAX_VALUE from getEcpmLimit counts as having no limit, so the per-key
                // show count is neither checked nor recorded.
                if (limitEcpm == Integer.MAX_VALUE) {
                    LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                } else {
                    LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + thirdEcpm);

                    if (thirdEcpm != null) {
                        // Example: limit 100, third eCPM 120, maxShowCount 3. With 3 recorded
                        // shows under this key the item is filtered with reason 4; with 2 it stays
                        // and its loader is flagged to record shows. Items priced below the limit
                        // are never counted against the key.
                        if (thirdEcpm >= limitEcpm) {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            int maxShowCount = item.getMaxShowCount();
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + maxShowCount);
                            int recordedShowCount = ShowCountRecorder.getInstance().getRecordedShowCount(currentRecordShowCountKey);
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + recordedShowCount);
                            loader.setNeedRecordShowCount(true);
                            if (recordedShowCount >= maxShowCount) {
                                ErrorReporter.markFilterReason(loader.getStatisticsAdBean(), 4);
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                continue;
                            }
                        } else {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    } else {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            } else {
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }

            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

            // Among priority loaders whose platform equals the name StringDecryptor returns, the
            // first accepted one in config order fixes the prime id, and every later loader of
            // that platform reuses it along with this call's sequence id.
            if (StringDecryptor.decrypt("").equals(item.getAdPlatform())) {
                if (targetCsjPrimeId == null) {
                    targetCsjPrimeId = item.getAdId();
                    LogUtils.logd(null, StringDecryptor.decrypt("") + position + StringDecryptor.decrypt("") + randomCsjSeqId + StringDecryptor.decrypt("") + targetCsjPrimeId);
                }
                loader.targetCSJPrimeId = targetCsjPrimeId;
                loader.randomCsjSeqId = randomCsjSeqId;
            }
            loader.setLimitConfig(positionConfig);


            int nowPriority = item.getPriorityS();
            // A change of priority opens a new group from a fresh builder carrying that priority;
            // the loader is then added to whichever group is current.
            if (groupPriority != nowPriority) {
                groupPriority = nowPriority;
                LoaderBuilder builder = new LoaderBuilder();
                builder.setAdWorker(adWorker);
                builder.setPriority(groupPriority);
                builder.setPosition(position);
                builder.setListener(adListener);
                builder.setContext(context);
                builder.setParams(params);
                builder.setStgId(positionConfig.getStgId());
                builder.setSessionId(sessionId);
                builder.setPositionType(positionType);
                if (preLoad) {
                    // Each preload priority group gets the preload bid group, if one exists; that
                    // group can no longer change here, because the bid pass has already finished.
                    PriorityGroup current = new PreloadPriorityGroup(builder);
                    if (bestPreLoadGroup != null) {
                        current.setBestGroup(bestPreLoadGroup);
                    }
                    current.setMaxWaitTime(maxWaitTime);
                    if (headGroup == null) {
                        headGroup = current;
                        currentGroup = headGroup;
                    } else {
                        currentGroup.setNextGroup(current);
                        currentGroup = current;
                    }
                } else {
                    // Normal mode mirrors the preload branch, using NormalPriorityGroup and the
                    // normal bid group.
                    PriorityGroup current = new NormalPriorityGroup(builder);
                    if (bestNormalGroup != null) {
                        current.setBestGroup(bestNormalGroup);
                    }
                    current.setMaxWaitTime(maxWaitTime);
                    if (headGroup == null) {
                        headGroup = current;
                        currentGroup = headGroup;
                    } else {
                        currentGroup.setNextGroup(current);
                        currentGroup = current;
                    }
                }
            }
            currentGroup.addLoader(loader);
            // As in the bid pass, the waiting time is read from the group at the moment this
            // loader joins it.
            loader.getStatisticsAdBean().setStratifyBestWaiting(currentGroup.getWaitingTime());
        }
        // This runs after the priority loop because the prime id is known only once the first
        // matching priority loader has been seen.
        setCsjTargetIds(bestNormalGroup, bestPreLoadGroup, targetCsjPrimeId, randomCsjSeqId, position);

        // Returns the bid group with the priority chain attached when one was built for this mode,
        // and otherwise the chain alone; the result is null when neither pass created a group.
        if (preLoad) {
            if (bestPreLoadGroup != null) {
                if (headGroup != null) {
                    bestPreLoadGroup.setPriorityGroup(headGroup);
                }

                return bestPreLoadGroup;
            }
        } else {
            if (bestNormalGroup != null) {
                if (headGroup != null) {
                    bestNormalGroup.setPriorityGroup(headGroup);
                }

                return bestNormalGroup;
            }
        }
        return headGroup;
    }

    /**
     * A plain mutable holder for the inputs of createLoaderStratifyGroup; its public fields are
     * read once at the start of that method, and adWorker and positionConfig must be non-null.
     */
    public static final class LoaderRequest {
        /**
         * 会话id
         */
        public String sessionId;
        /**
         * 是否为预加载
         */
        public boolean preLoad;
        /**
         * 上下文
         */
        public Context context;
        /**
         * 仓库配置Bean
         */
        public PositionConfigBean positionConfig;
        /**
         * sceneAdRequest
         */
        public TaggedStringPair sceneAdRequest;
        /**
         * 请求配置耗时
         */
        public long requestConfigTimeCost;
        /**
         * 广告请求工作类
         */
        public AdWorker adWorker;

    }


    /**
     * 仓库广告展示条件检查
     */
    private static final class ShowLimitChecker {
        /**
         * 检查总量限制
         */
        public boolean isExceedTotalLimit(PositionConfigItem item) {
            // An item whose platform equals the exempt name from StringDecryptor is never limited;
            // the platform must be non-null, since equals is called on it.
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            String platform = item.getAdPlatform();
            if (platform.equals(StringDecryptor.decrypt(""))) {
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return false;
            }
            // A missing show-limit config or platform-limits block means no limit, and so does a
            // total limit of zero or less.
            GlobalConfigBean.ShowLimitConfig showLimitConfig = GlobalConfigManager.getInstance().getShowLimitConfig();
            if (showLimitConfig != null) {
                GlobalConfigBean.ShowLimitConfig.PlatformLimits platformLimits = showLimitConfig.getPlatformLimits();
                if (platformLimits != null) {
                    int totalLimit = platformLimits.totalLimit;
                    if (totalLimit > 0) {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + totalLimit);

                        // Shows of one platform, named by StringDecryptor, are subtracted before
                        // the comparison. Example: 12 total shows, 4 excluded and a limit of 8
                        // give 8, which reaches the limit and returns true; 5 excluded gives 7 and
                        // returns false.
                        int totalShowCount = ShowCountRecorder.getInstance().getTotalShowCount();
                        // 排除特定平台的展示次数
                        int excludedShowCount = ShowCountRecorder.getInstance().getPlatformShowCount(StringDecryptor.decrypt(""));
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + totalShowCount);
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + excludedShowCount);
                        totalShowCount = totalShowCount - excludedShowCount;
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + totalShowCount);
                        if (totalShowCount >= totalLimit) {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            return true;
                        }
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    } else {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            }

            return false;
        }

        /**
         * 广告展示位置限制条件判断
         */
        public boolean isExceedPositionLimit(PositionConfigItem item) {
            // The position type comes from the item itself, not from the position config, and the
            // same exempt-platform check as in the total limit applies.
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            String platform = item.getAdPlatform();
            int positionType = item.getAdPositionType();
            if (platform.equals(StringDecryptor.decrypt(""))) {
                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return false;
            }
            GlobalConfigBean.ShowLimitConfig showLimitConfig = GlobalConfigManager.getInstance().getShowLimitConfig();
            if (showLimitConfig != null) {
                GlobalConfigBean.ShowLimitConfig.PlatformLimits platformLimits = showLimitConfig.getPlatformLimits();
                // The platform-limits block must exist even though only the position map is read.
                // If it is missing, or position limits are disabled, nothing is limited.
                if (platformLimits != null) {
                    if (showLimitConfig.isPositionLimitEnabled()) {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        int positionShowCount = ShowCountRecorder.getInstance().getPositionShowCount(positionType);
                        Map<Integer, Integer> positionLimits = showLimitConfig.getPositionLimits();
                        // getPositionLimits must return a map here. No entry, a null entry or a
                        // value of zero or less leaves the position type unlimited. Example: a
                        // limit of 5 with 5 recorded shows returns true, and with 4 it returns
                        // false.
                        if (positionLimits.containsKey(positionType)) {
                            Integer positionLimit = positionLimits.get(positionType);
                            if (positionLimit != null) {
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + positionType + StringDecryptor.decrypt("") + positionLimit);
                                LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + positionType + StringDecryptor.decrypt("") + positionShowCount);
                                if (positionLimit > 0) {
                                    if (positionShowCount >= positionLimit) {
                                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                        return true;
                                    }
                                    LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + positionType + StringDecryptor.decrypt(""));
                                }
                            }
                        } else {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + positionType + StringDecryptor.decrypt(""));
                        }
                    } else {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            }
            return false;
        }

        /**
         * 检查平台展示限制次数
         */
        public boolean isExceedPlatformLimit(PositionConfigItem item) {
            // Unlike the other two checks, no platform is exempt here. Each of the four matched
            // platform names has its own limit field, and any other name keeps -1, which means no
            // limit.
            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            String platform = item.getAdPlatform();
            GlobalConfigBean.ShowLimitConfig showLimitConfig = GlobalConfigManager.getInstance().getShowLimitConfig();
            if (showLimitConfig != null) {
                GlobalConfigBean.ShowLimitConfig.PlatformLimits platformLimits = showLimitConfig.getPlatformLimits();
                if (platformLimits != null) {
                    int platformLimitCount = -1;
                    // 按平台名的哈希值匹配对应平台的限制次数
                    switch (platform.hashCode()) {
                        case 67034:
                            if (platform.equals(StringDecryptor.decrypt(""))) {
                                platformLimitCount = platformLimits.platformLimit1;
                            }
                            break;
                        case 70423:
                            if (platform.equals(StringDecryptor.decrypt(""))) {
                                platformLimitCount = platformLimits.platformLimit2;
                            }
                            break;
                        case 93498907:
                            if (platform.equals(StringDecryptor.decrypt(""))) {
                                platformLimitCount = platformLimits.platformLimit4;
                            }
                            break;
                        case 1202078029:
                            if (platform.equals(StringDecryptor.decrypt(""))) {
                                platformLimitCount = platformLimits.platformLimit3;
                            }
                            break;
                        default:
                            break;
                    }
                    // A limit of zero or less turns the check off. Example: a limit of 10 with 10
                    // recorded shows for the platform returns true, and with 9 it returns false.
                    if (platformLimitCount > 0) {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + platform + StringDecryptor.decrypt("") + platformLimitCount);
                        int platformShowCount = ShowCountRecorder.getInstance().getPlatformShowCount(platform);
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + platformShowCount);
                        if (platformShowCount >= platformLimitCount) {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + platform + StringDecryptor.decrypt(""));
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            return true;
                        } else {
                            LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + platform + StringDecryptor.decrypt(""));
                        }
                    } else {
                        LogUtils.logi(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            }
            return false;
        }
    }
}
