package com.weldaza.sdk.api;

import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the payment API at one base URL (Retrofit with Gson). The calls are blocking and are
 * made from the tasks' background threads.
 *
 * Offline mode: when the base URL is the address of the canned backend (LocalResolver, whose
 * answers point back at that address), no request leaves the device and LocalResolver answers
 * each call from its URL instead.
 */
public class ApiModule {

    /**
     * One client shared by all instances, so they share its connection pool; connect, read and
     * write each time out after 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Gson gson = new GsonBuilder().create();
    private final ApiService service;
    private final boolean offline;
    private final String invalidUrlMessage;

    public ApiModule(String baseUrl) {
        // Null becomes "", which Retrofit rejects below, leaving the module without a service.
        String base = baseUrl == null ? "" : baseUrl.trim();
        // Retrofit needs the trailing "/": "api/v1" becomes "api/v1/", so "init" resolves to
        // "api/v1/init" and not "api/init".
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        // Offline only when the normalised URL equals the weldaza.api.offline.url system property,
        // or its default when the property is unset.
        offline = base.equals(System.getProperty("weldaza.api.offline.url", "https://pp-sdk.example/v1/"));
        ApiService created = null;
        String problem = null;
        try {
            created = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService.class);
        } catch (RuntimeException e) {
            // An empty or malformed base URL fails every call instead of the caller's thread.
            problem = "Invalid payment API url: " + baseUrl;
        }
        // Exactly one of service and invalidUrlMessage is set.
        service = created;
        invalidUrlMessage = problem;
    }

    public InitResponse init(JsonObject body) throws IOException {
        // Must come before service is used, because service is null when the URL was rejected.
        checkService();
        // A different response class fails as an IOException rather than as a cast error at the
        // caller.
        return expect(execute(service.init(body)), InitResponse.class);
    }

    public StatusResponse status(String sid) throws IOException {
        checkService();
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        return expect(execute(service.status(body)), StatusResponse.class);
    }

    /**
     * A card payment; the answer is a SaleResponse, or a plain BaseResponse from an offline
     * resolver that has no answer for the endpoint.
     */
    public BaseResponse pay(String endpoint, JsonObject body) throws IOException {
        checkService();
        return execute(service.pay(endpoint, body));
    }

    public BaseResponse payAPS(String endpoint, JsonObject body) throws IOException {
        checkService();
        return execute(service.payAPS(endpoint, body));
    }

    public BaseResponse clarification(JsonObject body) throws IOException {
        checkService();
        return execute(service.clarification(body));
    }

    public BaseResponse removeAccount(JsonObject body) throws IOException {
        checkService();
        return execute(service.removeAccount(body));
    }

    private void checkService() throws IOException {
        if (service == null) {
            throw new IOException(invalidUrlMessage);
        }
    }

    /**
     * Runs the call (or asks the offline resolver) and turns HTTP failures and "error" answers
     * into exceptions carrying the server's message.
     */
    private BaseResponse execute(Call<? extends BaseResponse> call) throws IOException {
        // call.request() builds the request without sending it, so the log line appears in offline
        // mode too.
        EcmpUtils.logOut(call.request().method() + " " + call.request().url());
        BaseResponse result;
        if (offline) {
            result = LocalResolver.getResponseFor(call, gson);
        } else {
            // Blocking network call; it must not run on the main thread.
            Response<? extends BaseResponse> response = call.execute();
            // Any non-2xx status fails here, with the server's message when the error body carries
            // one.
            if (!response.isSuccessful()) {
                throw new IOException(errorMessage(response));
            }
            result = response.body();
            if (result == null) {
                throw new IOException("Empty answer from " + call.request().url());
            }
        }
        EcmpUtils.logIn(gson.toJson(result));
        // A 2xx answer whose status is "error" still fails, with a generic text when the server
        // message is empty.
        if (result.isError()) {
            String message = result.getMessage();
            throw new IOException(message != null && !message.isEmpty() ? message : "Payment server error");
        }
        return result;
    }

    private String errorMessage(Response<?> response) {
        String message = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // The error body can be read only once, and it is closed in finally whether
                // parsing works or not.
                BaseResponse error = gson.fromJson(errorBody.string(), BaseResponse.class);
                message = error != null ? error.getMessage() : null;
            } catch (IOException | JsonParseException e) {
                message = null;
            } finally {
                errorBody.close();
            }
        }
        if (message == null || message.isEmpty()) {
            // Fallback such as "HTTP 500 Internal Server Error" when the body has no usable
            // message.
            message = "HTTP " + response.code() + " " + response.message();
        }
        EcmpUtils.logError(message);
        return message;
    }

    private static <T extends BaseResponse> T expect(BaseResponse response, Class<T> type) throws IOException {
        // Rejects a response of another class, for example a plain BaseResponse where an
        // InitResponse was expected.
        if (!type.isInstance(response)) {
            throw new IOException("Unexpected answer: " + response.getClass().getSimpleName());
        }
        return type.cast(response);
    }
}
