/*
 * Holds settings as six public fields and passes them between processes as a Parcelable; the class
 * is also marked Serializable. writeToParcel and the Parcel constructor must keep the same field
 * order: two ints, then three longs, then the string. CREATOR rebuilds instances on the receiving
 * side.
 */
package com.syronix.airteacher.fudao.tools;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ServiceConfig implements Parcelable, Serializable {

    public int effectiveTime;

    public int uploadState;

    public long errCallingDuration;

    public long uploadStartTime;

    public long uploadEndTime;

    public String phoneType;

    @Override
    public String toString() {
        return "ServiceConfig{" +
                "upload_state=" + uploadState +
                ", uploadst=" + uploadStartTime +
                ", uploadet=" + uploadEndTime +
                ", phone_type='" + phoneType + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", errcallingDuration=" + errCallingDuration +
                '}';
    }

    public ServiceConfig() {

    }

    /**
     * Reads must follow writeToParcel's order exactly. Swapping uploadStartTime and uploadEndTime
     * here would silently exchange their values, and changing one field's type would misalign
     * every field read after it.
     */
    protected ServiceConfig(Parcel in) {
        effectiveTime = in.readInt();
        uploadState = in.readInt();
        errCallingDuration = in.readLong();
        uploadStartTime = in.readLong();
        uploadEndTime = in.readLong();
        phoneType = in.readString();
    }

    public static final Creator<ServiceConfig> CREATOR = new Creator<ServiceConfig>() {
        @Override
        public ServiceConfig createFromParcel(Parcel in) {
            return new ServiceConfig(in);
        }

        @Override
        public ServiceConfig[] newArray(int size) {
            return new ServiceConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(effectiveTime);
        dest.writeInt(uploadState);
        dest.writeLong(errCallingDuration);
        dest.writeLong(uploadStartTime);
        dest.writeLong(uploadEndTime);
        dest.writeString(phoneType);
    }

    /**
     * A return of 0 declares that the flattened content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
