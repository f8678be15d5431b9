/*
 * Wraps a Retrofit service for the cabinet and profile backend behind one lazily created
 * singleton, returning RxJava Singles of CabinetResponse. init stores app identifiers, locale,
 * platform and URL holders, pulls optional basic-auth credentials out of the base URL's authority
 * and builds the HTTP client and service, so it must run before any request method. Each request
 * method resolves a path and query map from a profile URL, then chains a connectivity check, plus
 * a token freshness check and refresh for token-protected calls, before the Retrofit call. wrap
 * turns every HTTP outcome into a CabinetResponse or an error, while the access token in the
 * shared RefreshAccessTokenHolder is read for headers and rewritten on refresh.
 */
package com.melranor.cabinet_api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.annimon.stream.Stream;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.melranor.ReferenceApplication;
import com.melranor.api.responses.PostFormActionResponse;
import com.melranor.cabinet_api.models.error.CabinetError;
import com.melranor.cabinet_api.models.request.CabinetAuthRequest;
import com.melranor.cabinet_api.models.request.CabinetChangeRequest;
import com.melranor.cabinet_api.models.request.CodeLoginGeneric;
import com.melranor.cabinet_api.models.request.CodeLoginRequest;
import com.melranor.cabinet_api.models.request.LoginByPhoneRequest;
import com.melranor.cabinet_api.models.request.RefreshRequest;
import com.melranor.cabinet_api.models.request.RequestField;
import com.melranor.cabinet_api.models.response.CabinetEmptyResponse;
import com.melranor.cabinet_api.models.response.CabinetOrdersResponse;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.cabinet_api.models.response.CabinetResponse;
import com.melranor.cabinet_api.models.response.CabinetResponseData;
import com.melranor.cabinet_api.models.response.CabinetTokenResponse;
import com.melranor.cabinet_api.models.response.RegistrationResponse;
import com.melranor.cabinet_api.models.response.ResponseStatus;
import com.melranor.cabinet_api.models.response.SignUpFieldsResponse;
import com.melranor.utils.InternetThrowable;
import com.melranor.utils.Logger;
import com.melranor8166.app.R;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CabinetApiClient {
    private static final String TAG = "CabinetApiClient";
    @VisibleForTesting
    public static volatile CabinetApiClient INSTANCE;
    private Gson gson;
    private CabinetApiService cabinetApiService;
    /**
     * Starts as an empty string and keeps it until setAppId or init replaces it.
     */
    private String appId = "";
    private String appToken;
    private String platform;
    private String locale;
    private ProfileUrlsHolder profileUrlsHolder;
    private CabinetUrlHolder cabinetUrlHolder;
    private RefreshAccessTokenHolder accessTokenHolder;
    /**
     * login and password stay null unless the profile base URL carries "user:password@"
     * credentials; their presence also decides which header carries the access token.
     */
    private String login;
    private String password;

    public static CabinetApiClient getInstance() {
        // Reading the volatile field into a local once keeps the common, already-created path to a
        // single volatile read.
        CabinetApiClient result = INSTANCE;
        if (result == null) {
            synchronized (CabinetApiClient.class) {
                result = INSTANCE;
                if (result == null) {
                    result = new CabinetApiClient();
                    INSTANCE = result;
                }
            }
        }
        return result;
    }

    /**
     * Only the field changes; the service is not rebuilt, and later request methods read the field
     * when they are called.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppToken() {
        return this.appToken;
    }

    public RefreshAccessTokenHolder getAccessTokenHolder() {
        return accessTokenHolder;
    }

    /**
     * Must be called before any request method: every method reads profileUrlsHolder, and
     * cabinetApiService stays null until this builds it. Calling it again replaces all settings
     * and rebuilds the service.
     */
    public static void init(Gson gson, String appId, String appToken, String platform, String locale, RefreshAccessTokenHolder accessTokenHolder, ProfileUrlsHolder profileUrlsHolder, CabinetUrlHolder cabinetUrlHolder) {
        CabinetApiClient.getInstance().setParams(gson, appId, appToken, platform, locale, accessTokenHolder, profileUrlsHolder, cabinetUrlHolder);
    }

    private void setParams(Gson gson, String appId, String appToken, String platform, String locale, RefreshAccessTokenHolder accessTokenHolder, ProfileUrlsHolder profileUrlsHolder, CabinetUrlHolder cabinetUrlHolder) {
        this.gson = gson;
        this.appId = appId;
        this.appToken = appToken;
        this.platform = platform;
        this.locale = locale;
        this.accessTokenHolder = accessTokenHolder;
        this.profileUrlsHolder = profileUrlsHolder;
        this.cabinetUrlHolder = cabinetUrlHolder;

        StringBuilder baseProfileUrl = new StringBuilder();
        Uri uri = Uri.parse(profileUrlsHolder.getBaseUrl());
        baseProfileUrl.append(uri.getScheme())
                .append("://")
                .append(uri.getHost())
                .append("/");

        // Basic auth credentials embedded in the base URL as "login:password@host"
        String uriAuthority = uri.getAuthority();
        // Assumes the base URL has an authority; indexOf on a null authority would throw. For the
        // authority "ab:cd@host", ':' is at 2 and '@' at 5, giving login "ab" and password "cd".
        // An authority like "host:8080" has no '@', so no credentials are set.
        int startIndex = uriAuthority.indexOf(':');
        int endIndex = uriAuthority.indexOf('@');
        if (startIndex > 0 && endIndex > 0) {
            this.login = uriAuthority.substring(0, startIndex);
            this.password = uriAuthority.substring(startIndex + 1, endIndex);
        }

        // Built last because buildApi and getOkHttpClient read profileUrlsHolder, gson, login and
        // password assigned above.
        cabinetApiService = buildApi();
    }

    private CabinetApiService buildApi() {
        // NullOnEmptyConverterFactory is added before the Gson factory so Retrofit asks it first;
        // it delegates to Gson for any body that is not empty.
        return new Retrofit.Builder().baseUrl(profileUrlsHolder.getBaseUrl())
                .client(getOkHttpClient())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CabinetApiService.class);
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addNetworkInterceptor(new StethoInterceptor());
        // Redirects are not followed, so a 302 reaches wrap, which parses its body as a
        // CabinetResponse.
        httpClient.followRedirects(false);
        httpClient.followSslRedirects(false);
        httpClient.retryOnConnectionFailure(false);
        // Adds the JSON content-type header to every request regardless of its body type.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request request = original.newBuilder()
                    .addHeader("content-type", "application/json")
                    .build();

            return chain.proceed(request);
        }).authenticator(new Authenticator() {
            @Nullable
            @Override
            public Request authenticate(@NonNull Route route, @NonNull Response response) throws IOException {
                // OkHttp calls this on a 401; credentials are offered only for the first attempt
                // (no prior response), so a second 401 returns null and the 401 reaches wrap
                // instead of looping.
                if (login != null && password != null && response.priorResponse() == null) {
                    String credential = Credentials.basic(login, password);
                    return response.request().newBuilder()
                            .addHeader("Authorization", credential)
                            .build();
                }

                return null;
            }
        });
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        return httpClient.build();
    }

    private Pair<String, Map<String, String>> getPathAndQueryParams(String relativePath) {
        return getPathAndQueryParams(relativePath, false);
    }

    private Pair<String, Map<String, String>> getPathAndQueryParams(String relativePath, boolean addAppId) {
        StringBuilder profileUrlBuilder = new StringBuilder(profileUrlsHolder.getBaseUrl());

        if (relativePath != null) {
            profileUrlBuilder.append(relativePath);
        }

        String url = profileUrlBuilder.toString();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        Set<String> paramsSet = uri.getQueryParameterNames();
        Map<String, String> queryMap = new HashMap<>();
        Stream.of(paramsSet).forEach(queryParam -> {
            queryMap.put(queryParam, uri.getQueryParameter(queryParam));
        });
        // The "appId" query key is filled with appToken, not appId; only deleteImage asks for it.
        if (addAppId) {
            queryMap.put("appId", appToken);
        }

        return new Pair<>(path, queryMap);
    }

    public Single<CabinetResponse<CabinetResponseData>> logInByPhone(LoginByPhoneRequest request) {
        // The caller's request object is modified in place.
        request.setLocale(locale);
        request.setPlatform(platform);
        // An absent preference yields an empty string, which is then sent as the push token.
        String pushToken = PreferenceManager.getDefaultSharedPreferences(ReferenceApplication.getInstance())
                .getString("pushToken", "");
        if (pushToken != null) {
            request.setPushToken(pushToken);
        }

        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getLoginByPhoneUrl());

        // The Retrofit Single is created now but performs its call only when the connectivity
        // check emits true.
        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.getLogInByPhoneCode(appToken, pathAndQueryParams.first, pathAndQueryParams.second, request))));
    }

    public Single<CabinetResponse<CabinetTokenResponse>> codeLogin(CodeLoginRequest request) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getCodeLoginUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.codeLogin(appToken, pathAndQueryParams.first, pathAndQueryParams.second, request))));
    }

    public Single<CabinetResponse<CabinetResponseData>> codeLoginRepeat(CodeLoginGeneric requestData) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getCodeLoginRepeat());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.codeLoginRepeat(appToken, pathAndQueryParams.first, pathAndQueryParams.second, requestData))));
    }

    public Single<CabinetResponse<CabinetTokenResponse>> logInCabinet(CabinetAuthRequest request) {
        request.setLocale(locale);
        request.setPlatform(platform);

        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getAuthorizationUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.authorizationMethod(appToken, pathAndQueryParams.first, pathAndQueryParams.second, request))));
    }

    public Single<CabinetResponse<RegistrationResponse>> registerInCabinet(Map<String, String> body, @androidx.annotation.Nullable String pushToken, @androidx.annotation.Nullable String regionId, @androidx.annotation.Nullable String savedPhone, @androidx.annotation.Nullable String savedEmail) {
        // The caller's map is modified in place, and any of the four nullable values is stored as
        // null.
        body.put("platform", platform);
        body.put("locale", locale);
        body.put("pushToken", pushToken);
        body.put("regionId", regionId);
        body.put("savedPhone", savedPhone);
        body.put("savedEmail", savedEmail);

        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getRegistrationUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.registrationMethod(appToken, pathAndQueryParams.first, pathAndQueryParams.second, body))));
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> logOut() {
        // The header map is built when logOut is called, so it carries whatever access token is
        // held at that moment.
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getLogOutUrl(), false);

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.logOut(getHeaderMap(), pathAndQueryParams.first, pathAndQueryParams.second))));
    }

    public Single<CabinetResponse<CabinetTokenResponse>> refreshLogIn(String refreshToken) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getRefreshUrl());

        // Uses hasConnection rather than tokenIsFresh, since tokenIsFresh itself calls this method
        // to refresh.
        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.refreshLogIn(appToken, pathAndQueryParams.first, pathAndQueryParams.second, new RefreshRequest(refreshToken)))));
    }

    public Single<CabinetResponse<CabinetProfileResponse>> getUserProfile() {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getProfileUrl());

        // Single.defer postpones building the headers until tokenIsFresh has finished, so a token
        // obtained by a refresh is the one sent.
        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.getProfile(getHeaderMap(), pathAndQueryParams.first, pathAndQueryParams.second)))));
    }

    public Single<CabinetResponse<CabinetProfileResponse>> getUserCabinet() {
        StringBuilder url = new StringBuilder()
                .append(cabinetUrlHolder.getBaseUrl())
                .append(cabinetUrlHolder.getCabinetUrl());

        // The cabinet URL is absolute, built from the cabinet base, and the header choice comes
        // from parsing the profile URL for credentials instead of from the login and password
        // fields.
        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.getCabinet(appToken, getHeaderMap(hasAuth(Uri.parse(profileUrlsHolder.getProfileUrl()))), url.toString())))));
    }

    public Single<CabinetResponse<CabinetOrdersResponse>> getUserOrders(int offset, int limit) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getOrdersUrl());
        Map<String, String> queryMap = pathAndQueryParams.second;
        // limit and offset overwrite any same-named parameters already present in the orders URL's
        // query string.
        queryMap.put("limit", String.valueOf(limit));
        queryMap.put("offset", String.valueOf(offset));

        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.getOrders(getHeaderMap(), pathAndQueryParams.first, queryMap)))));
    }

    public Single<CabinetResponse<SignUpFieldsResponse>> getRegistrationFields() {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getRegFieldsUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.getRegistrationFields(appToken, pathAndQueryParams.first, pathAndQueryParams.second))));
    }

    public Single<CabinetResponse<SignUpFieldsResponse>> getRecoveryFields() {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getResetPasswordFieldsUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.getRecoveryFields(appToken, pathAndQueryParams.first, pathAndQueryParams.second))));
    }

    public Single<CabinetResponse<PostFormActionResponse>> recoverPassword(Map<String, String> body) {
        // The caller's map is modified in place; here "appId" holds appId, unlike the query key
        // added for deleteImage.
        body.put("appId", appId);
        body.put("platform", platform);
        body.put("locale", locale);

        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getResetPasswordUrl());

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.recoverPassword(appToken, pathAndQueryParams.first, pathAndQueryParams.second, body))));
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> getNewCode(RequestField body) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getCodeRepeatUrl());
        // Sets appId on the caller's RequestField before the call is made.
        body.setAppId(appId);

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.getNewCode(appToken, pathAndQueryParams.first, pathAndQueryParams.second, body))));
    }

    public Single<CabinetResponse<CabinetTokenResponse>> postCode(RequestField body) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getVerificationUrl());
        body.setAppId(appId);

        return hasConnection().flatMap(connectionFunction(wrap(cabinetApiService.postCode(appToken, pathAndQueryParams.first, pathAndQueryParams.second, body))));
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> postProfileData(CabinetChangeRequest body) {
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getChangeUrl());

        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.postProfileData(getHeaderMap(), pathAndQueryParams.first, pathAndQueryParams.second, body)))));
    }

    public Single<CabinetResponse<CabinetProfileResponse>> uploadToServer(File file) {
        // The file is read when the request body is written, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("user_photo", file.getName(), requestBody);
        // This multipart "appId" part carries appToken; the third part is the fixed text
        // "image-type".
        MultipartBody.Part appId = MultipartBody.Part.createFormData("appId", appToken);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "image-type");

        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getPhotoUrl());

        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.uploadImage(getHeaderMap(), pathAndQueryParams.first, pathAndQueryParams.second, body, appId, type)))));
    }

    public Single<CabinetResponse<CabinetEmptyResponse>> deleteImage() {
        // Passing true adds the "appId" query parameter holding appToken.
        Pair<String, Map<String, String>> pathAndQueryParams = getPathAndQueryParams(profileUrlsHolder.getPhotoUrl(), true);

        return tokenIsFresh().flatMap(connectionFunction(Single.defer(() -> wrap(cabinetApiService.deleteImage(getHeaderMap(), pathAndQueryParams.first, pathAndQueryParams.second)))));
    }

    private Map<String, String> getHeaderMap() {
        // When basic credentials exist, the access token moves to the "AuthorizationToken" header,
        // because the authenticator may put those credentials in "Authorization".
        return getHeaderMap(login != null || password != null);
    }

    private Map<String, String> getHeaderMap(boolean fromToken) {
        Map<String, String> headerMap = new HashMap<>();
        if (fromToken) {
            headerMap.put("AuthorizationToken", accessTokenHolder.getAccessToken());
        } else {
            headerMap.put("Authorization", accessTokenHolder.getAccessToken());
        }
        headerMap.put("X-Access", appToken);
        // A @HeaderMap takes no null values: a missing token or appToken is left out.
        headerMap.values().removeAll(Collections.singleton(null));
        return headerMap;
    }

    /**
     * Applies the same ':'-before-'@' test as setParams; a URL without an authority counts as
     * having no credentials.
     */
    private boolean hasAuth(Uri uri) {
        String uriAuthority = uri.getAuthority();
        if (uriAuthority == null) {
            return false;
        }

        int startIndex = uriAuthority.indexOf(':');
        int endIndex = uriAuthority.indexOf('@');

        return startIndex > 0 && endIndex > 0;
    }

    /**
     * Always emits a CabinetResponse for HTTP replies whose error body parses. A successful reply
     * with no body, such as an empty body turned into null by NullOnEmptyConverterFactory, becomes
     * status OK with null data. A 302 body is parsed as a raw CabinetResponse. Other codes parse a
     * CabinetError, with 403 marked NEED_AUTH.
     */
    private <ResponseType extends CabinetResponseData> Single<CabinetResponse<ResponseType>> wrap(Single<retrofit2.Response<CabinetResponse<ResponseType>>> single) {
        return single.flatMap(response -> Single.<CabinetResponse<ResponseType>>create(emitter -> {
            if (response.isSuccessful()) {
                if (!emitter.isDisposed()) {
                    if (response.body() == null) {
                        emitter.onSuccess(new CabinetResponse<>(ResponseStatus.OK, null));
                    } else {
                        emitter.onSuccess(response.body());
                    }
                }
            } else {
                if (response.code() == 302) {
                    try {
                        emitter.onSuccess(gson.fromJson(response.errorBody().string(), CabinetResponse.class));
                    } catch (Exception e) {
                        Logger.Companion.e(TAG, e.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                } else {
                    try {
                        CabinetError cabinetError = gson.fromJson(response.errorBody().string(), CabinetError.class);
                        if (cabinetError != null) {
                            CabinetResponse<ResponseType> cabinetResponse = new CabinetResponse<>(cabinetError);
                            if (response.code() == 403) {
                                cabinetResponse.setStatus(ResponseStatus.NEED_AUTH);
                            }

                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(cabinetResponse);
                            }
                        } else {
                            // An error body that parses to null, for example an empty one, ends
                            // the Single with an error whose message is the HTTP code, such as
                            // "500".
                            emitter.onError(new Throwable(String.valueOf(response.code())));
                        }
                    } catch (Exception e) {
                        Logger.Companion.e(TAG, e.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                }
            }
        }));
    }

    private <T> Function<Boolean, SingleSource<T>> connectionFunction(Single<T> onSuccess) {
        // A false or null connectivity result replaces the request with the no-internet error, so
        // the request Single is never subscribed.
        return hasConnection -> {
            if (hasConnection == null || !hasConnection) {
                return noInternet();
            } else {
                return onSuccess;
            }
        };
    }

    private Single<Boolean> hasConnection() {
        // Single.just evaluates checkConnection right away, on the calling thread; subscribeOn
        // only moves subscription, and so the chained request, onto the io scheduler.
        return Single.just(checkConnection()).subscribeOn(Schedulers.io());
    }

    private boolean checkExpireAt() {
        // Both values are in epoch seconds. With now 1000, an expire time of "1000" counts as
        // fresh and "999" as expired.
        long currentTime = System.currentTimeMillis() / 1000;
        long expireTime;
        try {
            // A null or non-numeric expire time throws NumberFormatException and counts as
            // expired, which triggers a refresh.
            expireTime = Long.parseLong(getAccessTokenHolder().getExpireTime());
            return currentTime <= expireTime;
        } catch (NumberFormatException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Always ends in hasConnection. An expired token is first refreshed; the refresh call has its
     * own connectivity check, so when offline the no-internet error comes from it.
     */
    public Single<Boolean> tokenIsFresh() {
        if(checkExpireAt()) {
            Logger.Companion.d(CabinetApiClient.class.getSimpleName(), "tokenIsFresh");
            return hasConnection();
        } else {
            Logger.Companion.d(CabinetApiClient.class.getSimpleName(), "token is not fresh, getting RefreshToken..");
            return refreshLogIn(CabinetApiClient.getInstance().accessTokenHolder.getRefreshToken()).flatMap(tokenResponse -> {
                // On success all three stored values are replaced; on an error response all three
                // are cleared, and the chain still continues so the caller's request runs with
                // whatever token remains.
                if(!tokenResponse.hasError()) {
                    getAccessTokenHolder().setRefreshToken(tokenResponse.getData().getRefreshToken());
                    getAccessTokenHolder().setExpireTime(tokenResponse.getData().getExpireTime());
                    getAccessTokenHolder().setAccessToken(tokenResponse.getData().getAccessToken());
                } else {
                    getAccessTokenHolder().clearExpireTime();
                    getAccessTokenHolder().clearRefreshToken();
                    getAccessTokenHolder().clearAccessToken();
                }

                return hasConnection();
            });
        }
    }

    private <T> Single<T> noInternet() {
        Context context = ReferenceApplication.getInstance().getApplicationContext();
        // The InternetThrowable carries the localized no-internet message from app resources.
        return Single.error(new InternetThrowable(context.getString(R.string.no_internet_connection)));
    }

    /**
     * Returns false when there is no connectivity service or no active network; a network that is
     * still connecting counts as connected.
     */
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) ReferenceApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnectedOrConnecting();
            }
        }

        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isShowPasswordRecovery() {
        // Recovery is offered only when the profile holder exists and both the fields URL and the
        // reset URL are non-null and non-empty.
        return isProfileExist() &&
                profileUrlsHolder.getResetPasswordFieldsUrl() != null && !profileUrlsHolder.getResetPasswordFieldsUrl().isEmpty() &&
                profileUrlsHolder.getResetPasswordUrl() != null && !profileUrlsHolder.getResetPasswordUrl().isEmpty();
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isCabinetExist() {
        return accessTokenHolder != null;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isProfileExist() {
        return profileUrlsHolder != null;
    }

    public String getCabinetToken() {
        return accessTokenHolder != null ? accessTokenHolder.getAccessToken() : null;
    }

    public boolean isAuthorized() {
        String token = getCabinetToken();
        // A null holder, a null token and an empty token all count as not authorized.
        return token != null && !token.isEmpty();
    }

    class NullOnEmptyConverterFactory extends Converter.Factory {

        @Nullable
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The delegate is the next converter in the chain, the Gson one registered after this
            // factory.
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return (Converter<ResponseBody, Object>) body -> {
                // Only a known length of zero yields null; an unknown length, reported as -1,
                // still goes to Gson.
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            };
        }
    }
}
