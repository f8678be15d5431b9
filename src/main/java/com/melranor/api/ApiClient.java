package com.melranor.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.melranor.ReferenceApplication;
import com.melranor.api.method_parameters.AppStartParam;
import com.melranor.api.method_parameters.ConfirmFormParam;
import com.melranor.api.method_parameters.ConfirmPaymentParam;
import com.melranor.api.method_parameters.ConfirmPaymentResponse;
import com.melranor.api.method_parameters.EmptyResponse;
import com.melranor.api.method_parameters.GetFiltersParamExtra;
import com.melranor.api.method_parameters.GetItemParamExtra;
import com.melranor.api.method_parameters.GetItemsByIdsParam;
import com.melranor.api.method_parameters.GetRegionsParam;
import com.melranor.api.method_parameters.OrderParam;
import com.melranor.api.method_parameters.PaginationParam;
import com.melranor.api.method_parameters.PaymentDoParam;
import com.melranor.api.method_parameters.PostFormBody;
import com.melranor.api.method_parameters.RegionModelParam;
import com.melranor.api.method_parameters.RegisterAppParam;
import com.melranor.api.method_parameters.RegisterPushTokenParam;
import com.melranor.api.method_parameters.SearchCategoriesParam;
import com.melranor.api.method_parameters.SendMessageParam;
import com.melranor.api.method_parameters.UserOrder;
import com.melranor.api.requests.RegisterRequest;
import com.melranor.api.requests.RequestExtra;
import com.melranor.api.responses.ApiError;
import com.melranor.api.responses.Balance;
import com.melranor.api.responses.BaseResponse;
import com.melranor.api.responses.BaseResponseItem;
import com.melranor.api.responses.BooleanResponse;
import com.melranor.api.responses.CategoryResponse;
import com.melranor.api.responses.DeliveryMethodsResponse;
import com.melranor.api.responses.FeedbackResponse;
import com.melranor.api.responses.FieldsResponse;
import com.melranor.api.responses.NewOrderResponse;
import com.melranor.api.responses.NewsListResponse;
import com.melranor.api.responses.NewsRecordResponse;
import com.melranor.api.responses.OrderResponse;
import com.melranor.api.responses.PaymentDoResponse;
import com.melranor.api.responses.PointListResponse;
import com.melranor.api.responses.PointResponse;
import com.melranor.api.responses.PostFormActionResponse;
import com.melranor.api.responses.PostFormResponseData;
import com.melranor.api.responses.PrimitiveResponse;
import com.melranor.api.responses.PromoResponse;
import com.melranor.api.responses.RegionResponse;
import com.melranor.api.responses.RelatedItemsResponse;
import com.melranor.api.responses.SearchPredictionsResponse;
import com.melranor.api.responses.SearchResponse;
import com.melranor.api.responses.ShopInfoResponse;
import com.melranor.api.responses.ShopItemsResponse;
import com.melranor.api.responses.StringResponse;
import com.melranor.api.responses.UserAnswerResponse;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.shop_item.ShopItem;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.cabinet_api.ProfileUrlsHolder;
import com.melranor.cabinet_api.RefreshAccessTokenHolder;
import com.melranor.cabinet_api.RefreshTokenProvider;
import com.melranor.cabinet_api.models.error.CabinetError;
import com.melranor.cabinet_api.models.request.RefreshRequest;
import com.melranor.cabinet_api.models.response.CabinetResponse;
import com.melranor.cabinet_api.models.response.CabinetResponseData;
import com.melranor.cabinet_api.models.response.CabinetTokenResponse;
import com.melranor.cabinet_api.models.response.ResponseStatus;
import com.melranor.utils.ApiThrowable;
import com.melranor.utils.InternetThrowable;
import com.melranor.utils.Logger;
import com.melranor8166.app.R;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String TAG = "ApiClient";

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * client to other threads; without it a thread could see a non-null reference before
     * construction finishes.
     */
    private static volatile ApiClient instance;

    /**
     * Static, so it is one flag for the whole process: tokenIsFresh sets it with compareAndSet
     * before launching a refresh and clears it in both refresh callbacks, so at most one refresh
     * launched here runs at a time while requests keep going out without a token.
     */
    private static final AtomicBoolean refreshInProgress = new AtomicBoolean(false);

    /**
     * Taken once, when this object is built; getCabinetToken reads the stored cabinet token from
     * it and tokenIsFresh sends the refresh through it.
     */
    private CabinetApiClient cabinetApiClient = CabinetApiClient.getInstance();

    /**
     * The first null check skips locking once the client exists; the second, inside the lock,
     * stops two threads that both saw null from each creating a client. The local copy means the
     * volatile field is read only once on the fast path.
     */
    public static ApiClient getInstance() {
        ApiClient localInstance = instance;
        if (localInstance == null) {
            synchronized (ApiClient.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ApiClient();
                }
            }
        }
        return localInstance;
    }

    /**
     * Null until init runs, so any request method called earlier fails with a NullPointerException
     * when it reaches the service. Each later init call replaces it.
     */
    private ApiService apiService;

    /**
     * Passed as the first argument of most service calls and read when a public method is called,
     * so a value set later through setAppToken or init only reaches calls made afterwards.
     */
    private String appToken;
    private String appId;
    /**
     * Both come from shopUrl in setParams: path is its first path segment and goes with nearly
     * every service call, while query is the value of one of its query parameters and is used only
     * by confirmPayment, in place of appToken.
     */
    private String query, path;
    /**
     * These identity values are copied unchanged into every request envelope built by the
     * createRequest overloads; buildId and projectId are also the whole identity part of the
     * register envelope.
     */
    private String codeRevision;
    private String version;
    private String protocolVersion;
    private String buildId;
    private String key;
    private String shopUrl;
    private String projectId;
    private ProfileUrlsHolder profileUrlsHolder;
    private Gson gson;
    private RefreshAccessTokenHolder accessTokenHolder;

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Calls setParams on the shared instance from getInstance rather than on this object, so
     * calling it through any reference configures the singleton. Until it runs, the configuration
     * fields stay null.
     */
    public void init(Gson gson, String codeRevision, String version, String protocolVersion, String buildId, String key, String shopUrl, String appId, String appToken, String projectId, ProfileUrlsHolder profileUrlsHolder, RefreshTokenProvider accessTokenHolder) {
        ApiClient.getInstance().setParams(gson, codeRevision, version, protocolVersion, buildId, key, shopUrl, appId, appToken, projectId, profileUrlsHolder, accessTokenHolder);
    }

    private void setParams(Gson gson, String codeRevision, String version, String protocolVersion, String buildId, String key, String shopUrl, String appId, String appToken, String projectId, ProfileUrlsHolder profileUrlsHolder, RefreshTokenProvider accessTokenHolder) {
        this.gson = gson;
        this.codeRevision = codeRevision;
        this.version = version;
        this.protocolVersion = protocolVersion;
        this.buildId = buildId;
        this.key = key;
        this.shopUrl = shopUrl;
        this.appId = appId;
        this.appToken = appToken;
        this.projectId = projectId;
        this.profileUrlsHolder = profileUrlsHolder;
        this.accessTokenHolder = accessTokenHolder;
        Uri uri = Uri.parse(shopUrl);
        String host = uri.getScheme().concat("://").concat(uri.getHost()).concat("/");
        List<String> paths = uri.getPathSegments();
        // shopUrl needs a scheme and at least one path segment; without them the concat chain
        // above or get(0) throws and init fails before apiService is built.
        path = paths.get(0);
        Set<String> params = uri.getQueryParameterNames();
        // Only the value of the first name the set's iterator yields is kept. With no query
        // parameters next() throws NoSuchElementException, which is logged, and query keeps its
        // previous value, null on the first init.
        try {
            query = uri.getQueryParameter(params.iterator().next());
        } catch (NoSuchElementException e) {
            Logger.Companion.e(ApiClient.class.getSimpleName(), "QueryParameter: NoSuchElementException");
        }
        // Built last because buildApi hands gson to the converter factory, so gson must already be
        // assigned above.
        this.apiService = buildApi(host);
    }

    /**
     * Creates a service whose relative endpoints resolve against host; the shop path segment is
     * not part of the base URL and is passed to each call instead. host ends in "/" because
     * Retrofit rejects a base URL whose path lacks a trailing slash. postForm also calls this per
     * request with the form's own host.
     */
    private ApiService buildApi(String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private ApiService buildPostApi() {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Each call builds a separate client with its own connection pool. Redirects are not followed,
     * so a 302 from the server reaches the response wrappers unchanged, which wrapCabinet relies
     * on. HTTP/1.1 is the only protocol offered. As a network interceptor, Stetho sees each
     * request after the application interceptor below has added its headers.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        // Runs for every request on this client, on the thread executing the call, and sends a
        // rebuilt request with the extra headers; the original request object is left as it was.
        builder.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("content-type", "application/json");

            // Read per request, so each call may go through tokenIsFresh and, when the stored
            // expiry has passed, start a refresh; while that refresh is pending the request goes
            // out without Authorization.
            String authorization = getCabinetToken();
            // An empty string is what getCabinetToken returns for a stale token; both it and null
            // mean no header is added at all rather than an empty one.
            if (authorization != null && !authorization.equals("")) {
                requestBuilder.addHeader("Authorization", authorization);
            }

            Request request = requestBuilder.build();

            return chain.proceed(request);
        });
        // Sixty seconds each for connecting and for reading; writes keep OkHttp's default.
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Builds the envelope for an action that carries no parameter. Every overload reads
     * getCabinetToken, so the token is also put into the request body, and since these run when a
     * public method is called, that body token is fixed at call time even if the Single is
     * subscribed later.
     */
    private com.melranor.api.requests.Request createRequest(String action) {
        return new com.melranor.api.requests.Request<>(
                action,
                codeRevision,
                version,
                protocolVersion,
                buildId,
                key,
                appId,
                projectId,
                getCabinetToken());
    }

    /**
     * Unlike the other envelopes, the registration one carries no action, version data or token;
     * only buildId, projectId and the device object go to the server.
     */
    private <T> RegisterRequest<T> createRegisterRequest(T device) {
        return new RegisterRequest<T>(
                buildId,
                projectId
        ).setDevice(device);
    }

    /**
     * Same envelope with one parameter attached through setParam.
     */
    private <T> com.melranor.api.requests.Request<T> createRequest(String action, T param) {
        return new com.melranor.api.requests.Request<T>(
                action,
                codeRevision,
                version,
                protocolVersion,
                buildId,
                key,
                appId,
                projectId,
                getCabinetToken())
                .setParam(param);
    }

    /**
     * Envelope with a parameter and an extra object, such as pagination, filters or region data,
     * attached together through setParamExtra.
     */
    private <T, E> RequestExtra<T, E> createRequest(String action, T param, E extra) {
        return new RequestExtra<T, E>(
                action,
                codeRevision,
                version,
                protocolVersion,
                buildId,
                key,
                appId,
                projectId,
                getCabinetToken())
                .setParamExtra(param, extra);
    }

    /**
     * Used for actions that take only the extra part; the parameter type is Void, so no parameter
     * is set.
     */
    private <E> RequestExtra<Void, E> createEmptyRequestWithExtra(String action, E extra) {
        return new RequestExtra<Void, E>(
                action,
                codeRevision,
                version,
                protocolVersion,
                buildId,
                key,
                appId,
                projectId,
                getCabinetToken())
                .setExtra(extra);
    }

    /**
     * Returns the cabinet token only while tokenIsFresh holds, otherwise an empty string. Because
     * tokenIsFresh may start a refresh, each call here can have that side effect; an enveloped
     * request calls this twice, once for the body and once in the interceptor.
     */
    private String getCabinetToken() {
        return tokenIsFresh() ? cabinetApiClient.getCabinetToken() : "";
    }

    /**
     * Turns a Retrofit response into the result or an error. A 2xx status emits the body; in
     * RxJava 2 a null passed to onSuccess arrives as a NullPointerException error. Any other
     * status parses the error body as ApiError and maps it through makeThrowable; if reading or
     * parsing throws, for example when there is no error body, the result is the generic server
     * error. Each emission first checks isDisposed so a cancelled subscriber receives nothing.
     */
    private <ResponseType extends BaseResponseItem> Single<BaseResponse<ResponseType>> wrapNew(
            Single<Response<BaseResponse<ResponseType>>> source) {
        return source.flatMap(response -> Single.create(subscriber -> {
            if (response.isSuccessful()) {
                if (!subscriber.isDisposed()) {
                    subscriber.onSuccess(response.body());
                }
            } else {
                try {
                    // Gson returns null for an empty error body, which makeThrowable also turns
                    // into the generic server error.
                    ApiError apiError = gson.fromJson(response.errorBody().string(), ApiError.class);
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(apiError, response.code()));
                    }
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(null, response.code()));
                    }
                }
            }
        }));
    }

    /**
     * Same status handling as wrapNew, for responses whose body type extends PrimitiveResponse
     * instead of being wrapped in BaseResponse.
     */
    private <ResponseType extends PrimitiveResponse> Single<ResponseType> wrapPrimitive(
            Single<Response<ResponseType>> source) {
        return source.flatMap(response -> Single.create(subscriber -> {
            if (response.isSuccessful()) {
                if (!subscriber.isDisposed()) {
                    subscriber.onSuccess(response.body());
                }
            } else {
                try {
                    ApiError apiError = gson.fromJson(response.errorBody().string(), ApiError.class);
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(apiError, response.code()));
                    }
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(null, response.code()));
                    }
                }
            }
        }));
    }

    /**
     * Same status handling as wrapNew, used for the payment call whose body type extends
     * EmptyResponse.
     */
    private <ResponseType extends EmptyResponse> Single<ResponseType> wrapEmpty(
            Single<Response<ResponseType>> source) {
        return source.flatMap(response -> Single.create(subscriber -> {
            if (response.isSuccessful()) {
                if (!subscriber.isDisposed()) {
                    subscriber.onSuccess(response.body());
                }
            } else {
                try {
                    ApiError apiError = gson.fromJson(response.errorBody().string(), ApiError.class);
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(apiError, response.code()));
                    }
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(null, response.code()));
                    }
                }
            }
        }));
    }

    /**
     * Same status handling as wrapNew, applied to raw OkHttp bodies such as the downloaded config
     * file; the body is handed to the subscriber without being read.
     */
    private <ResponseType extends ResponseBody> Single<ResponseType> wrap(Single<Response<ResponseType>> source) {
        return source.flatMap(response -> Single.create(subscriber -> {
            if (response.isSuccessful()) {
                if (!subscriber.isDisposed()) {
                    subscriber.onSuccess(response.body());
                }
            } else {
                try {
                    ApiError apiError = gson.fromJson(response.errorBody().string(), ApiError.class);
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(apiError, response.code()));
                    }
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(makeThrowable(null, response.code()));
                    }
                }
            }
        }));
    }

    /**
     * Synchronous counterpart of wrapNew: a 2xx status returns the body, which may itself be null,
     * and any other status returns null without reading the error body, so callers cannot tell
     * which error occurred.
     */
    @Nullable
    private <ResponseType extends BaseResponseItem> BaseResponse<ResponseType> wrapBase(
            Response<BaseResponse<ResponseType>> response) {
        if (response.isSuccessful()) {
            return response.body();
        } else {
            return null;
        }
    }

    /**
     * The URL is rebuilt from its parts so regionId can be appended after any existing query. For
     * example, "a=1" becomes "a=1&regionId=7". It is added only when a region is selected.
     */
    public Single<ResponseBody> getConfigFile(String configUrl) {
        Uri uri = Uri.parse(configUrl);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(uri.getScheme());
        uriBuilder.authority(uri.getAuthority());
        uriBuilder.encodedPath(uri.getPath());
        uriBuilder.encodedQuery(uri.getQuery());
        String regionId = getRegionId();
        if (!regionId.isEmpty()) {
            uriBuilder.appendQueryParameter("regionId", regionId);
        }
        // The connectivity check gates the download; the service Single is created now but only
        // subscribed when a connection was reported.
        return hasConnection().flatMap(connectionFunction(wrap(apiService.downloadConfigFile(uriBuilder.toString()))));
    }

    public Single<StringResponse> getAppToken(RegisterAppParam appParam, String registerUrl) {
        // The registration URL is rebuilt from its own parts, query included, and used whole
        // rather than resolved against the shop host.
        Uri uri = Uri.parse(registerUrl);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(uri.getScheme());
        uriBuilder.authority(uri.getAuthority());
        uriBuilder.encodedPath(uri.getPath());
        uriBuilder.encodedQuery(uri.getQuery());
        return hasConnection().flatMap(connectionFunction(wrapPrimitive(apiService.registerApplication(uriBuilder.toString(), createRegisterRequest(appParam)))));
    }

    /**
     * Registers through the shop path with an action envelope instead of the separate registration
     * URL, and sends no appToken.
     */
    @Deprecated
    public Single<StringResponse> registerApp(RegisterAppParam appParam) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.registerApp(path, createRequest(
                        "RegisterApp", appParam
                )))));
    }

    /**
     * Sends the AppStart action and hands the body on as a BooleanResponse.
     */
    public Single<BooleanResponse> appStart(AppStartParam appStartParam) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.appStart(appToken, path, createRequest(
                        "AppStart", appStartParam
                )))));
    }

    /**
     * Fire-and-forget: the chain subscribes on the io scheduler, logs success and passes failures
     * to processThrowable. retryWhen wraps only the wrapped service call, so a failed request is
     * re-subscribed under RetryFunction with 10 and 2000 while the connectivity result checked
     * first is not rechecked. The Disposable from subscribe is discarded, so nothing can cancel
     * the call.
     */
    public void registerPushToken(RegisterPushTokenParam registerPushTokenParam) {
        hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.registerPushToken(appToken, path, createRequest(
                        "RegisterPushToken", registerPushTokenParam
                ))).retryWhen(new RetryFunction(10, 2000))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> Logger.Companion.d(TAG, "Token was registered"),
                        this::processThrowable);
    }

    /**
     * Reports a received push by its secret key; unlike registerPushToken there is no retry, so a
     * single failure is only logged.
     */
    public void registerReceivedPush(String secretKey) {
        hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.registerReceivedPush(appToken, path, createRequest(
                        "PushReceived", secretKey
                )))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> Logger.Companion.d(TAG, "Push message was registered"),
                        this::processThrowable);
    }

    /**
     * Same fire-and-forget pattern, with the body passed through wrapPrimitive.
     */
    public void appOpenedFromPush(String secretKey) {
        hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.appOpenedFromPush(appToken, path, createRequest(
                        "AppOpenedFromPush", secretKey
                )))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> Logger.Companion.d(TAG, "App was opened with push"),
                        this::processThrowable);
    }

    /**
     * The service result is passed on unwrapped, so none of the error-body mapping above applies;
     * failures still go to processThrowable.
     */
    public void sendMessage(SendMessageParam sendMessageParam) {
        hasConnection()
                .flatMap(connectionFunction(apiService.sendMessage(appToken, path, createRequest(
                        "SendMessage", sendMessageParam))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> Logger.Companion.d(TAG, "Push message was registered"),
                        this::processThrowable);
    }

    /**
     * getRegionId puts the selected region into the pagination data, or an empty string when none
     * is selected.
     */
    public Single<BaseResponse<CategoryResponse>> getShopCategory(String categoryId, int offset, int count) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getCategory(appToken, path, createRequest(
                        "GetCategoriesNew",
                        categoryId,
                        new PaginationParam(offset, count, getRegionId())
                )))));
    }

    public Single<BaseResponse<CategoryResponse>> getShopCategoryWithItems(
            String category_id, GetFiltersParamExtra getFiltersParamExtra
    ) {
        // Writes the region into the caller's filter object, so that object keeps this region id
        // after the call.
        getFiltersParamExtra.regionId = getRegionId();
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getCategoryWithItems(appToken, path, createRequest(
                        "GetCategories",
                        category_id,
                        getFiltersParamExtra
                )))));
    }

    /**
     * The article id is the parameter and a GetItemParamExtra holding the region is the extra
     * part; getItemBalance, getRelatedShopItems and getSearchPredictions use the same shape.
     */
    public Single<BaseResponse<ShopItem>> getShopItem(String articleId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getItem(appToken, path, createRequest(
                        "GetItem",
                        articleId,
                        new GetItemParamExtra(getRegionId())
                )))));
    }

    public Single<BaseResponse<Balance>> getItemBalance(String articleId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getItemBalance(appToken, path, createRequest(
                        "GetItemBalance",
                        articleId,
                        new GetItemParamExtra(getRegionId())
                )))));
    }

    /**
     * Blocking call with no connectivity check: execute runs on the calling thread, which on
     * Android must not be the main thread. A network failure throws IOException and a non-2xx
     * status returns null through wrapBase.
     */
    public BaseResponse<ShopItem> getShopItemSimple(String articleId) throws IOException {
        return wrapBase(apiService.getItemSimple(appToken, path, createRequest(
                "GetItem",
                articleId,
                new GetItemParamExtra(getRegionId())
        )).execute());
    }

    /**
     * Async variant without a response wrapper: the service's Single is used directly, so no
     * status mapping happens here.
     */
    public Single<BaseResponse<ShopItemsResponse>> getItemsByIdsAsync(
            GetItemsByIdsParam getItemsByIdsParam,
            RegionModelParam regionParams
    ) {
        return hasConnection()
                .flatMap(connectionFunction(apiService.getItemsByIdAsync(appToken, path, createRequest(
                        "GetItemsByIds",
                        getItemsByIdsParam,
                        regionParams
                ))));
    }

    /**
     * Blocking variant of getItemsByIdsAsync; a non-2xx status returns null.
     */
    public BaseResponse<ShopItemsResponse> getShopItemsByIds(
            GetItemsByIdsParam getItemsByIdsParam,
            RegionModelParam regionParams
    ) throws IOException {
        return wrapBase(apiService.getItemsById(appToken, path, createRequest(
                "GetItemsByIds",
                getItemsByIdsParam,
                regionParams
        )).execute());
    }

    /**
     * Also overwrites regionId in the caller's filter object before the blocking request.
     */
    @Nullable
    public BaseResponse<ShopItemsResponse> getShopItems(String category_id, GetFiltersParamExtra getFiltersParamExtra) throws IOException {
        getFiltersParamExtra.regionId = getRegionId();
        return wrapBase(apiService.getItems(appToken, path, createRequest(
                "GetItemsNew",
                category_id,
                getFiltersParamExtra
        )).execute());
    }

    /**
     * Same action as getShopItems, but asynchronous and gated by the connectivity check; regionId
     * in the passed filters is overwritten.
     */
    public Single<BaseResponse<ShopItemsResponse>> getFilteredShopItems(String category_id, GetFiltersParamExtra getFiltersParamExtra) {
        getFiltersParamExtra.regionId = getRegionId();
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getFilterItems(appToken, path, createRequest(
                        "GetItemsNew",
                        category_id,
                        getFiltersParamExtra
                )))));
    }

    public Single<BaseResponse<RelatedItemsResponse>> getRelatedShopItems(String articleId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getRelatedItems(appToken, path, createRequest(
                        "GetRelatedItems",
                        articleId,
                        new GetItemParamExtra(getRegionId())
                )))));
    }

    /**
     * Blocking form of getRelatedShopItems; a non-2xx status returns null.
     */
    @Nullable
    public BaseResponse<RelatedItemsResponse> getRelatedItemsSimple(String articleId) throws IOException {
        return wrapBase(apiService.getRelatedItemsSimple(appToken, path, createRequest(
                "GetRelatedItems",
                articleId,
                new GetItemParamExtra(getRegionId())
        )).execute());
    }

    public Single<BaseResponse<RegionResponse>> getRegions(GetRegionsParam getRegionsParam) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getRegions(appToken, path, createRequest(
                        "GetRegions", getRegionsParam
                )))));
    }

    /**
     * Looks up one region by id; unlike most shop calls, no selected region is attached.
     */
    public Single<BaseResponse<RegionResponse>> getRegion(String regionId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getRegion(appToken, path, createRequest(
                        "GetRegion", regionId
                )))));
    }

    /**
     * The point id is the parameter and the region model the extra part.
     */
    public Single<PointResponse> getPointById(String pointId, RegionModelParam pointParamsModel) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getPointById(appToken, path, createRequest(
                        "GetPoint",
                        pointId,
                        pointParamsModel
                )))));
    }

    public Single<BaseResponse<PointListResponse>> getRegionPointsList(RegionModelParam requestModel) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getRegionPointsList(appToken, path, createRequest(
                        "GetPointList", requestModel
                )))));
    }

    public Single<BaseResponse<PointListResponse>> getOutposts(String articleId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getOutposts(appToken, path, createRequest(
                        "GetOutposts", articleId
                )))));
    }

    /**
     * Region data is wrapped in a RegionModelParam and sent as the parameter.
     */
    public Single<BaseResponse<RegionResponse>> getPointRegions(Region region) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getPointsRegion(appToken, path, createRequest(
                        "GetPointsRegions",
                        new RegionModelParam(region)
                )))));
    }

    /**
     * Pagination goes as the extra part with a null region id, unlike getShopCategory, which
     * passes the selected one.
     */
    public Single<OrderResponse> getOrdersHistory(int offset, int count) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getOrdersHistory(appToken, path, createEmptyRequestWithExtra(
                        "GetOrderHistory",
                        new PaginationParam(offset, count, null)
                )))));
    }

    /**
     * Shares the service method of getPointRegions; only the action name in the envelope differs,
     * so the two requests are told apart by action.
     */
    public Single<BaseResponse<RegionResponse>> getDeliveryMethodRegions(Region region) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getPointsRegion(appToken, path, createRequest(
                        "GetDeliveryMethodsRegions",
                        new RegionModelParam(region)
                )))));
    }

    public Single<BaseResponse<DeliveryMethodsResponse>> getDeliveryMethodsList(OrderParam param) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getDeliveryMethodsList(appToken, path, createRequest(
                        "GetDeliveryMethodsNew",
                        param
                )))));
    }

    public Single<BaseResponse<FieldsResponse>> getOrderFields() {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getOrderFields(appToken, path, createRequest(
                        "GetOrderFields"
                )))));
    }

    public Single<NewOrderResponse> newOrder(OrderParam orderParam) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.newOrder(appToken, path, createRequest(
                        "CreateOrder", orderParam
                )))));
    }

    /**
     * Uses query, the value taken from shopUrl's query string, where other calls pass appToken; it
     * stays null if shopUrl had no query parameters.
     */
    public Single<ConfirmPaymentResponse> confirmPayment(ConfirmPaymentParam confirmPaymentParam) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.confirmPayment(path, query, createRequest(
                        "ConfirmPayment", confirmPaymentParam
                )))));
    }

    /**
     * Posts the parameter object as-is to the given payment URL, with no envelope, appToken or
     * path; the cabinet token still reaches it through the interceptor header when fresh.
     */
    public Single<PaymentDoResponse> paymentDo(PaymentDoParam responseParam, String paymentUrl) {
        return hasConnection()
                .flatMap(connectionFunction(wrapEmpty(
                        apiService.paymentDo(paymentUrl, responseParam))));
    }

    /**
     * The region model goes only as the extra part; no parameter is set.
     */
    public Single<ShopInfoResponse> getShopInfo(RegionModelParam param) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getShopInfo(appToken, path, createEmptyRequestWithExtra(
                        "GetShopInfo",
                        param))
                )));
    }

    /**
     * wrapCabinet reports parseable HTTP errors inside the returned CabinetResponse rather than as
     * Single errors.
     */
    public Single<CabinetResponse<PostFormResponseData>> getPostForm(String postUrl) {
        return hasConnection().flatMap(
                connectionFunction(wrapCabinet(apiService.getPostForm(appToken, postUrl))));
    }

    /**
     * Builds a throwaway service based on the form's own host and passes formUrl whole; a formUrl
     * without a scheme or host makes the concat chain throw right here, before any Single exists.
     */
    public Single<CabinetResponse<PostFormActionResponse>> postForm(PostFormBody data, String formUrl) {
        Uri uri = Uri.parse(formUrl);
        String host = uri.getScheme().concat("://").concat(uri.getHost()).concat("/");
        return hasConnection().flatMap(
                connectionFunction(wrapCabinet(buildApi(host).postForm(appToken, formUrl, data)))
        );
    }

    public Single<FeedbackResponse> getFeedbackForm(String formId) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getFeedBackForm(appToken, path, createRequest(
                        "GetForm",
                        formId
                )))));
    }

    public Single<BaseResponse<UserAnswerResponse>> postFeedbackForm(ConfirmFormParam params) {
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.postFeedbackForm(appToken, path, createRequest(
                        "PostForm",
                        params
                )))));
    }

    /**
     * Like the other filter calls, writes the selected region into the caller's filter object.
     */
    public Single<BaseResponse<SearchResponse>> postSearchRequest(
            String searchText,
            GetFiltersParamExtra filtersParamExtra
    ) {
        filtersParamExtra.regionId = getRegionId();
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.postSearchRequest(appToken, path, createRequest(
                        "Search",
                        searchText,
                        filtersParamExtra
                )))));
    }

    public Single<BaseResponse<CategoryResponse>> postSearchCategories(
            String searchText,
            String keyQuery
    ) {
        // Region id and keyQuery travel together as the extra part, the search text as the
        // parameter.
        SearchCategoriesParam param = new SearchCategoriesParam(getRegionId(), keyQuery);
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.postSearchCategories(appToken, path, createRequest(
                        "SearchCategories",
                        searchText,
                        param
                )))));
    }

    /**
     * isArticles picks the action name; both lists share one service method and response type.
     */
    public Single<BaseResponse<NewsListResponse>> getNewsList(boolean isArticles) {
        String requestName = isArticles ? "GetArticlesList" : "GetNewsList";
        return hasConnection()
                .flatMap(connectionFunction(wrapNew(apiService.getNewsList(appToken, path, createRequest(requestName)))));
    }

    public Single<NewsRecordResponse> getNewRecord(String newsId, boolean isArticle) {
        String requestName = isArticle ? "GetArticlesItem" : "GetNewsItem";
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getNewsRecord(appToken, path, createRequest(requestName, newsId)))));
    }


    /**
     * Sends the promo code as the parameter and the order as the extra part.
     */
    public Single<PromoResponse> applyPromo(String promoCode, UserOrder order) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.applyPromo(appToken, path, createRequest(
                        "ApplyPromoCode",
                        promoCode,
                        order)
                ))));
    }

    public Single<SearchPredictionsResponse> getSearchPredictions(String subString) {
        return hasConnection()
                .flatMap(connectionFunction(wrapPrimitive(apiService.getSearchPredictions(appToken, path, createRequest(
                        "GetSearchPredictions",
                        subString,
                        new GetItemParamExtra(getRegionId())
                )))));
    }

    /**
     * Reads the region currently selected in the application; an absent region yields an empty
     * string, which getConfigFile treats as no region and the other calls send as is.
     */
    private String getRegionId() {
        Optional<Region> region = ReferenceApplication.getInstance().getRegion();
        if (region.isPresent()) {
            return region.get().id;
        }
        return "";
    }

    /**
     * Returns the already-built source only when the connection check emitted true; false or null
     * yields the no-internet error instead, so the request is never subscribed offline.
     */
    private <T> Function<Boolean, SingleSource<T>> connectionFunction(Single<T> source) {
        return connected -> {
            if (connected != null && connected) {
                return source;
            } else {
                return noInternet();
            }
        };
    }

    /**
     * checkConnection runs right here on the calling thread, because Java evaluates the argument
     * of Single.just before subscribeOn has any effect, so the result is a snapshot taken when the
     * public method is called. subscribeOn makes the rest of the chain, including the network
     * call, start on the io scheduler.
     */
    private Single<Boolean> hasConnection() {
        return Single.just(checkConnection())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The stored expiry is read as epoch seconds and compared with the current time in seconds,
     * inclusively: with now at 1000, an expiry of 1000 is still fresh and 999 is stale. A missing
     * or non-numeric value makes Long.parseLong throw NumberFormatException, which counts as
     * stale.
     */
    private boolean checkExpireAt() {
        long currentTime = System.currentTimeMillis() / 1000;
        long expireTime;
        try {
            expireTime = Long.parseLong(getAccessTokenHolder().getExpireTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return currentTime <= expireTime;
    }

    /**
     * The refresh endpoint is built from the profile base URL plus the refresh URL, then split so
     * Retrofit gets the path and the query parameters separately.
     */
    public Single<CabinetResponse<CabinetTokenResponse>> refreshLogIn(String refreshToken) {
        Pair<String, Map<String, String>> pathAndParams = getPathAndQueryParams(profileUrlsHolder.getRefreshUrl());
        return hasConnection().flatMap(connectionFunction(wrapCabinet(apiService.refreshLogIn(
                appToken,
                pathAndParams.first,
                pathAndParams.second,
                new RefreshRequest(refreshToken)))));
    }

    /**
     * Unlike the other wrappers, most HTTP errors come back as successful emissions, so callers
     * inspect the response status. A 2xx with no body becomes an OK response with null data.
     * Because redirects are disabled, a 302 arrives here and its body is parsed as a
     * CabinetResponse. Other statuses parse a CabinetError, and a 403 is marked NEED_AUTH. Only an
     * unparseable or empty error body becomes an error, whose message is the status code, for
     * example "500".
     */
    private <ResponseType extends CabinetResponseData> Single<CabinetResponse<ResponseType>> wrapCabinet(Single<Response<CabinetResponse<ResponseType>>> source) {
        return source.flatMap(response -> Single.create(subscriber -> {
            if (response.isSuccessful()) {
                if (!subscriber.isDisposed()) {
                    if (response.body() == null) {
                        subscriber.onSuccess(new CabinetResponse<>(ResponseStatus.OK, null));
                    } else {
                        subscriber.onSuccess(response.body());
                    }
                }
            } else if (response.code() == 302) {
                try {
                    subscriber.onSuccess(gson.fromJson(response.errorBody().string(), CabinetResponse.class));
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(new Throwable(String.valueOf(response.code())));
                    }
                }
            } else {
                try {
                    CabinetError cabinetError = gson.fromJson(response.errorBody().string(), CabinetError.class);
                    if (cabinetError != null) {
                        CabinetResponse errorResponse = new CabinetResponse(cabinetError);
                        if (response.code() == 403) {
                            errorResponse.setStatus(ResponseStatus.NEED_AUTH);
                        }
                        if (!subscriber.isDisposed()) {
                            subscriber.onSuccess(errorResponse);
                        }
                    } else if (!subscriber.isDisposed()) {
                        subscriber.onError(new Throwable(String.valueOf(response.code())));
                    }
                } catch (Exception e) {
                    Logger.Companion.e(TAG, e.getMessage());
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(new Throwable(String.valueOf(response.code())));
                    }
                }
            }
        }));
    }

    private Pair<String, Map<String, String>> getPathAndQueryParams(String path) {
        StringBuilder urlBuilder = new StringBuilder(profileUrlsHolder.getBaseUrl());
        if (path != null) {
            urlBuilder.append(path);
        }
        Uri uri = Uri.parse(urlBuilder.toString());
        String correctPath = uri.getPath();
        Set<String> queryParameters = uri.getQueryParameterNames();
        Map<String, String> queryParameterMap = new HashMap<>();
        Stream.of(queryParameters)
                .forEach(s -> queryParameterMap.put(s, uri.getQueryParameter(s)));
        return new Pair<>(correctPath, queryParameterMap);
    }

    /**
     * Decides freshness only from the stored expiry. A false result means the current request goes
     * out without a token, while the refresh started here serves the later ones.
     */
    public boolean tokenIsFresh() {
        if (checkExpireAt()) {
            Logger.Companion.d(CabinetApiClient.class.getSimpleName(), "tokenIsFresh");
            return true;
        }
        Logger.Companion.d(CabinetApiClient.class.getSimpleName(), "token is not fresh, getting RefreshToken..");
        // compareAndSet lets exactly one caller claim the refresh; any other caller that finds the
        // token stale while it runs gets false at once without starting a second refresh.
        if (!refreshInProgress.compareAndSet(false, true)) {
            return false;
        }
        // Through the cabinet client: a request of this client would come back here for its header.
        String refreshToken = getInstance().accessTokenHolder.getRefreshToken();
        // The outcome is not awaited: this method returns false at the end whatever the refresh
        // yields, and the new values apply only to requests built after the success callback
        // stores them.
        cabinetApiClient.refreshLogIn(refreshToken)
                .subscribe(response -> {
                    // On success the new refresh token, expiry and access token are stored through
                    // a fresh provider.
                    if (!response.hasError()) {
                        getAccessTokenHolder().setRefreshToken(response.getData().getRefreshToken());
                        getAccessTokenHolder().setExpireTime(response.getData().getExpireTime());
                        getAccessTokenHolder().setAccessToken(response.getData().getAccessToken());
                    } else if (Objects.equals(refreshToken, getAccessTokenHolder().getRefreshToken())) {
                        // Only the refused tokens are dropped, not those of a login made meanwhile.
                        getAccessTokenHolder().clearExpireTime();
                        getAccessTokenHolder().clearRefreshToken();
                        getAccessTokenHolder().clearAccessToken();
                    }
                    // The flag is cleared on success, on refusal and on error, so the next stale
                    // check can try again.
                    refreshInProgress.set(false);
                }, throwable -> {
                    refreshInProgress.set(false);
                    Logger.Companion.e(TAG, throwable.getMessage());
                });
        return false;
    }

    /**
     * Builds a new provider from the application context on each call; nothing is cached in this
     * client.
     */
    private RefreshAccessTokenHolder getAccessTokenHolder() {
        return new RefreshTokenProvider(ReferenceApplication.getInstance().getApplicationContext());
    }

    /**
     * Fails at once with an InternetThrowable holding the localized no-connection text, letting
     * callers tell an offline state from a server error.
     */
    private <T> Single<T> noInternet() {
        Context context = ReferenceApplication.getInstance().getApplicationContext();
        return Single.error(new InternetThrowable(context.getString(R.string.no_internet_connection)));
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline; a network that is
     * still connecting counts as online.
     */
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) ReferenceApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Logs the throwable's message, or its toString when the message is null, prefixed with the
     * tag.
     */
    private void processThrowable(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(TAG).append(' ');
        if (throwable.getMessage() != null) {
            builder.append(throwable.getMessage());
        } else {
            builder.append(throwable.toString());
        }
        Logger.Companion.e(TAG, builder.toString());
    }

    /**
     * An ApiError with error data becomes an ApiThrowable built from that error; a null ApiError
     * or one without data becomes a plain Throwable with the localized server-error text.
     */
    private Throwable makeThrowable(ApiError apiError, int responseCode) {
        if (apiError != null && apiError.hasErrorData()) {
            return new ApiThrowable(apiError.getError());
        } else {
            Context context = ReferenceApplication.getInstance().getApplicationContext();
            return new Throwable(context.getString(R.string.server_error));
        }
    }
}
