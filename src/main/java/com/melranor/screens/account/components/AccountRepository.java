/*
 * Wraps the shared cabinet API client and the local account DAO for the account screens. Most
 * methods build a request object from their arguments and forward it to the client, adding the
 * current region id for registration and login. Profile data goes the other way, into the DAO,
 * which getCabinet exposes as LiveData. The three token setters write into the client's
 * access-token holder, which getRefreshToken later reads, so tokens from a login response must be
 * stored before a refresh is requested.
 */
package com.melranor.screens.account.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.annimon.stream.Stream;
import com.melranor.ReferenceApplication;
import com.melranor.api.responses.PostFormActionResponse;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.cabinet_api.models.request.CabinetAuthRequest;
import com.melranor.cabinet_api.models.request.CabinetChangeRequest;
import com.melranor.cabinet_api.models.request.CodeLoginGeneric;
import com.melranor.cabinet_api.models.request.CodeLoginRequest;
import com.melranor.cabinet_api.models.request.LoginByPhoneRequest;
import com.melranor.cabinet_api.models.request.RequestField;
import com.melranor.cabinet_api.models.response.CabinetEmptyResponse;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.cabinet_api.models.response.CabinetResponse;
import com.melranor.cabinet_api.models.response.CabinetResponseData;
import com.melranor.cabinet_api.models.response.CabinetTokenResponse;
import com.melranor.cabinet_api.models.response.RegistrationResponse;
import com.melranor.cabinet_api.models.response.SignUpFieldsResponse;
import com.melranor.configModel.modelItems.SocialNetworkType;
import com.melranor.screens.account.items.Type;
import com.melranor.utils.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance serves all account screens.
 */
@Singleton
public class AccountRepository {
    /**
     * Local store for the cached profile: written by insertCabinetProfile and
     * deleteAllCabinetProfileResponses, read by getCabinet.
     */
    private final AccountDao accountDao;
    /**
     * Taken from the client's global accessor rather than injected; its access-token holder keeps
     * the tokens between requests.
     */
    private final CabinetApiClient cabinetApiClient;
    /** The app region's id when a request is built, or null while none is chosen. */
    private String regionId() {
        // Read again on every request instead of once at construction, so a region picked after
        // this singleton exists still reaches the next registration or login.
        return ReferenceApplication.getInstance().getRegion().map(region -> region.id).orElse(null);
    }

    /**
     * Only the DAO comes from injection; the client is looked up here, once.
     */
    @Inject
    public AccountRepository(AccountDao accountDao) {
        this.accountDao = accountDao;
        this.cabinetApiClient = CabinetApiClient.getInstance();
    }

    /**
     * Sends whatever refresh token the holder has at the moment this method runs, so
     * setRefreshToken must have stored one from an earlier token response.
     */
    public Single<CabinetResponse<CabinetTokenResponse>> getRefreshToken() {
        CabinetApiClient cabinetApiClient = this.cabinetApiClient;
        // The token is read when the Single is built, not when it is subscribed; a token stored in
        // between is not used.
        return cabinetApiClient.refreshLogIn(cabinetApiClient.getAccessTokenHolder().getRefreshToken());
    }

    public Single<CabinetResponse<SignUpFieldsResponse>> getRegistrationFields() {
        return cabinetApiClient.getRegistrationFields();
    }

    public Single<CabinetResponse<CabinetProfileResponse>> getProfileInfo() {
        return cabinetApiClient.getUserProfile();
    }

    public Single<CabinetResponse<CabinetProfileResponse>> uploadImage(File file) {
        return cabinetApiClient.uploadToServer(file);
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> deleteImage() {
        return cabinetApiClient.deleteImage();
    }

    public Single<CabinetResponse<CabinetProfileResponse>> getCabinetInfo() {
        return cabinetApiClient.getUserCabinet();
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> logOut() {
        return cabinetApiClient.logOut();
    }

    public Single<CabinetResponse<RegistrationResponse>> registerInCabinet(Map<String, String> fields, String submitURL) {
        // The region id is resolved at call time; null is passed when no region is chosen, along
        // with null for the client's last two parameters.
        return cabinetApiClient.registerInCabinet(fields, submitURL, regionId(), null, null);
    }

    /**
     * Password login: callers supply only credentials and the optional session, captcha and
     * one-time-password values, which may be null; this method adds the region.
     */
    public Single<CabinetResponse<CabinetTokenResponse>> logInCabinet(@NonNull String login, @NonNull String pass,
                                                                      @Nullable String sid, @Nullable String captcha,
                                                                      @Nullable String otp, @Nullable String otpCode) {
        CabinetAuthRequest authRequest = new CabinetAuthRequest(login, pass, sid, regionId(), captcha, otp, otpCode);
        return cabinetApiClient.logInCabinet(authRequest);
    }

    public Single<CabinetResponse<CabinetResponseData>> logInByPhone(@NonNull String phone) {
        LoginByPhoneRequest loginByPhoneRequest = new LoginByPhoneRequest();
        loginByPhoneRequest.setPhone(phone);
        return cabinetApiClient.logInByPhone(loginByPhoneRequest);
    }

    public Single<CabinetResponse<CabinetTokenResponse>> codeLogIn(@NonNull String phone, @NonNull String code) {
        CodeLoginRequest codeLoginRequest = new CodeLoginRequest();
        codeLoginRequest.setPhone(phone);
        codeLoginRequest.setCode(code);
        return cabinetApiClient.codeLogin(codeLoginRequest);
    }

    public Single<CabinetResponse<CabinetResponseData>> sendCodeRepeat(@NonNull String phone) {
        CodeLoginGeneric codeLoginRepeatRequest = new CodeLoginGeneric();
        codeLoginRepeatRequest.setPhone(phone);
        return cabinetApiClient.codeLoginRepeat(codeLoginRepeatRequest);
    }

    /**
     * Social-network login: the provider's token and type take the place of login and password,
     * with the same optional values and region lookup.
     */
    public Single<CabinetResponse<CabinetTokenResponse>> logInCabinet(
            @NonNull String token, SocialNetworkType socialNetworkType,
            @Nullable String sid, @Nullable String captcha, @Nullable String otp, @Nullable String otpCode) {
        CabinetAuthRequest authRequest = new CabinetAuthRequest(token, socialNetworkType, sid, captcha, regionId(), otp,
                otpCode);
        return cabinetApiClient.logInCabinet(authRequest);
    }

    public Single<CabinetResponse<SignUpFieldsResponse>> getPasswordRecoveryFields() {
        return cabinetApiClient.getRecoveryFields();
    }

    public Single<CabinetResponse<PostFormActionResponse>> recoverPassword(Map<String, String> fields) {
        return cabinetApiClient.recoverPassword(fields);
    }

    /**
     * Completable.fromAction defers the DAO work until subscription, so the caller's scheduler
     * decides which thread writes to the database.
     */
    public Completable insertCabinetProfileResponse(CabinetProfileResponse cabinetProfileResponse) {
        return Completable.fromAction(() -> insertCabinetProfile(cabinetProfileResponse));
    }

    /**
     * Runs on the calling thread and changes the passed object: if its name is null or empty and
     * its fields hold a NAME-type field with value "Ann", name becomes "Ann" before storing. With
     * no such field, the name stays as it was.
     */
    public void insertCabinetProfile(CabinetProfileResponse cabinetProfileResponse) {
        if (cabinetProfileResponse.name == null || cabinetProfileResponse.name.isEmpty()) {
            Stream.of(cabinetProfileResponse.getCabinetFields())
                    .filter(cabinetField -> cabinetField.getCabinetFieldType() == Type.NAME)
                    .findFirst()
                    .ifPresent(nameField -> cabinetProfileResponse.name = nameField.getValue());
        }
        // Clearing before the insert keeps only the latest profile stored; doing it after would
        // delete the profile just written.
        accountDao.deleteAllCabinetProfileResponses();
        accountDao.insertCabinetProfileResponse(cabinetProfileResponse);
    }

    /**
     * Deferred like insertCabinetProfileResponse; nothing is removed until subscription.
     */
    public Completable deleteAllCabinetProfileResponses() {
        return Completable.fromAction(accountDao::deleteAllCabinetProfileResponses);
    }

    /**
     * Returns the DAO's LiveData directly, without any network call.
     */
    public LiveData<CabinetProfileResponse> getCabinet() {
        return accountDao.getCabinetProfileResponse();
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> getNewCode(String name, String value) {
        return cabinetApiClient.getNewCode(new RequestField(name, value));
    }

    /**
     * Same name/value pair as getNewCode plus the user's password, and the reply carries tokens
     * for the setters below.
     */
    public Single<CabinetResponse<CabinetTokenResponse>> postCode(String name, String value, String userPass) {
        return cabinetApiClient.postCode(new RequestField(name, value, userPass));
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> postProfileData(List<RequestField> listField) {
        return cabinetApiClient.postProfileData(new CabinetChangeRequest(listField));
    }

    /**
     * Leaves the holder unchanged for a null response, a null or empty token, or when the client
     * reports no cabinet. The two setters below apply the same three checks to their own value.
     */
    public void setAccessToken(CabinetTokenResponse cabinetTokenResponse) {
        if (cabinetTokenResponse == null) return;
        String accessToken = cabinetTokenResponse.getAccessToken();
        if (accessToken != null && !accessToken.isEmpty() && cabinetApiClient.isCabinetExist()) {
            Logger.Companion.d(AccountRepository.class.getSimpleName(), "token updated");
            cabinetApiClient.getAccessTokenHolder().setAccessToken(accessToken);
        }
    }

    public void setRefreshToken(CabinetTokenResponse cabinetTokenResponse) {
        if (cabinetTokenResponse == null) return;
        String refreshToken = cabinetTokenResponse.getRefreshToken();
        if (refreshToken != null && !refreshToken.isEmpty() && cabinetApiClient.isCabinetExist()) {
            Logger.Companion.d(AccountRepository.class.getSimpleName(), "refreshToken updated");
            cabinetApiClient.getAccessTokenHolder().setRefreshToken(refreshToken);
        }
    }

    /**
     * The expire time is stored as the string received, without parsing, and is written to the
     * debug log.
     */
    public void setExpireTime(CabinetTokenResponse cabinetTokenResponse) {
        if (cabinetTokenResponse == null) return;
        String expireTime = cabinetTokenResponse.getExpireTime();
        if (expireTime != null && !expireTime.isEmpty() && cabinetApiClient.isCabinetExist()) {
            Logger.Companion.d(AccountRepository.class.getSimpleName(), "expireTime: " + expireTime);
            cabinetApiClient.getAccessTokenHolder().setExpireTime(expireTime);
        }
    }
}
