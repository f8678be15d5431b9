/*
 * Holds the body for the authorization call in one of two forms. The first constructor fills
 * accessToken, type and internal_id for a social network login. The second fills login, password
 * and recaptchaToken. Both set pushToken, regionId, savedPhone and savedEmail, and fields a
 * constructor leaves unset stay null.
 */
package com.melranor.cabinet_api.models.request;

import com.google.gson.annotations.SerializedName;
import com.melranor.configModel.modelItems.SocialNetworkType;

import java.io.Serializable;

public class CabinetAuthRequest implements Serializable {

    @SerializedName("appId")
    private String appId;

    @SerializedName("platform")
    private String platform;

    @SerializedName("locale")
    private String locale;

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("type")
    private SocialNetworkType type;

    @SerializedName("internal_id")
    private String internalId;

    @SerializedName("pushToken")
    private String pushToken;

    @SerializedName("regionId")
    private String regionId;

    @SerializedName("savedPhone")
    private String savedPhone;

    @SerializedName("savedEmail")
    private String savedEmail;

    @SerializedName("login")
    private String login;

    @SerializedName("password")
    private String password;

    @SerializedName("recaptchaToken")
    private String recaptchaToken;

    /**
     * Social sign-in form: login, password and recaptchaToken stay null here.
     */
    public CabinetAuthRequest(String token, SocialNetworkType type, String internalId, String pushToken, String regionId, String savedPhone, String savedEmail) {
        this.accessToken = token;
        this.type = type;
        this.internalId = internalId;
        this.pushToken = pushToken;
        this.regionId = regionId;
        this.savedPhone = savedPhone;
        this.savedEmail = savedEmail;
    }

    /**
     * Auth request for Sign Via credentials
     */
    public CabinetAuthRequest(String login, String password, String pushToken, String regionId, String savedPhone, String savedEmail, String recaptchaToken) {
        this.login = login;
        this.password = password;
        this.pushToken = pushToken;
        this.regionId = regionId;
        this.savedPhone = savedPhone;
        this.savedEmail = savedEmail;
        this.recaptchaToken = recaptchaToken;
    }

    /**
     * appId, platform and locale are set by no constructor, so they stay null until these setters
     * are called before sending.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

}
