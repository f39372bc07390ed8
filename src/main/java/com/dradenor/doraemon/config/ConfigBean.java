/*
 * Holds one configuration entry read through Gson: a file name, an md5 string, a version string
 * and a Tactics object. The class has no setters or constructor arguments, so its values are read
 * only through the getters. Equality and hashing are value-based over all four fields, and any of
 * them may be null.
 */
package com.dradenor.doraemon.config;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 配置内容
 */
public final class ConfigBean {
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("md5")
    private String md5;
    @SerializedName("conVersion")
    private String conVersion;
    @SerializedName("tactics")
    private Tactics tactics;

    public final String getFileName() {
        return this.fileName;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getConVersion() {
        return this.conVersion;
    }

    public final Tactics getTactics() {
        return this.tactics;
    }

    @Override
     public boolean equals(Object other) {
         if (this != other) {
             if (other instanceof ConfigBean) {
                 ConfigBean otherBean = (ConfigBean)other;
                // Intrinsics.areEqual treats two nulls as equal, so two beans missing the same
                // fields still compare equal.
                if (Intrinsics.areEqual(this.fileName, otherBean.fileName) && Intrinsics.areEqual(this.md5, otherBean.md5) && Intrinsics.areEqual(this.conVersion, otherBean.conVersion) && Intrinsics.areEqual(this.tactics, otherBean.tactics)) {
                     return true;
                 }
             }

             return false;
         } else {
             return true;
         }
     }

    @Override
     public int hashCode() {
         String textValue = this.fileName;
         // Adds each field's hash and multiplies by 31, with null counting as 0; with only
         // fileName set to hash h the result is h times 29791, which is 31 cubed.
         int result = (textValue != null ? textValue.hashCode() : 0) * 31;
         textValue = this.md5;
         result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
         textValue = this.conVersion;
         result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
         Tactics tacticsValue = this.tactics;
         return result + (tacticsValue != null ? tacticsValue.hashCode() : 0);
     }

    @Override
     public String toString() {
         return "ConfigBean(fileName=" + this.fileName + ", md5=" + this.md5 + ", conVersion=" + this.conVersion + ", tactics=" + this.tactics + ")";
     }
 }
