/*
 * Models the profile payload, which Gson fills from JSON and Room stores as an entity. Fields
 * marked @Ignore (phone, email, city title and the inherited field list) are not stored, while
 * bonus and discount are embedded as columns of the same row. The barcode URL is looked up again
 * from the field list on each read.
 */
package com.melranor.cabinet_api.models.response;

import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;
import com.melranor.screens.account.items.Type;

import java.io.Serializable;

@Entity
public class CabinetProfileResponse extends CabinetResponseFieldData implements Serializable {

    /**
     * Room assigns this key on insert, so zero marks a profile that has not been stored yet.
     */
    @PrimaryKey(autoGenerate = true)
    public int key;

    @SerializedName("name")
    public String name;

    @SerializedName("bonus")
    @Nullable
    @Embedded
    public Bonus bonus;

    @SerializedName("phone")
    @Ignore
    public String phone;

    @SerializedName("email")
    @Ignore
    public String email;

    @SerializedName("discount")
    @Embedded
    public Discount discount;

    @SerializedName("city_title")
    @Ignore
    public String city_title;

    private String barcodeUrl;

    public static class Bonus implements Serializable{
        @SerializedName("amount")
        public double amount;
        @Nullable
        @SerializedName("available_proportion")
        public Double availableProportion;
    }

    public String getBarcodeUrl() {
        // If a BARCODE field is present, its image replaces the cached URL; otherwise the last
        // value set or loaded is kept. A profile read back from Room has no field list, so it
        // returns the stored URL.
        if(getCabinetFields() != null) {
            Stream.of(getCabinetFields())
                    .filter(field -> field.getCabinetFieldType() == Type.BARCODE)
                    .findFirst()
                    .ifPresent(field -> barcodeUrl = field.getImage()
                    );
        }

        return barcodeUrl;
    }

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public class Status implements Serializable {
        @Nullable
        String icon;
    }

}
