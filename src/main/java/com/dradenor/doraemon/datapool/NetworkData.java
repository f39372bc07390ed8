/*
 * Records one network exchange: a uri, request and response strings, and start and end times,
 * serialized by Gson as uri, req, res, st and et alongside the five inherited EventData keys. The
 * constructor sets every inherited field to null. Equality, hashing and toString use only the five
 * fields declared here, so inherited values never affect how two instances compare.
 */
package com.dradenor.doraemon.datapool;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkData extends EventData {

    @SerializedName("uri")
    private String uri;
    @SerializedName("st")
    private Long startTime;
    @SerializedName("req")
    private String request;
    @SerializedName("et")
    private Long endTime;
    @SerializedName("res")
    private String response;

    public final String getUri() {
        return this.uri;
    }

    public final String getResponse() {
        return this.response;
    }

    public NetworkData(String uri, Long startTime, String request, Long endTime, String response) {
        // Passes null for all inherited values; to set type, pid, id or time, a caller must use
        // the EventData setters after construction.
        super(null, null, null, null, null);
        this.uri = uri;
        this.startTime = startTime;
        this.request = request;
        this.endTime = endTime;
        this.response = response;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
             if (other instanceof NetworkData) {
                 NetworkData otherData = (NetworkData)other;
                // Two records that differ only in inherited fields such as pid compare equal,
                // because only these five fields are checked.
                if (Intrinsics.areEqual(this.uri, otherData.uri) && Intrinsics.areEqual(this.startTime, otherData.startTime) && Intrinsics.areEqual(this.request, otherData.request) && Intrinsics.areEqual(this.endTime, otherData.endTime) && Intrinsics.areEqual(this.response, otherData.response)) {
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
         String textValue = this.uri;
         // With only uri set to hash h, the result is h times 31 to the fourth power, which is
         // 923521.
         int result = (textValue != null ? textValue.hashCode() : 0) * 31;
         Long timeValue = this.startTime;
         result = (result + (timeValue != null ? timeValue.hashCode() : 0)) * 31;
         textValue = this.request;
         result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
         timeValue = this.endTime;
         result = (result + (timeValue != null ? timeValue.hashCode() : 0)) * 31;
         textValue = this.response;
         return result + (textValue != null ? textValue.hashCode() : 0);
     }

    @Override
     public String toString() {
         return "NetworkData(uri=" + this.uri + ", st=" + this.startTime + ", req=" + this.request + ", et=" + this.endTime + ", res=" + this.response + ")";
     }
 }
