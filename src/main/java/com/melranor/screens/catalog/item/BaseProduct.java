/*
 * Product model shared by the catalog item types, used as a Room row, a Gson target and a
 * Parcelable. Price strings are parsed lazily into cached doubles. The selected additionals are
 * kept both as a parsed group list and as a JSON string. Changing an amount rewrites the JSON,
 * encodes it into the id and recomputes priceD.
 */
package com.melranor.screens.catalog.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melranor.api.serializable_items.shop_item.Tag;
import com.melranor.screens.product.additionals.Additional;
import com.melranor.screens.product.additionals.AdditionalsGroups;
import com.melranor.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Entity
public class BaseProduct extends BaseItem {
    /**
     * Rebuilds a product through the protected parcel constructor, whose read order must match
     * writeToParcel exactly.
     */
    public static final Parcelable.Creator<BaseProduct> CREATOR = new Parcelable.Creator<BaseProduct>() {
        @Override
        public BaseProduct createFromParcel(Parcel in) {
            return new BaseProduct(in);
        }

        @Override
        public BaseProduct[] newArray(int size) {
            return new BaseProduct[size];
        }
    };

    public double priceD;
    public double oldPriceD;
    public boolean isSale;
    public boolean isFavourite;
    public boolean showStepper;
    @SerializedName("price")
    @Nullable
    public String cost;
    @SerializedName("old_price")
    @Nullable
    public String oldCost;
    @PrimaryKey(autoGenerate = true)
    public int key;
    public Integer parentKey;
    @SerializedName("article")
    @Nullable
    public String article;
    public int count;
    public String modifications;
    public String additionalsGroups;

    @Ignore
    public ArrayList<AdditionalsGroups> additionalsGroupsList = new ArrayList<>();

    @Ignore
    public List<Tag> tags;

    public BaseProduct(int template, String id) {
        super(template, id);
    }

    protected BaseProduct(Parcel in) {
        super(in);
        key = in.readInt();
        // A 0 byte marks a null parentKey; any other value means the int follows.
        if (in.readByte() == 0) {
            parentKey = null;
        } else {
            parentKey = in.readInt();
        }
        cost = in.readString();
        oldCost = in.readString();
        article = in.readString();
        isSale = in.readByte() != 0;
        isFavourite = in.readByte() != 0;
        showStepper = in.readByte() != 0;
        count = in.readInt();
        // oldPriceD is not parceled, so the receiver parses it again from oldCost the first time
        // getOldPriceD is called.
        priceD = in.readDouble();
        modifications = in.readString();
        additionalsGroups = in.readString();
        // The group list is not parceled, so it is rebuilt here from the JSON string just read.
        updateAdditionalsGroupList();
    }

    public double getPriceD() {
        // A cost that is null, empty, unparsable or "0" leaves priceD at 0, so parsing repeats on
        // every call; "12.50" is parsed once and cached as 12.5.
        if (priceD == 0) {
            priceD = getDouble(cost);
        }
        return priceD;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(key);
        if (parentKey == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parentKey);
        }
        dest.writeString(cost);
        dest.writeString(oldCost);
        dest.writeString(article);
        dest.writeByte((byte) (isSale ? 1 : 0));
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (showStepper ? 1 : 0));
        dest.writeInt(count);
        dest.writeDouble(priceD);
        dest.writeString(modifications);
        dest.writeString(additionalsGroups);
    }

    public void updateAdditionalsGroupList() {
        // A null string leaves the list as it is; otherwise the list is cleared and refilled from
        // the parsed JSON array.
        if (additionalsGroups != null) {
            additionalsGroupsList.clear();
            Gson gson = new Gson();
            AdditionalsGroups[] objects = gson.fromJson(additionalsGroups, AdditionalsGroups[].class);
            additionalsGroupsList.addAll(new ArrayList<>(Arrays.asList(objects)));
        }
    }

    public void setAdditionalsFromShopItem(ArrayList<AdditionalsGroups> additionalsFromShopItem) {
        // The caller's list itself is stored, not a copy, so later changes to that list show up
        // here; the JSON string is then rebuilt from it.
        this.additionalsGroupsList = additionalsFromShopItem;

        Gson gson = new Gson();
        this.additionalsGroups = gson.toJson(additionalsGroupsList);
    }

    public void setAdditionalsGroups(String additionalsGroups) {
        this.additionalsGroups = additionalsGroups;
        updateAdditionalsGroupList();
    }

    public void modifyAdditionals(int groupPosition, int position, int amount) {
        // Indices out of range throw from get(). The id and the JSON are rebuilt before the price
        // is summed again.
        additionalsGroupsList.get(groupPosition).getGroup().getAdditionals().get(position).setAmount(amount);
        modifyIdWithAdditionals();
        updatePrice();
    }

    /**
     * Base price without additionals, taken from getPriceD on the first updatePrice call. It must
     * be captured before priceD is overwritten with the total, or the additionals would be counted
     * twice.
     */
    @Ignore
    private double startPrice;

    private void updatePrice() {
        if (startPrice <= 0) startPrice = getPriceD();
        // Adds cost times amount for every additional in every group to the base price. For
        // example, a base of 100 with one additional at 20 with amount 2 and one at 5 with amount
        // 1 gives 145.
        double price = startPrice;
        for (AdditionalsGroups groups : additionalsGroupsList) {
            for (Additional additional : groups.getGroup().getAdditionals()) {
                double cost = additional.getCost();
                double amount = additional.getAmount();
                price += cost * amount;
            }
        }
        priceD = price;
    }

    public void modifyAdditionalsOneOfTheGroup(int groupPosition, int position, int amount) {
        // Makes the group single-choice: every other additional in the group is set to 0 before
        // the chosen one gets its amount.
        for (int i1 = 0; i1 < additionalsGroupsList.get(groupPosition).getGroup().getAdditionals().size(); i1++) {
            if (i1 != position){
                additionalsGroupsList.get(groupPosition).getGroup().getAdditionals().get(i1).setAmount(0);
            }
        }
        additionalsGroupsList.get(groupPosition).getGroup().getAdditionals().get(position).setAmount(amount);
        modifyIdWithAdditionals();
        updatePrice();
    }

    // Rebuilds the id as "<base id>,<Base64 of the selected additionals JSON>"
    private void modifyIdWithAdditionals() {
        java.lang.reflect.Type type = new TypeToken<ArrayList<AdditionalsGroups>>() {}.getType();
        Gson gson = new Gson();
        additionalsGroups = gson.toJson(additionalsGroupsList, type);

        // Cutting at the first comma drops an earlier suffix, so repeated calls replace the suffix
        // instead of stacking it; a base id that contains its own comma is cut there too.
        int idGenPos = id.indexOf(",");
        if (idGenPos != -1) {
            id = id.substring(0, idGenPos);
        }
        byte[] bytes = additionalsGroups.getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT wraps long output and ends it with a line break, so the id can contain
        // newline characters.
        String utf8Str = Base64.encodeToString(bytes, Base64.DEFAULT);
        id += ",";
        id += utf8Str;
    }

    public boolean hasOldPrice() {
        // A missing, empty or unparsable old price parses to 0, so this returns false.
        return getOldPriceD() > 0;
    }

    public double getOldPriceD() {
        if (oldPriceD == 0) {
            oldPriceD = getDouble(oldCost);
        }
        return oldPriceD;
    }

    private double getDouble(String valueStr) {
        double value = 0;
        // Null or empty input returns 0 without parsing; a parse failure is logged and also
        // returns 0.
        if ((valueStr != null) && (!valueStr.isEmpty())) {
            try {
                value = Double.parseDouble(valueStr);
            } catch (Exception someException) {
                Logger.Companion.e(getClass().getName(), someException.getMessage());
            }
        }
        return value;
    }

}
