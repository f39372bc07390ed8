/*
 * Combines an optional global pool with a map from Activity to DataPage, serialized by Gson as gl
 * and dp. Because the map is a WeakHashMap, an entry disappears once its Activity is no longer
 * strongly reachable elsewhere, and this pool keeps no Activity alive.
 */
package com.dradenor.doraemon.datapool;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 数据池
 * gl为GlobalDataPool类
 * dp为WeakHashMap<Activity,DataPage>类，以activity为key
 */
public final class DataPool {

    @SerializedName("gl")
    private GlobalDataPool globalPool;
    @SerializedName("dp")
    private WeakHashMap<Activity, DataPage> dataPages;

    public final void setGlobalPool(GlobalDataPool globalPool) {
        this.globalPool = globalPool;
    }

    public final WeakHashMap<Activity, DataPage> getDataPages() {
        return this.dataPages;
    }

    public final void setDataPages(WeakHashMap<Activity, DataPage> dataPages) {
        // Throws on null, unlike setGlobalPool; the constructor runs the same check, so neither
        // path stores a null map.
        Intrinsics.checkParameterIsNotNull(dataPages, "<set-?>");
        this.dataPages = dataPages;
    }

    public DataPool(GlobalDataPool globalPool, WeakHashMap<Activity, DataPage> dp) {
        Intrinsics.checkParameterIsNotNull(dp, "dp");
        this.globalPool = globalPool;
        this.dataPages = dp;
    }

    @Override
     public boolean equals(Object other) {
         if (this != other) {
             if (other instanceof DataPool) {
                  DataPool otherPool = (DataPool)other;
                 // Comparison and hashing read the weak map's current entries, so results can
                 // change between calls as the garbage collector clears Activities.
                 if (Intrinsics.areEqual(this.globalPool, otherPool.globalPool) && Intrinsics.areEqual(this.dataPages, otherPool.dataPages)) {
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
         GlobalDataPool globalValue = this.globalPool;
         int result = (globalValue != null ? globalValue.hashCode() : 0) * 31;
         WeakHashMap pagesValue = this.dataPages;
         return result + (pagesValue != null ? pagesValue.hashCode() : 0);
     }

    @Override
     public String toString() {
         return "DataPool(gl=" + this.globalPool + ", dp=" + this.dataPages + ")";
     }
 }
