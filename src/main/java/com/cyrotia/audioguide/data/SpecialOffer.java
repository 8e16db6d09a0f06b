package com.cyrotia.audioguide.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A partner's special offer (coupon): its title, image, discount in percent, the shop, and, once
 * taken, the amount, currency and how long the coupon stays valid (ms). Passed between screens
 * as a Parcelable.
 */
public class SpecialOffer implements Parcelable {

    private String title;
    private String image;
    private int discout;
    private String shopId;
    private float amount;
    private String currrency;
    private long validMilliseconds;

    public static final Creator<SpecialOffer> CREATOR = new Creator<SpecialOffer>() {
        @Override
        public SpecialOffer createFromParcel(Parcel in) {
            SpecialOffer offer = new SpecialOffer();
            offer.title = in.readString();
            offer.image = in.readString();
            offer.discout = in.readInt();
            offer.shopId = in.readString();
            offer.amount = in.readFloat();
            offer.currrency = in.readString();
            offer.validMilliseconds = in.readLong();
            return offer;
        }

        @Override
        public SpecialOffer[] newArray(int size) {
            return new SpecialOffer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(discout);
        dest.writeString(shopId);
        dest.writeFloat(amount);
        dest.writeString(currrency);
        dest.writeLong(validMilliseconds);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDiscout() {
        return discout;
    }

    public void setDiscout(int discout) {
        this.discout = discout;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCurrrency() {
        return currrency;
    }

    public void setCurrrency(String currrency) {
        this.currrency = currrency;
    }

    public long getValidMilliseconds() {
        return validMilliseconds;
    }

    public void setValidMilliseconds(long validMilliseconds) {
        this.validMilliseconds = validMilliseconds;
    }
}
