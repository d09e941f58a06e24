/*
 * Parcelable holder of two strings that replaces null or empty values with DEFAULT_VALUE at most
 * entry points. The copy constructor, the two-argument constructor and both setters apply that
 * rule. The no-argument constructor assigns decoded constants directly, and the Parcel constructor
 * restores whatever was written without normalizing it. toString joins both values with decoded
 * separators.
 */
package com.obraren.sceneadsdk.base.common.pair;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import text.codec.util.StringDecryptor;

/**
 * String Pair
 */
public class StringPair implements Parcelable {

    public static final String DEFAULT_VALUE = StringDecryptor.decrypt("");

    /**
     * first
     */
    private String first;

    /**
     * second
     */
    private String second;

    /**
     * TextUtils.isEmpty is true for both null and "", so each of those becomes DEFAULT_VALUE.
     */
    private void fillDefaults() {
        if (TextUtils.isEmpty(first)) {
            first = DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(second)) {
            second = DEFAULT_VALUE;
        }
    }

    /**
     * 构造方法
     */
    public StringPair() {
        this.first = StringDecryptor.decrypt("");
        this.second = StringDecryptor.decrypt("");
    }

    // 拷贝构造方法
    public StringPair(StringPair pair) {
        // pair must not be null, or the getFirst call throws NullPointerException.
        this.first = pair.getFirst();
        this.second = pair.getSecond();
        fillDefaults();
    }

    /**
     * 构造器
     *
     * @param first  first
     * @param second second
     */
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
        fillDefaults();
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    /**
     * For example, setFirst(null) or setFirst("") leaves first equal to DEFAULT_VALUE.
     */
    public void setFirst(String first) {
        this.first = first;
        if (TextUtils.isEmpty(first)) {
            this.first = DEFAULT_VALUE;
        }
    }

    public void setSecond(String second) {
        this.second = second;
        if (TextUtils.isEmpty(second)) {
            this.second = DEFAULT_VALUE;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + first + StringDecryptor.decrypt("") + second;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, first then second, must match the read order in the Parcel constructor.
        dest.writeString(this.first);
        dest.writeString(this.second);
    }

    protected StringPair(Parcel in) {
        // No fillDefaults here, so a null or empty value that was written comes back unchanged.
        this.first = in.readString();
        this.second = in.readString();
    }

    /**
     * Android needs this static CREATOR field to rebuild StringPair instances from a Parcel.
     */
    public static final Parcelable.Creator<StringPair> CREATOR = new Parcelable.Creator<StringPair>() {
        @Override
        public StringPair createFromParcel(Parcel source) {
            return new StringPair(source);
        }

        @Override
        public StringPair[] newArray(int size) {
            return new StringPair[size];
        }
    };
}
