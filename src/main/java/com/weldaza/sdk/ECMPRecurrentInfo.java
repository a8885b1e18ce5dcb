/*
 * Holds recurring-payment settings. They are turned into JSON through Gson, using the
 * SerializedName keys, and passed between Android components as a Parcel. The public constructor
 * fills a missing time or start date from the device clock and starts with an empty schedule.
 * getJSONObject later drops amount and schedule from the JSON when they hold their default values.
 */
package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ECMPRecurrentInfo implements Parcelable {

    private static final String AMOUNT = "amount";
    private static final String EXPIR_DAY = "expiry_day";
    private static final String EXPIR_MONTH = "expiry_month";
    private static final String EXPIR_YEAR = "expiry_year";
    private static final String PERIOD = "period";
    private static final String REGISTER = "register";
    private static final String SCHEDULE = "schedule";
    private static final String SCHEDULED_PAYMENT_ID = "scheduled_payment_id";
    private static final String START_DATE = "start_date";
    private static final String TIME = "time";
    private static final String TYPE = "type";

    @SerializedName(REGISTER)
    private boolean register = true;

    @SerializedName(TYPE)
    private String type;

    @SerializedName(EXPIR_DAY)
    private String expiryDay;

    @SerializedName(EXPIR_MONTH)
    private String expiryMonth;

    @SerializedName(EXPIR_YEAR)
    private String expiryYear;

    @SerializedName(PERIOD)
    private String period;

    @SerializedName(TIME)
    private String time;

    @SerializedName(START_DATE)
    private String startDate;

    @SerializedName(SCHEDULED_PAYMENT_ID)
    private String scheduledPaymentID;

    @SerializedName(AMOUNT)
    private long amount;

    @SerializedName(SCHEDULE)
    private ECMPRecurrentInfoSchedule[] schedule;

    public ECMPRecurrentInfo(String type, String expiryDay, String expiryMonth, String expiryYear, String period, String time, String startDate, String scheduledPaymentID) {
        this.type = type;
        this.expiryDay = expiryDay;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.period = period;
        this.time = time;
        this.startDate = startDate;
        this.scheduledPaymentID = scheduledPaymentID;

        if (this.time == null || this.time.isEmpty()){
            // A null or empty time becomes the current device time, for example "14:05:09".
            // Locale.UK keeps the output in ASCII digits on devices using other locales.
            this.time = new SimpleDateFormat("HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
        }

        // Checks the parameter, which here equals this.startDate. The fallback is today's date as
        // a two-digit day, two-digit month and four-digit year joined with hyphens.
        if (startDate == null || startDate.isEmpty()){
            this.startDate = new SimpleDateFormat("dd-MM-yyyy", Locale.UK).format(Calendar.getInstance().getTime());
        }
        // An empty array rather than null lets getJSONObject test its length and lets
        // writeTypedArray write a zero-length array.
        schedule =  new ECMPRecurrentInfoSchedule[0];
    }

    protected ECMPRecurrentInfo(Parcel in) {
        // Reads must follow the exact order of writeToParcel, from register through to schedule.
        register = in.readInt() == 1;
        type = in.readString();
        expiryDay = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        period = in.readString();
        time = in.readString();
        startDate = in.readString();
        scheduledPaymentID = in.readString();
        amount = in.readLong();
        schedule = in.createTypedArray(ECMPRecurrentInfoSchedule.CREATOR);
    }

    public static final Creator<ECMPRecurrentInfo> CREATOR = new Creator<ECMPRecurrentInfo>() {
        @Override
        public ECMPRecurrentInfo createFromParcel(Parcel in) {
            return new ECMPRecurrentInfo(in);
        }

        @Override
        public ECMPRecurrentInfo[] newArray(int size) {
            return new ECMPRecurrentInfo[size];
        }
    };

    /**
     * A value of 0 or less leaves amount out of the JSON produced by getJSONObject.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setSchedule(ECMPRecurrentInfoSchedule[] schedule) {
        this.schedule = schedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(register ? 1 : 0);
        parcel.writeString(type);
        parcel.writeString(expiryDay);
        parcel.writeString(expiryMonth);
        parcel.writeString(expiryYear);
        parcel.writeString(period);
        parcel.writeString(time);
        parcel.writeString(startDate);
        parcel.writeString(scheduledPaymentID);
        parcel.writeLong(amount);
        parcel.writeTypedArray(schedule, i);
    }

    public static JsonObject getJSONObject(ECMPRecurrentInfo recurrentInfo){
        Gson gson = new Gson();
        // Gson writes every non-null field under its SerializedName key, so amount is always
        // present in the tree at first, even at its default of 0.
        JsonObject jsonObject = (JsonObject) gson.toJsonTree(recurrentInfo);

        if (recurrentInfo.amount <= 0){
            // Removing amount here, when it is 0 or less, means an unset amount is never sent.
            jsonObject.remove(AMOUNT);
        }

        // An empty schedule, such as the one the public constructor sets, is removed rather than
        // sent as [].
        if (recurrentInfo.schedule.length == 0){
            jsonObject.remove(SCHEDULE);
        }

        return jsonObject;
    }

}
