/*
 * Mutable order model filled in by callers through setters, some returning this for chaining and
 * others returning void, then serialized as a whole together with its item list. The nested Item
 * normalizes each product id and, at construction, converts optional add-on groups from a JSON
 * string into a parameter list using Gson and AdditionalsConverter. Only items, regionId and price
 * have getters here. Every other field is read only when the object is serialized.
 */
package com.melranor.api.method_parameters;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.checkout.Payment;
import com.melranor.screens.product.additionals.AdditionalsConverter;
import com.melranor.screens.product.additionals.AdditionalsGroups;
import com.melranor.screens.product.additionals.AdditionalsParamGroups;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserOrder implements Serializable {

    /**
     * Written under the capitalized key OrderId, while the other fields keep their Java names as
     * keys.
     */
    @SerializedName("OrderId")
    private String orderId;

    private List<Item> items;

    /**
     * A full Region and a separate regionId are both held. They are set independently, and nothing
     * here keeps them consistent.
     */
    private Region region;

    private String deliveryType;
    private Payment paymentType;
    private String regionId;

    /**
     * Total set by the caller through setPrice. It is not computed from the items here.
     */
    private double price;

    private String pointId;

    private boolean fake;

    private double bonusesUsed;

    private List<Map<String,String>> deliveryInfo;

    private Map<String, String> orderInfo;

    private String discount;

    public UserOrder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this order and in
     * getItems.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    /**
     * One order line whose id, count and price are fixed once it is constructed.
     */
    public static class Item {

        private final String id;

        private final int count;

        private final double price;

        private String additionalGroups;

        /**
         * Holds the converted add-on groups and is serialized under the key additional_groups. It
         * stays null when the constructor receives no JSON.
         */
        private ArrayList<AdditionalsParamGroups> additional_groups = null;




        public Item(String id, int count, double price, String additionalGroups) {
            // an id may carry a Base64 suffix after the first comma; only the prefix is kept
            int separatorSymbolPos = id.indexOf(",");
            // indexOf returns -1 when there is no comma, and then the id is kept whole. Only the
            // first comma splits, and a leading comma leaves an empty id. A null id throws at
            // indexOf.
            if (separatorSymbolPos != - 1) {
                String prefix = id.substring(0, separatorSymbolPos);
                String test = id.substring(separatorSymbolPos + 1);
                // Flag 0 selects the default Base64 alphabet. A suffix that is not valid Base64
                // makes decode throw IllegalArgumentException, which aborts construction.
                byte[] decodedBytes = Base64.decode(test, 0);
                String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
                this.id = prefix;
            } else {
                this.id = id;
            }

            this.count = count;
            this.price = price;
            this.additionalGroups = additionalGroups;

            // A null string skips conversion and leaves additional_groups null. Otherwise the JSON
            // array is parsed into AdditionalsGroups, and the converter's list replaces the empty
            // list created just before.
            if (additionalGroups != null) {
                additional_groups = new ArrayList<>();
                AdditionalsGroups adds[] = new Gson().fromJson(additionalGroups, AdditionalsGroups[].class);
                ArrayList<AdditionalsGroups> additionalsGroups = new ArrayList<>(Arrays.asList(adds) );
                AdditionalsConverter additionalsConverter = new AdditionalsConverter(additionalsGroups);
                additional_groups = additionalsConverter.getParamList();
            }
            // The raw JSON string is cleared after conversion, so getAdditionalGroups returns null
            // for every constructed Item and only the converted list is kept.
            this.additionalGroups = null;

        }

        public String getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public double getPrice() {
            return price;
        }

        public String getAdditionalGroups() {
            return additionalGroups;
        }
    }

    /**
     * Returns this so delivery, payment, order info and bonuses can be set in one chain.
     */
    public UserOrder setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
        return this;
    }

    public UserOrder setPaymentType(Payment paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public UserOrder setOrderInfo(Map<String, String> orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    public void setDeliveryInfo(List<Map<String, String>> deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public UserOrder setBonusesUsed(double bonusesUsed) {
        this.bonusesUsed = bonusesUsed;
        return this;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

}
