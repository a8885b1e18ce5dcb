package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One planned debit of a recurring payment: the date it is due ("dd-MM-yyyy", the format
 * ECMPRecurrentInfo uses for its start date) and the amount in minor units. Sent inside the
 * "schedule" array of ECMPRecurrentInfo.
 */
public class ECMPRecurrentInfoSchedule implements Parcelable {

    /**
     * JSON key "date" inside each "schedule" entry, written as dd-MM-yyyy.
     */
    @SerializedName("date")
    private String date;

    /**
     * Minor units: 1500 in a two-decimal currency is 15.00.
     */
    @SerializedName("amount")
    private long amount;

    public ECMPRecurrentInfoSchedule(String date, long amount) {
        this.date = date;
        this.amount = amount;
    }

    /**
     * Reads date, then amount, the order writeToParcel writes them in.
     */
    protected ECMPRecurrentInfoSchedule(Parcel in) {
        date = in.readString();
        amount = in.readLong();
    }

    public static final Creator<ECMPRecurrentInfoSchedule> CREATOR = new Creator<ECMPRecurrentInfoSchedule>() {
        @Override
        public ECMPRecurrentInfoSchedule createFromParcel(Parcel in) {
            return new ECMPRecurrentInfoSchedule(in);
        }

        @Override
        public ECMPRecurrentInfoSchedule[] newArray(int size) {
            return new ECMPRecurrentInfoSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as the Parcel constructor.
        parcel.writeString(date);
        parcel.writeLong(amount);
    }
}
