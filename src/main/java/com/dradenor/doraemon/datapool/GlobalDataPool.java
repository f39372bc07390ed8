/*
 * Wraps one ConcurrentHashMap from string keys to string values, serialized by Gson as glMap.
 * Equality and hashing follow the map's contents.
 */
package com.dradenor.doraemon.datapool;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 全局数据池
 */
public final class GlobalDataPool {
    @SerializedName("glMap")
    private ConcurrentHashMap<String, String> glMap;

    public GlobalDataPool(ConcurrentHashMap<String, String> glMap) {
        // Throws if glMap is null, so construction never stores a null map; ConcurrentHashMap also
        // rejects null keys and null values when entries are put.
        Intrinsics.checkParameterIsNotNull(glMap, "glMap");
        this.glMap = glMap;
    }

    @Override
     public boolean equals(Object other) {
         if (this != other) {
             if (other instanceof GlobalDataPool) {
                 GlobalDataPool otherPool = (GlobalDataPool)other;
                if (Intrinsics.areEqual(this.glMap, otherPool.glMap)) {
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
         ConcurrentHashMap mapValue = this.glMap;
         return mapValue != null ? mapValue.hashCode() : 0;
     }

    @Override
     public String toString() {
         return "GlobalDataPool(glMap=" + this.glMap + ")";
     }
 }
