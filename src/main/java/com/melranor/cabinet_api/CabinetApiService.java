/*
 * Declares the Retrofit calls for the user cabinet: login by credentials, social token, phone or
 * code, token refresh, registration and password recovery, profile edits, photo upload and delete,
 * orders and log-out. Except for getCabinet, every call takes its endpoint as an encoded "{url}"
 * path, so a value such as "cabinet/profile" keeps its slashes instead of being escaped to %2F.
 * Query options are passed as already encoded too. Calls made before login send one X-Access
 * header value, while the profile, photo, order and log-out calls take a whole header map. Each
 * result is wrapped in Response, so a 4xx or 5xx status still arrives through the Single and only
 * transport failures surface as errors.
 */
package com.melranor.cabinet_api;

import com.melranor.api.responses.PostFormActionResponse;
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
import com.melranor.cabinet_api.models.response.SignUpFieldsResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CabinetApiService {
    /**
     * Registration sends its fields as a plain string map, so the body holds one JSON key for each
     * entry the caller puts in it.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<RegistrationResponse>>> registrationMethod(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body Map<String, String> fields
    );

    /**
     * Asks for a fresh confirmation code for the single field given, and expects an empty data
     * payload in reply.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetEmptyResponse>>> getNewCode(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body RequestField fields
    );

    /**
     * Sends a code for one field and answers with tokens, unlike getNewCode, which only triggers a
     * send.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetTokenResponse>>> postCode(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body RequestField fields
    );

    @POST("{url}")
    Single<Response<CabinetResponse<CabinetResponseData>>> getLogInByPhoneCode(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body LoginByPhoneRequest fields);

    /**
     * The body carries the stored refresh token, and the reply is a token response like the login
     * calls.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetTokenResponse>>> refreshLogIn(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body RefreshRequest fields);

    /**
     * The login map is posted as is, so its keys must match what the recovery form expects.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<PostFormActionResponse>>> recoverPassword(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body Map<String, String> login
    );

    /**
     * A header map lets the caller send authorization alongside X-Access; the body wraps the
     * edited fields as a list under "fields".
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetEmptyResponse>>> postProfileData(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String changeUrl,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body CabinetChangeRequest requestFields
    );

    @POST("{url}")
    Single<Response<CabinetResponse<CabinetResponseData>>> codeLoginRepeat(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body CodeLoginGeneric fields
    );

    /**
     * The Response wrapper lets wrap turn an HTTP error status into a CabinetResponse error, as for
     * the other calls. photo and thumb carry their own part names; name is sent as a part called
     * "name".
     */
    @Multipart
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetProfileResponse>>> uploadImage(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String photoUrl,
            @QueryMap(encoded = true) Map<String, String> options,
            @Part MultipartBody.Part photo,
            @Part MultipartBody.Part thumb,
            @Part("name") RequestBody name
    );

    /**
     * Completes a code login with a CodeLoginRequest and returns tokens, while codeLoginRepeat
     * with a CodeLoginGeneric only re-requests a code.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetTokenResponse>>> codeLogin(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body CodeLoginRequest fields
    );

    /**
     * Sends no body; the image to remove is identified only by the path and query options.
     */
    @DELETE("{url}")
    Single<Response<CabinetResponse<CabinetEmptyResponse>>> deleteImage(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );

    @GET
    Single<Response<CabinetResponse<CabinetProfileResponse>>> getCabinet(
            @Header("X-Access") String headerType,
            @HeaderMap Map<String, String> options,
            @Url String url
    );

    @DELETE("{url}")
    Single<Response<CabinetResponse<CabinetEmptyResponse>>> logOut(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );

    /**
     * The body is a CabinetAuthRequest built either from a social token or from login and
     * password.
     */
    @POST("{url}")
    Single<Response<CabinetResponse<CabinetTokenResponse>>> authorizationMethod(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options,
            @Body CabinetAuthRequest fields
    );

    /**
     * Shares its response type with getRecoveryFields; the two differ only in the path the caller
     * passes.
     */
    @GET("{url}")
    Single<Response<CabinetResponse<SignUpFieldsResponse>>> getRegistrationFields(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );

    @GET("{url}")
    Single<Response<CabinetResponse<SignUpFieldsResponse>>> getRecoveryFields(
            @Header("X-Access") String headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );

    @GET("{url}")
    Single<Response<CabinetResponse<CabinetOrdersResponse>>> getOrders(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );

    @GET("{url}")
    Single<Response<CabinetResponse<CabinetProfileResponse>>> getProfile(
            @HeaderMap Map<String, String> headerType,
            @Path(value = "url", encoded = true) String url,
            @QueryMap(encoded = true) Map<String, String> options
    );
}
