/*
 * Declares the HTTP calls of the shop API as a Retrofit interface, so Retrofit builds the working
 * client from these annotations and no method here has a body. Nearly every endpoint path is
 * passed in by the caller at call time, and a serialized request object is posted to it. Most
 * calls also carry an access value in the X-Access header. The declared return type decides how a
 * caller gets the result: a Single to subscribe to, or a Call to run or enqueue.
 */
package com.melranor.api;

import com.melranor.api.method_parameters.AppStartParam;
import com.melranor.api.method_parameters.ConfirmFormParam;
import com.melranor.api.method_parameters.ConfirmPaymentParam;
import com.melranor.api.method_parameters.ConfirmPaymentResponse;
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
import com.melranor.api.requests.Request;
import com.melranor.api.requests.RequestExtra;
import com.melranor.api.responses.Balance;
import com.melranor.api.responses.BaseResponse;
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
import com.melranor.api.responses.PromoResponse;
import com.melranor.api.responses.PushResponse;
import com.melranor.api.responses.RegionResponse;
import com.melranor.api.responses.RelatedItemsResponse;
import com.melranor.api.responses.SearchPredictionsResponse;
import com.melranor.api.responses.SearchResponse;
import com.melranor.api.responses.ShopInfoResponse;
import com.melranor.api.responses.ShopItemsResponse;
import com.melranor.api.responses.StringResponse;
import com.melranor.api.responses.UserAnswerResponse;
import com.melranor.api.serializable_items.shop_item.ShopItem;
import com.melranor.cabinet_api.models.request.RefreshRequest;
import com.melranor.cabinet_api.models.response.CabinetResponse;
import com.melranor.cabinet_api.models.response.CabinetTokenResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Callers get instances from a configured Retrofit object, whose base URL and converter decide
 * where relative paths resolve and how the Request, RequestExtra and response types are
 * serialized. A method returning Single<Response<T>> emits the Response for any HTTP status, so
 * callers must check isSuccessful() and a possibly null body themselves; only transport or
 * conversion failures reach onError.
 */
public interface ApiService {

    /**
     * Kept only as a deprecated form; registerApplication below covers the same registration with
     * a full or relative URL and a RegisterRequest body instead of a Request wrapper, and it sends
     * no X-Access header either.
     */
    @Deprecated
    @POST("{url}")
    Single<Response<StringResponse>> registerApp(@Path(value = "url", encoded = true) String url, @Body Request<RegisterAppParam> param);

    @POST
    Single<Response<StringResponse>> registerApplication(@Url String url, @Body RegisterRequest<RegisterAppParam> body);

    /**
     * The "{url}" path is inserted with encoded = true, so a value like "push/opened" keeps its
     * slash instead of becoming "push%2Fopened"; this pattern repeats through the interface, and
     * callers must pass already-encoded path text.
     */
    @POST("{url}")
    Single<Response<BooleanResponse>> appOpenedFromPush(@Header("X-Access") String header,
                                                        @Path(value = "url", encoded = true) String url,
                                                        @Body Request<String> param);

    @POST("{url}")
    Single<Response<BooleanResponse>> appStart(@Header("X-Access") String header,
                                               @Path(value = "url", encoded = true) String url,
                                               @Body Request<AppStartParam> param);

    /**
     * Returns the push data inside a BaseResponse wrapper, unlike appOpenedFromPush and appStart,
     * which answer with a plain BooleanResponse.
     */
    @POST("{url}")
    Single<Response<BaseResponse<PushResponse>>> registerReceivedPush(@Header("X-Access") String header,
                                                                      @Path(value = "url", encoded = true) String url,
                                                                      @Body Request<String> param);

    @POST("{url}")
    Single<Response<BaseResponse<PushResponse>>> registerPushToken(@Header("X-Access") String header,
                                                                   @Path(value = "url", encoded = true) String url,
                                                                   @Body Request<RegisterPushTokenParam> param);

    /**
     * Same request shape as getItem, but a Call returns nothing until the caller runs execute() on
     * a worker thread or enqueue() with a callback; a Call can run only once, so a retry needs
     * clone().
     */
    @POST("{url}")
    Call<BaseResponse<ShopItem>> getItemSimple(@Header("X-Access") String header,
                                               @Path(value = "url", encoded = true) String url,
                                               @Body RequestExtra<String, GetItemParamExtra> reqParam);

    /**
     * Reactive twin of getItemSimple; the network request is sent only when the Single is
     * subscribed, and each new subscription sends it again.
     */
    @POST("{url}")
    Single<Response<BaseResponse<ShopItem>>> getItem(@Header("X-Access") String header,
                                                           @Path(value = "url", encoded = true) String url,
                                                           @Body RequestExtra<String, GetItemParamExtra> reqParam);

    @POST("{url}")
    Single<Response<BaseResponse<CategoryResponse>>> getCategoryWithItems(@Header("X-Access") String header,
                                                                          @Path(value = "url", encoded = true) String url,
                                                                          @Body RequestExtra<String, GetFiltersParamExtra> reqParam);

    /**
     * Call-based sibling of getFilterItems with the same body type; the two differ only in how the
     * result is delivered.
     */
    @POST("{url}")
    Call<BaseResponse<ShopItemsResponse>> getItems(@Header("X-Access") String header,
                                                   @Path(value = "url", encoded = true) String url,
                                                   @Body RequestExtra<String, GetFiltersParamExtra> reqParam);

    /**
     * Unlike most methods here, the Single carries the body directly without a Response wrapper,
     * so a non-2xx status arrives as an HttpException in onError rather than as a value to
     * inspect.
     */
    @POST("{url}")
    Single<BaseResponse<ShopItemsResponse>> getItemsByIdAsync(@Header("X-Access") String header,
                                                                   @Path(value = "url", encoded = true) String url,
                                                                   @Body RequestExtra<GetItemsByIdsParam, RegionModelParam> reqParam);

    /**
     * The BaseResponse here has no type argument, so the converter decides how the payload is read
     * and callers get no typed data from it.
     */
    @POST("{url}")
    Single<Response<BaseResponse>> sendMessage(@Header("X-Access") String header,
                                               @Path(value = "url", encoded = true) String url,
                                               @Body Request<SendMessageParam> param);

    /**
     * Blocking or callback form of getItemsByIdAsync: the first slot of the body holds the list of
     * ids and the second the region.
     */
    @POST("{url}")
    Call<BaseResponse<ShopItemsResponse>> getItemsById(@Header("X-Access") String header,
                                                       @Path(value = "url", encoded = true) String url,
                                                       @Body RequestExtra<GetItemsByIdsParam, RegionModelParam> reqParam);

    @POST("{url}")
    Single<Response<BaseResponse<ShopItemsResponse>>> getFilterItems(@Header("X-Access") String header,
                                                                           @Path(value = "url", encoded = true) String url,
                                                                           @Body RequestExtra<String, GetFiltersParamExtra> reqParam);

    /**
     * Paging values travel in the extra slot of RequestExtra, while the first slot holds a string
     * value for the category.
     */
    @POST("{url}")
    Single<Response<BaseResponse<CategoryResponse>>> getCategory(@Header("X-Access") String header,
                                                                 @Path(value = "url", encoded = true) String url,
                                                                 @Body RequestExtra<String, PaginationParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<Balance>>> getItemBalance(@Header("X-Access") String header,
                                                           @Path(value = "url", encoded = true) String url,
                                                           @Body RequestExtra<String, GetItemParamExtra> reqParam);

    @POST("{url}")
    Single<Response<BaseResponse<PointListResponse>>> getRegionPointsList(@Header("X-Access") String header,
                                                                          @Path(value = "url", encoded = true) String url,
                                                                          @Body Request<RegionModelParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<RegionResponse>>> getPointsRegion(@Header("X-Access") String header,
                                                                   @Path(value = "url", encoded = true) String url,
                                                                   @Body Request<RegionModelParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<PointListResponse>>> getOutposts(@Header("X-Access") String header,
                                                                  @Path(value = "url", encoded = true) String url,
                                                                  @Body Request<String> param);

    @POST("{url}")
    Single<Response<BaseResponse<RegionResponse>>> getRegions(@Header("X-Access") String header,
                                                              @Path(value = "url", encoded = true) String url,
                                                              @Body Request<GetRegionsParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<RegionResponse>>> getRegion(@Header("X-Access") String header,
                                                             @Path(value = "url", encoded = true) String url,
                                                             @Body Request<String> param);

    /**
     * Returns PointResponse directly, without the BaseResponse wrapper that getRegionPointsList
     * and getOutposts use.
     */
    @POST("{url}")
    Single<Response<PointResponse>> getPointById(@Header("X-Access") String header,
                                                 @Path(value = "url", encoded = true) String url,
                                                 @Body RequestExtra<String, RegionModelParam> param);

    /**
     * The body is the raw Request type, so the compiler accepts a Request of any parameter type
     * here; getOrderFields and getDeliveryMethodsList follow the same pattern.
     */
    @POST("{url}")
    Single<Response<BaseResponse<NewsListResponse>>> getNewsList(@Header("X-Access") String header,
                                                                 @Path(value = "url", encoded = true) String url,
                                                                 @Body Request param);

    @POST("{url}")
    Single<Response<NewsRecordResponse>> getNewsRecord(@Header("X-Access") String header,
                                                       @Path(value = "url", encoded = true) String url,
                                                       @Body Request<String> param);

    /**
     * Void as the first type argument means that slot of the body can only hold null, so only the
     * region in the extra slot carries data; getOrdersHistory uses the same form with paging.
     */
    @POST("{url}")
    Single<Response<ShopInfoResponse>> getShopInfo(@Header("X-Access") String header,
                                                   @Path(value = "url", encoded = true) String url,
                                                   @Body RequestExtra<Void, RegionModelParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<SearchResponse>>> postSearchRequest(@Header("X-Access") String header,
                                                                     @Path(value = "url", encoded = true) String url,
                                                                     @Body RequestExtra<String, GetFiltersParamExtra> reqParam);

    /**
     * Shares CategoryResponse with getCategory and getCategoryWithItems, but sends
     * SearchCategoriesParam as the extra data.
     */
    @POST("{url}")
    Single<Response<BaseResponse<CategoryResponse>>> postSearchCategories(@Header("X-Access") String header,
                                                                          @Path(value = "url", encoded = true) String url,
                                                                          @Body RequestExtra<String, SearchCategoriesParam> reqParam);

    @POST("{url}")
    Single<Response<BaseResponse<FieldsResponse>>> getOrderFields(@Header("X-Access") String header,
                                                                  @Path(value = "url", encoded = true) String url,
                                                                  @Body Request param);

    @POST("{url}")
    Single<Response<SearchPredictionsResponse>> getSearchPredictions(@Header("X-Access") String header,
                                                                     @Path(value = "url", encoded = true) String url,
                                                                     @Body RequestExtra<String, GetItemParamExtra> reqParam);

    /**
     * The order goes in a plain Request wrapper, and the answer is NewOrderResponse itself rather
     * than a BaseResponse wrapper.
     */
    @POST("{url}")
    Single<Response<NewOrderResponse>> newOrder(@Header("X-Access") String header,
                                                @Path(value = "url", encoded = true) String url,
                                                @Body Request<OrderParam> param);

    /**
     * Call-based form of getRelatedItems; same body, the same single-use Call rule as
     * getItemSimple.
     */
    @POST("{url}")
    Call<BaseResponse<RelatedItemsResponse>> getRelatedItemsSimple(@Header("X-Access") String header,
                                                             @Path(value = "url", encoded = true) String url,
                                                             @Body RequestExtra<String, GetItemParamExtra> reqParam);

    @POST("{url}")
    Single<Response<BaseResponse<RelatedItemsResponse>>> getRelatedItems(@Header("X-Access") String header,
                                                                         @Path(value = "url", encoded = true) String url,
                                                                         @Body RequestExtra<String, GetItemParamExtra> reqParam);

    @POST("{url}")
    Single<Response<OrderResponse>> getOrdersHistory(@Header("X-Access") String header,
                                                     @Path(value = "url", encoded = true) String url,
                                                     @Body RequestExtra<Void, PaginationParam> param);

    @POST("{url}")
    Single<Response<BaseResponse<DeliveryMethodsResponse>>> getDeliveryMethodsList(@Header("X-Access") String header,
                                                                                   @Path(value = "url", encoded = true) String url,
                                                                                   @Body Request param);

    /**
     * Sends no X-Access header; shopId is added as a query parameter and is percent-encoded by
     * Retrofit, so callers pass it unencoded.
     */
    @POST("{url}")
    Single<Response<ConfirmPaymentResponse>> confirmPayment(@Path(value = "url", encoded = true) String url,
                                                            @Query("shopId") String shopId,
                                                            @Body Request<ConfirmPaymentParam> param);

    /**
     * Posts PaymentDoParam as the whole body without a Request wrapper, and like confirmPayment
     * carries no X-Access header.
     */
    @POST("{url}")
    Single<Response<PaymentDoResponse>> paymentDo(@Path(value = "url", encoded = true) String url,
                                                  @Body PaymentDoParam param);

    @POST("{url}")
    Single<Response<FeedbackResponse>> getFeedBackForm(@Header("X-Access") String header,
                                                       @Path(value = "url", encoded = true) String url,
                                                       @Body Request<String> param);

    @POST("{url}")
    Single<Response<BaseResponse<UserAnswerResponse>>> postFeedbackForm(@Header("X-Access") String header,
                                                                        @Path(value = "url", encoded = true) String url,
                                                                        @Body Request<ConfirmFormParam> param);

    @GET
    Single<Response<ResponseBody>> downloadConfigFile(@Url String url);

    @POST
    Single<Response<CabinetResponse<PostFormActionResponse>>> postForm(@Header("X-Access") String header,
                                                                       @Url String url,
                                                                       @Body PostFormBody postFormBody);

    /**
     * GET counterpart of postForm with no request body; the header and URL are all it sends.
     */
    @GET
    Single<Response<CabinetResponse<PostFormResponseData>>> getPostForm(@Header("X-Access") String header,
                                                                       @Url String url);

    /**
     * The order data rides in the extra slot of RequestExtra, with the first slot holding a string
     * value.
     */
    @POST("{url}")
    Single<Response<PromoResponse>> applyPromo(@Header("X-Access") String header,
                                               @Path(value = "url", encoded = true) String url,
                                               @Body RequestExtra<String, UserOrder> param);

    /**
     * Values in the QueryMap are appended as given because encoded = true, so callers must
     * percent-encode them first; for example, a map entry with key "token" and value "a+b" is sent
     * as token=a+b, and a server that decodes query strings reads the "+" as a space.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetTokenResponse>>> refreshLogIn(@Header("X-Access") String header,
                                                                         @Path(value = "url", encoded = true) String url,
                                                                         @QueryMap(encoded = true) Map<String, String> accessTokenMap,
                                                                         @Body RefreshRequest body);

}
