/*
 * Turns a legacy numeric ad-type code into an AdSourceType, using a separate code map for each
 * ad-source key. One lookup method takes both the key and the code from a loader. The static block
 * builds every map once at class load. findAdSourceTypeByAdSource then reads the map for the
 * loader's source type and the entry for its ad type. Codes are per source: the same number can
 * mean different categories under different keys, and several codes can share one category.
 * Anything not found, at any step, resolves to OTHER.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import strings.decode.runtime.StringDecryptor;

import com.obraren.sceneadsdk.adcore.ad.source.UnmappedAdSource;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告源把旧版的广告类型编号映射为AdSourceType
 */
public class AdSourceTypeOldDataManagement {

    /**
     * The outer key must exactly match a source's getSourceType() value; the inner key is that
     * source's legacy ad-type code.
     */
    public static final Map<String, Map<Integer, AdSourceType>> adTypeMapBySourceKey = new HashMap<>();

    static {
        Map<Integer, AdSourceType> typeMap = new HashMap<>();
        // Each map goes into the outer table before it is filled. This works because the table
        // holds the same object that the following puts change.
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(3, AdSourceType.FEED);
        // For this source, codes 3, 5 and 7 all resolve to FEED, and 9 and 11 to INTERACTION.
        // Codes 1, 2 and 4 are absent and resolve to OTHER.
        typeMap.put(5, AdSourceType.FEED);
        typeMap.put(6, AdSourceType.REWARD_VIDEO);
        typeMap.put(7, AdSourceType.FEED);
        typeMap.put(8, AdSourceType.SPLASH);
        typeMap.put(9, AdSourceType.INTERACTION);
        typeMap.put(10, AdSourceType.BANNER);
        typeMap.put(11, AdSourceType.INTERACTION);
        typeMap.put(12, AdSourceType.FULL_VIDEO);

        // typeMap gets a new HashMap before each block, so the puts that follow never change a map
        // already stored under an earlier key.
        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        // Here 1, 6, 12 and 15 all resolve to INTERACTION, while 20, 21 and 23 resolve to BANNER.
        typeMap.put(1, AdSourceType.INTERACTION);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(4, AdSourceType.FEED);
        typeMap.put(5, AdSourceType.FULL_VIDEO);
        typeMap.put(6, AdSourceType.INTERACTION);
        typeMap.put(7, AdSourceType.SPLASH);
        typeMap.put(8, AdSourceType.FEED);
        typeMap.put(12, AdSourceType.INTERACTION);
        typeMap.put(15, AdSourceType.INTERACTION);
        typeMap.put(16, AdSourceType.FEED);
        typeMap.put(17, AdSourceType.FEED);
        typeMap.put(20, AdSourceType.BANNER);
        typeMap.put(21, AdSourceType.BANNER);
        typeMap.put(23, AdSourceType.BANNER);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(2, AdSourceType.SPLASH);
        typeMap.put(3, AdSourceType.FEED);
        // Puts need not be in numeric order, because HashMap lookup does not depend on insertion
        // order.
        typeMap.put(9, AdSourceType.FEED);
        typeMap.put(4, AdSourceType.FEED);
        typeMap.put(5, AdSourceType.FEED);
        typeMap.put(6, AdSourceType.REWARD_VIDEO);
        typeMap.put(7, AdSourceType.BANNER);
        typeMap.put(8, AdSourceType.INTERACTION);
        typeMap.put(10, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        typeMap.put(2, AdSourceType.FEED);
        typeMap.put(3, AdSourceType.INTERACTION);
        typeMap.put(4, AdSourceType.BANNER);
        typeMap.put(5, AdSourceType.FULL_VIDEO);
        typeMap.put(6, AdSourceType.SPLASH);
        typeMap.put(7, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        // A single-entry map: only code 1 resolves here, and every other code for this source
        // resolves to OTHER.
        typeMap.put(1, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.BANNER);
        typeMap.put(2, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        // An explicit OTHER gives the same result as leaving the code out, since missing codes
        // also fall back to OTHER.
        typeMap.put(2, AdSourceType.OTHER);
        typeMap.put(3, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        typeMap.put(2, AdSourceType.OTHER);
        typeMap.put(3, AdSourceType.FEED);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(5, AdSourceType.OTHER);
        typeMap.put(6, AdSourceType.REWARD_VIDEO);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.FEED);
        typeMap.put(2, AdSourceType.INTERACTION);
        typeMap.put(3, AdSourceType.FEED);
        typeMap.put(4, AdSourceType.SPLASH);
        typeMap.put(5, AdSourceType.REWARD_VIDEO);
        typeMap.put(6, AdSourceType.FULL_VIDEO);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        typeMap.put(2, AdSourceType.FEED);
        typeMap.put(3, AdSourceType.INTERACTION);
        // Codes 1 and 4 both give REWARD_VIDEO. Putting 7 before 6 changes nothing.
        typeMap.put(4, AdSourceType.REWARD_VIDEO);
        typeMap.put(5, AdSourceType.FEED);
        typeMap.put(7, AdSourceType.BANNER);
        typeMap.put(6, AdSourceType.SPLASH);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        typeMap.put(2, AdSourceType.FULL_VIDEO);
        typeMap.put(3, AdSourceType.FEED);
        typeMap.put(4, AdSourceType.FEED);
        typeMap.put(5, AdSourceType.FEED);
        typeMap.put(6, AdSourceType.OTHER);
        typeMap.put(7, AdSourceType.SPLASH);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        // Codes 2 and 4 both give INTERACTION for this source.
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        typeMap.put(2, AdSourceType.INTERACTION);
        typeMap.put(3, AdSourceType.FEED);
        typeMap.put(4, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.BANNER);
        typeMap.put(2, AdSourceType.SPLASH);
        typeMap.put(3, AdSourceType.INTERACTION);
        typeMap.put(4, AdSourceType.FEED);
        typeMap.put(5, AdSourceType.REWARD_VIDEO);
        typeMap.put(6, AdSourceType.FULL_VIDEO);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(3, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(3, AdSourceType.FULL_VIDEO);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.FEED);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(3, AdSourceType.INTERACTION);
        typeMap.put(4, AdSourceType.SPLASH);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(3, AdSourceType.FULL_VIDEO);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(5, AdSourceType.BANNER);
        typeMap.put(6, AdSourceType.FEED);
        typeMap.put(7, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.REWARD_VIDEO);
        // Only codes 1, 6 and 8 are listed, and 6 and 8 both give FEED.
        typeMap.put(8, AdSourceType.FEED);
        typeMap.put(6, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(5, AdSourceType.BANNER);
        typeMap.put(8, AdSourceType.FEED);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(1, AdSourceType.SPLASH);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(8, AdSourceType.FEED);
        // Codes 8 and 9 both give FEED, and 4 and 12 both give INTERACTION.
        typeMap.put(9, AdSourceType.FEED);
        typeMap.put(12, AdSourceType.INTERACTION);

        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
        typeMap.put(2, AdSourceType.REWARD_VIDEO);
        typeMap.put(4, AdSourceType.INTERACTION);
        typeMap.put(1, AdSourceType.SPLASH);

        // The last key gets an empty map, so every ad type under it falls through to OTHER, the
        // same result as an unknown key.
        typeMap = new HashMap<>();
        adTypeMapBySourceKey.put(StringDecryptor.decrypt(""), typeMap);
    }

    public static AdSourceType findAdSourceTypeByAdSource(AdLoader adLoader) {
        // Stays null unless both the source map and the code entry are found.
        AdSourceType adSourceType = null;
        // A null source or an UnmappedAdSource skips the table entirely and yields OTHER.
        if (adLoader.getSource() != null && !(adLoader.getSource() instanceof UnmappedAdSource)) {
            Map<Integer, AdSourceType> typeMap = adTypeMapBySourceKey.get(adLoader.getSource().getSourceType());
            if (typeMap != null) {
                // The ad type is the inner key; a code not listed for this source leaves
                // adSourceType null.
                adSourceType = typeMap.get(adLoader.getAdType());
            }
        }
        // Example: under the first key, ad type 8 gives SPLASH, while ad type 4 finds no entry and
        // gives OTHER. The method itself never returns null.
        return adSourceType == null ? AdSourceType.OTHER : adSourceType;
    }
}
