/*
 * Describes one data page: a fixed pid, optional start and end times, a contexts key, nested event
 * lists and network lists, serialized by Gson as pid, st, et, contexts, events and networks.
 * Events are grouped two string keys deep and networks one key deep. LinkedHashMap keeps every
 * level in insertion order, both when iterating and in the serialized output.
 */
package com.dradenor.doraemon.datapool;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 数据页
 */
public final class DataPage {
    /**
     * Final with no setter, so pid is fixed once the constructor runs.
     */
    @SerializedName("pid")
    private final String pid;
    @SerializedName("st")
    private Long startTime;
    @SerializedName("et")
    private Long endTime;
    @SerializedName("contexts")
    private ContextsKey contexts;
    /**
     * The getter returns this same map instance, so callers that change it change the page's
     * contents directly.
     */
    @SerializedName("events")
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> events;
    @SerializedName("networks")
    private LinkedHashMap<String, ArrayList<NetworkData>> networks;

    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public final String getPid() {
        return this.pid;
    }

    public final ContextsKey getContexts() {
        return this.contexts;
    }

    public final void setContexts(ContextsKey contexts) {
        this.contexts = contexts;
    }

    public final void setEvents(LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> events) {
        this.events = events;
    }

    public final LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> getEvents() {
        return this.events;
    }

    public final void setNetworks(LinkedHashMap<String, ArrayList<NetworkData>> networks) {
        this.networks = networks;
    }

    public final LinkedHashMap<String, ArrayList<NetworkData>> getNetworks() {
        return this.networks;
    }

    /**
     * No argument is checked, so any of the six values, pid included, may be null.
     */
    public DataPage(String pid, Long startTime, Long endTime, ContextsKey contexts, LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>> events, LinkedHashMap<String, ArrayList<NetworkData>> networks) {
        this.pid = pid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.contexts = contexts;
        this.events = events;
        this.networks = networks;
    }

    @Override
     public boolean equals(Object other) {
         if (this != other) {
             if (other instanceof DataPage) {
                 DataPage otherPage = (DataPage)other;
                // Equality compares the maps by content and includes fields with setters, so a
                // page used as a HashMap key or held in a HashSet must not be changed afterwards,
                // or it can no longer be found.
                if (Intrinsics.areEqual(this.pid, otherPage.pid) && Intrinsics.areEqual(this.startTime, otherPage.startTime) && Intrinsics.areEqual(this.endTime, otherPage.endTime) && Intrinsics.areEqual(this.contexts, otherPage.contexts) && Intrinsics.areEqual(this.events, otherPage.events) && Intrinsics.areEqual(this.networks, otherPage.networks)) {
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
         String pidValue = this.pid;
         // With only pid set to hash h, h is multiplied by 31 five times, giving h times 28629151;
         // int overflow wraps silently.
         int result = (pidValue != null ? pidValue.hashCode() : 0) * 31;
         Long timeValue = this.startTime;
         result = (result + (timeValue != null ? timeValue.hashCode() : 0)) * 31;
         timeValue = this.endTime;
         result = (result + (timeValue != null ? timeValue.hashCode() : 0)) * 31;
         ContextsKey contextsValue = this.contexts;
         result = (result + (contextsValue != null ? contextsValue.hashCode() : 0)) * 31;
         LinkedHashMap mapValue = this.events;
         result = (result + (mapValue != null ? mapValue.hashCode() : 0)) * 31;
         mapValue = this.networks;
         return result + (mapValue != null ? mapValue.hashCode() : 0);
     }

    @Override
     public String toString() {
         return "DataPage(pid=" + this.pid + ", st=" + this.startTime + ", et=" + this.endTime + ", contexts=" + this.contexts + ", events=" + this.events + ", networks=" + this.networks + ")";
     }
 }
