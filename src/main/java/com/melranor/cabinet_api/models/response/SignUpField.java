/*
 * Describes one form input field, decoded by Gson and writable to an Android Parcel. Getters turn
 * absent JSON values into defaults: booleans read as false, a missing type as TEXT and a missing
 * code type as NUMBER. The Parcel constructor must read exactly what writeToParcel writes, in the
 * same order, because parcel data carries no field names.
 */
package com.melranor.cabinet_api.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melranor.actions.Action;
import com.melranor.api.serializable_items.FieldType;
import com.melranor.screens.account.items.Type;

public class SignUpField extends CabinetResponseData implements Parcelable {

    @SerializedName("type")
    private FieldType type;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("code_input_type")
    private FieldType codeType;

    /**
     * Booleans are boxed so that a missing JSON key stays null, and the parcel code keeps null,
     * true and false apart.
     */
    @SerializedName("required")
    private Boolean required;

    @SerializedName("need_verification")
    private Boolean needVerification;

    @SerializedName("text")
    private String text;

    @SerializedName("time")
    private Integer time;

    @SerializedName("editable")
    private Boolean editable;

    @SerializedName("value")
    private String value;

    @SerializedName("image")
    private String image;

    @SerializedName("cabinet_field_type")
    private Type cabinetFieldType;

    @SerializedName("options")
    private IdValueClass[] options;

    @SerializedName("verified")
    private Boolean verified;

    @SerializedName("action")
    private Action action;

    /**
     * Primitive, so a missing key reads as false; in a parcel it takes a single 0 or 1 byte.
     */
    @SerializedName("isLogin")
    private boolean isLogin;

    /**
     * Sets only id, type, title and required; the rest stay unset, so getters return their
     * defaults or null.
     */
    public SignUpField(String id, FieldType type, String tittle, boolean required) {
        this.id = id;
        this.type = type;
        this.title = tittle;
        this.required = required;
    }

    public SignUpField(String id, FieldType type, String tittle, boolean required, IdValueClass[] options) {
        this.id = id;
        this.type = type;
        this.title = tittle;
        this.required = required;
        this.options = options;
    }

    /**
     * Builds a field known only by its cabinet type; getType then gives TEXT, or NAME when the
     * cabinet type is NAME.
     */
    public SignUpField(Type cabinetFieldType) {
        this.cabinetFieldType = cabinetFieldType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public IdValueClass[] getOptions() {
        return options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FieldType getType() {
        // The cabinet type wins: type NUMBER with cabinetFieldType NAME gives NAME. Only when it
        // is not NAME does a missing type fall back to TEXT.
        if (cabinetFieldType == Type.NAME) {
            return FieldType.NAME;
        }
        return type == null ? FieldType.TEXT : type;
    }

    public boolean isRequired() {
        // Unboxing that tolerates null: a missing value counts as false instead of throwing.
        return required != null && required;
    }

    public boolean getNeedVerification() {
        return needVerification != null && needVerification;
    }

    public Integer getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public boolean getEditable() {
        return editable != null && editable;
    }

    public FieldType getCodeType() {
        // A code field with no declared input type is treated as numeric.
        return codeType == null ? FieldType.NUMBER : codeType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getVerified() {
        return verified != null && verified;
    }

    public Type getCabinetFieldType() {
        return cabinetFieldType;
    }

    public void setCabinetFieldType(Type cabinetFieldType) {
        this.cabinetFieldType = cabinetFieldType;
    }

    public String getImage() {
        return image;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public boolean isLogin() {
        return isLogin;
    }

    protected SignUpField(Parcel in) {
        id = in.readString();
        title = in.readString();
        // Each Boolean is one byte: 0 means null, 1 true, and any other value false, which matches
        // the 0/1/2 codes that writeToParcel uses.
        byte tmpRequired = in.readByte();
        required = tmpRequired == 0 ? null : tmpRequired == 1;
        byte tmpNeedVerification = in.readByte();
        needVerification = tmpNeedVerification == 0 ? null : tmpNeedVerification == 1;
        byte tmpValified = in.readByte();
        verified = tmpValified == 0 ? null : tmpValified == 1;

        // A 0 flag means time was null and no int follows. Reading an int anyway would shift every
        // later value.
        byte validedTime = in.readByte();
        if (validedTime == 0) {
            time = null;
        } else {
            time = in.readInt();
        }
        text = in.readString();
        byte tmpEditable = in.readByte();
        editable = tmpEditable == 0 ? null : tmpEditable == 1;
        value = in.readString();
        image = in.readString();
        // The class loader lets the Parcel find the Action class and its CREATOR.
        action = in.readParcelable(Action.class.getClassLoader());
        isLogin = in.readByte() != 0;
        // Returns null when writeTypedArray wrote a null array, so a field without options stays
        // without them.
        options = in.createTypedArray(IdValueClass.CREATOR);
        // type, codeType and cabinetFieldType are parcelled last, each as a value that may be null.
        type = (FieldType) in.readValue(FieldType.class.getClassLoader());
        codeType = (FieldType) in.readValue(FieldType.class.getClassLoader());
        cabinetFieldType = (Type) in.readValue(Type.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // For example, required = false writes 2 and reads back as false, while null writes 0 and
        // reads back as null.
        dest.writeByte((byte) (required == null ? 0 : required ? 1 : 2));
        dest.writeByte((byte) (needVerification == null ? 0 : needVerification ? 1 : 2));
        dest.writeByte((byte) (verified == null ? 0 : verified ? 1 : 2));
        // A presence byte comes before time: null writes just 0, while 30 writes 1 and then the
        // int 30.
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(time);
        }

        dest.writeString(text);
        dest.writeByte((byte) (editable == null ? 0 : editable ? 1 : 2));
        dest.writeString(value);
        dest.writeString(image);
        dest.writeParcelable(action, flags);
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeTypedArray(options, flags);
        // writeValue tags each value with its kind, which readValue needs in order to rebuild it.
        // Keep these three writes in step with the constructor's reads.
        dest.writeValue(type);
        dest.writeValue(codeType);
        dest.writeValue(cabinetFieldType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers use this to rebuild a SignUpField from parcel data or to allocate arrays of
     * them.
     */
    public static final Creator<SignUpField> CREATOR = new Creator<SignUpField>() {
        @Override
        public SignUpField createFromParcel(Parcel in) {
            return new SignUpField(in);
        }

        @Override
        public SignUpField[] newArray(int size) {
            return new SignUpField[size];
        }
    };
}
