/*
 * Flattens a PreloadConfig into a list of pre-download records, one per preload item that carries
 * both a launch and a launch parameter. Package name, download URL and app name come from the
 * parameter, the type id from the launch, and id, sort and ad source id from the item; Lombok's
 * @Data supplies the setters parse uses.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data;

import com.obraren.sceneadsdk.adcore.predownload.PreloadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

/**
 * 预下载实体类
 */
@Data
public class PreDownloadDto {

    /**
     * id
     */
    private int id;

    /**
     * 地址
     */
    private String mUrl;

    /**
     * 包名
     */
    private String mPackageName;

    /**
     * app名称
     */
    private String mAppName;

    /**
     * 服务商
     */
    private String resourceId;

    /**
     * 跳转类型
     */
    private int typeId;

    /**
     * 排位
     */
    private int sort;

    public static List<PreDownloadDto> parse(PreloadConfig config){
        List<PreDownloadDto> list = new ArrayList<>();

        if (config != null){
            List<PreloadConfig.PreloadItem> items = config.getList();
            if (items != null){
                for (int i = 0; i < items.size(); i++){
                    PreloadConfig.PreloadItem item = items.get(i);
                    PreloadConfig.Launch launch = item.getLaunch();
                    // Items lacking a launch or its parameter are dropped, so the result can be
                    // shorter than the item list; a null config or null item list yields an empty
                    // list.
                    if (launch != null){
                        PreloadConfig.LaunchParam param = launch.getParam();

                        if (param != null){
                            PreDownloadDto dto = new PreDownloadDto();
                            dto.setMPackageName(param.getPackageName());
                            dto.setMUrl(param.getDownloadUrl());
                            dto.setMAppName(param.getAppName());
                            dto.setSort(item.getSort());
                            dto.setResourceId(item.getAdSourceId());
                            dto.setTypeId(launch.getTypeId());
                            dto.setId(item.getId());

                            list.add(dto);
                        }
                    }
                }
            }
        }

        // Orders ascending by sort, and the sort is stable, so sorts 3, 1, 3 give 1 first, then
        // the two 3s in config order.
        Collections.sort(list, (o1, o2) -> o1.getSort() - o2.getSort());

        return list;
    }
}
