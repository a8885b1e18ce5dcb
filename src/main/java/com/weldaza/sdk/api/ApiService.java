package com.weldaza.sdk.api;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.weldaza.sdk.entities.card.SaleResponse;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment API, relative to the base URL (which ends with "/"). Every call is a POST with a
 * JSON body; every answer is JSON with a "status" of "success" or "error".
 */
interface ApiService {

    /**
     * Checks the signed payment parameters and opens a session.
     */
    @POST("init")
    Call<InitResponse> init(@Body JsonObject body);

    /**
     * Current state of the session's payment: {"sid"}.
     */
    @POST("status")
    Call<StatusResponse> status(@Body JsonObject body);

    /**
     * Card payment: "card/sale", "card/auth-saved", "card/verify-token", ...
     */
    @POST("{endpoint}")
    Call<SaleResponse> pay(@Path(value = "endpoint", encoded = true) String endpoint, @Body JsonObject body);

    /**
     * APS payment: "<method code>/sale".
     */
    @POST("{endpoint}")
    Call<RedirectResponse> payAPS(@Path(value = "endpoint", encoded = true) String endpoint, @Body JsonObject body);

    /**
     * Values the server asked for in a clarification: {"sid", "fields"}.
     */
    @POST("clarification")
    Call<BaseResponse> clarification(@Body JsonObject body);

    /**
     * Deletes a saved card: {"sid", "account_id"}.
     */
    @POST("account/remove")
    Call<BaseResponse> removeAccount(@Body JsonObject body);
}
