package com.obraren.sceneadsdk.base.common.pair;

import androidx.annotation.NonNull;

import text.codec.util.StringDecryptor;

/**
 * 固定tag的键值对
 */
public class TaggedStringPair extends StringPair {

    /**
     * 固定的tag
     */
    private final String tag;

    /**
     * 构造器
     *
     * @param tag 固定的tag
     */
    public TaggedStringPair(String tag) {
        this.tag = tag;
    }

    /**
     * 构造器
     *
     * @param tag tag
     * @param pair 键值对
     */
    public TaggedStringPair(String tag, StringPair pair) {
        this.tag = tag;
        this.copyFrom(pair);
    }

    /**
     * 获取给定的tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取key
     *
     * @return key
     */
    public String getKey() {
        return tag;
    }


    /**
     * 从其他键值对中复制注入
     *
     * @param pair pair
     */
    public void copyFrom(StringPair pair) {
        if (pair == null) {
            return;
        }
        setFirst(pair.getFirst());
        setSecond(pair.getSecond());
    }

    @NonNull
    @Override
    public String toString() {
        String stringPair = super.toString();
        return StringDecryptor.decrypt("") + tag + StringDecryptor.decrypt("") + stringPair;
    }
}
