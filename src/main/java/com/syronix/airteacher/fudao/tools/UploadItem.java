/*
 * Holds ids, times and sizes keyed by callId and passes them across processes as a Parcelable.
 * writeToParcel flattens six longs and then the boolean; the Parcel constructor, which CREATOR
 * uses, reads them back in the same order.
 */
package com.syronix.airteacher.fudao.tools;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadItem implements Parcelable {
    public long callId;
    public long startTime;
    public long stopTime;
    public long duration;
    public long currentSize;
    public long fileLength;
    public boolean isDurationUpload;

    public UploadItem() {

    }

    /**
     * The field order must mirror writeToParcel, with all six longs ahead of the flag. A new field
     * must sit at the same position in both methods, or every value read after it shifts.
     */
    protected UploadItem(Parcel in) {
        callId = in.readLong();
        startTime = in.readLong();
        stopTime = in.readLong();
        duration = in.readLong();
        currentSize = in.readLong();
        fileLength = in.readLong();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isDurationUpload = in.readByte() != 0;
    }

    public static final Creator<UploadItem> CREATOR = new Creator<UploadItem>() {
        @Override
        public UploadItem createFromParcel(Parcel in) {
            return new UploadItem(in);
        }

        @Override
        public UploadItem[] newArray(int size) {
            return new UploadItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(callId);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeLong(duration);
        dest.writeLong(currentSize);
        dest.writeLong(fileLength);
        dest.writeByte((byte) (isDurationUpload ? 1 : 0));
    }

    @Override
    public String toString() {
        return "UploadItem{" +
                "callId=" + callId +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", duration=" + duration +
                ", currentSize=" + currentSize +
                ", fileLength=" + fileLength +
                ", isDurationUpload=" + isDurationUpload +
                '}';
    }
}
