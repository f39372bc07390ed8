/*
 * Holds sending settings that Gson reads from JSON under the keys shown: two boolean flags and
 * five int values. Only disabled, onlyWifi and sendInterval have getters, while equals, hashCode
 * and toString cover all seven fields.
 */
package com.dradenor.doraemon.config;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is primitive, so an absent key reads as false or 0 rather than null, and equals
 * compares each field with ==.
 */
public final class Tactics {

    @SerializedName("disabled")
    private boolean disabled;
    @SerializedName("onlyWifi")
    private boolean onlyWifi;
    @SerializedName("retryExceptionCount")
    private int retryExceptionCount;
    @SerializedName("sendInterval")
    private int sendInterval;
    @SerializedName("sendIntervalWifi")
    private int sendIntervalWifi;
    @SerializedName("sessionTimeout")
    private int sessionTimeout;
    @SerializedName("storageExpires")
    private int storageExpires;

    public final boolean getDisabled() {
        return this.disabled;
    }

    public final boolean getOnlyWifi() {
        return this.onlyWifi;
    }

    public final int getSendInterval() {
        return this.sendInterval;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Tactics) {
                Tactics tactics = (Tactics) o;
                if (this.disabled == tactics.disabled && this.onlyWifi == tactics.onlyWifi
                        && this.retryExceptionCount == tactics.retryExceptionCount && this.sendInterval == tactics.sendInterval && this.sendIntervalWifi == tactics.sendIntervalWifi && this
                        .sessionTimeout == tactics.sessionTimeout && this.storageExpires == tactics.storageExpires) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Booleans fold in as 1 or 0. Example: disabled true and everything else false or 0 give 1
        // * 31^6 = 887503681, since six fields follow disabled. Larger int values overflow and
        // wrap, which hashing tolerates.
        return ((((((((((((0 + (this.disabled ? 1 : 0)) * 31)
                + (this.onlyWifi ? 1 : 0)) * 31)
                + this.retryExceptionCount) * 31)
                + this.sendInterval) * 31)
                + this.sendIntervalWifi) * 31)
                + this.sessionTimeout) * 31)
                + this.storageExpires;
    }

    @Override
    public String toString() {
        return "Tactics(disabled=" + this.disabled + ", onlyWifi=" + this.onlyWifi + ", retryExceptionCount=" + this.retryExceptionCount + ", sendInterval=" + this
                .sendInterval + ", sendIntervalWifi=" + this.sendIntervalWifi + ", sessionTimeout=" + this.sessionTimeout + ", storageExpires=" + this.storageExpires + ")";
    }
}
