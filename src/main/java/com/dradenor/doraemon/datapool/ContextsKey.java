/*
 * Immutable wrapper around one key string, serialized by Gson under the JSON name key. Value
 * equality makes two instances holding equal keys, or both holding null, interchangeable as map
 * keys.
 */
package com.dradenor.doraemon.datapool;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ContextsKey {
    @SerializedName("key")
    private final String key;

    public ContextsKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    @Override
     public boolean equals(Object other) {
         if (this != other) {
             if (other instanceof ContextsKey) {
                 ContextsKey otherKey = (ContextsKey)other;
                if (Intrinsics.areEqual(this.key, otherKey.key)) {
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
         String keyValue = this.key;
         // A null key hashes to 0, which matches equals treating two null keys as equal.
         return keyValue != null ? keyValue.hashCode() : 0;
     }

    @Override
     public String toString() {
         return "ContextsDataPool(key=" + this.key + ")";
     }
 }
