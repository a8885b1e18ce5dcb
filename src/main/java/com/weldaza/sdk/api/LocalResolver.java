/*
 * Stands in for the payment server by answering Retrofit calls with hard-coded JSON bodies, parsed
 * by the caller's Gson into the SDK's response entities. getResponseFor turns the last one or two
 * URL path segments of a call into a type number, then turns that number into one of three canned
 * responses; an unrecognised endpoint gets an empty BaseResponse. A lazily created singleton holds
 * one counter shared by the init and status responses. Each init response resets it to zero, and
 * each status response reads it and then increments it, so status reports "processing" on the
 * first four status calls after an init and "success" from the fifth on.
 */
package com.weldaza.sdk.api;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;

/**
 * The methods are static; the single instance exists only to hold statusCount between calls.
 */
class LocalResolver {

    /**
     * Created on the first getInstance call and kept in a static field for the life of the class,
     * so every caller shares one counter.
     */
    private static LocalResolver instance;

    /**
     * Number of status responses built since the last init response. Read and incremented by
     * getStatusResponse, reset by getInitResponse; it only grows between resets.
     */
    private int statusCount = 0;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static LocalResolver getInstance() {
        if (null == instance) {
            instance = new LocalResolver();
        }
        return instance;
    }

    /**
     * Maps a call to its canned response in two steps: the endpoint key becomes a type number, and
     * the number picks the builder. Trace: path segments ["v1", "qiwi", "sale"] give key
     * "qiwi/sale", type 2, a RedirectResponse; ["v1", "init"] gives key "init", type 0, an
     * InitResponse. Because keys of paths with three or more segments are two segments joined,
     * "status" and "init" match only paths of one or two segments.
     */
    static BaseResponse getResponseFor(Call call, Gson mGson) {
        // Stays -1 when no key matches, which leads to the default branch.
        int type = -1;

        // Reads the URL of the OkHttp request wrapped by the Retrofit call; nothing is sent over
        // the network.
        switch (getEndPoint(call.request().url().pathSegments())) {
            case "status": type = 3; break;
            case "init": type = 0; break;
            case "qiwi/sale": type = 2; break;
            case "neteller/sale": type = 1; break;
        }

        switch (type) {
            case 0:
                return getInitResponse(mGson);
            case 1:
            // Both sale endpoints fall through to the same redirect body.
            case 2:
                return getRedirectResponse(mGson);
            case 3:
                return getStatusResponse(mGson);
            // Unknown endpoints get a fresh BaseResponse with no fields set from JSON.
            default:
                return new BaseResponse();
        }
    }

    /**
     * Builds the endpoint key from the end of the path: the last two segments joined with "/" when
     * there are more than two, otherwise only the last one. An empty list would give size 0 and
     * make get(-1) throw IndexOutOfBoundsException.
     */
    private static String getEndPoint(List<String> pathSegments) {
        int size = pathSegments.size();

        // Example: ["v1", "neteller", "sale"] has size 3, so the key is "neteller/sale"; ["v1",
        // "status"] has size 2 and gives "status".
        if (size > 2) {
            return pathSegments.get(size - 2) + "/" + pathSegments.get(size - 1);
        } else {
            return pathSegments.get(size - 1);
        }
    }

    /**
     * Builds a fixed payment body in which only the payment status changes. The counter is read
     * while the string is built, so values 0 to 3 give "processing" and 4 or more give "success".
     * The top-level "status" field is always "success".
     */
    private static StatusResponse getStatusResponse(Gson mGson) {
        String json =
                "{\n" +
                        "  \"payment\": {\n" +
                        "    \"status\": \"" + (getInstance().statusCount < 4 ? "processing" : "success") + "\"," +
                        "    \"type\": \"purchase\",\n" +
                        "    \"id\": \"sdk_android_1565246451\",\n" +
                        "    \"date\": \"2019-08-08T06:41:58+0000\",\n" +
                        "    \"method\": \"card\",\n" +
                        "    \"account\": {\n" +
                        "      \"number\": \"427633******2752\",\n" +
                        "      \"type\": \"visa\",\n" +
                        "      \"card_holder\": \"qweqw qwe\",\n" +
                        "      \"expiry_month\": \"08\",\n" +
                        "      \"expiry_year\": \"2019\"\n" +
                        "    },\n" +
                        "    \"sum\": 123,\n" +
                        "    \"currency\": \"RUB\",\n" +
                        "    \"redirect_info\": \"https://pp-sdk.example/v1/complete-redirect?sid=0kp4mtr01dcfn0p2r9k8llb8e7&unique_key=81205b4b9f7dda59\"\n" +
                        "  },\n" +
                        "  \"status\": \"success\"\n" +
                        "}";
        // The increment comes after the string is built, so this call's status depends on the
        // count before it. With the counter at 3 this call says "processing" and the next says
        // "success".
        LocalResolver.getInstance().statusCount++;
        // Parses the built string into the entity, so field names in the JSON must match
        // StatusResponse's mapping.
        return mGson.fromJson(json, StatusResponse.class);
    }

    /**
     * Returns the same fixed redirect body for every sale endpoint and leaves the status counter
     * untouched.
     */
    private static RedirectResponse getRedirectResponse(Gson mGson) {
        String json =
                "{\n" +
                        "\t\"url\":\"https://payments.example/\",\n" +
                        "\t\"payment_id\":\"payment_id\",\n" +
                        "\t\"request_id\":\"request_id\",\n" +
                        "\t\"project_id\":\"project_id\"\n" +
                        "}";

        // Each call parses the string again, so callers get a new object each time.
        return mGson.fromJson(json, RedirectResponse.class);

    }

    /**
     * Package-visible rather than private, so it can be called from elsewhere in the package as
     * well as through getResponseFor. Calling it restarts the processing-then-success sequence of
     * status responses.
     */
    static InitResponse getInitResponse(Gson mGson) {
        // The reset happens before parsing, so it takes effect even if fromJson throws on the
        // body.
        getInstance().statusCount = 0;

        // Session body holding three payment methods keyed by their id as a string. Only the card
        // method defines customer fields; the other two have empty lists. It also holds two saved
        // card accounts with masked numbers and a map from card type name to icon URL.
        String json =
                "{\n" +
                        "  \"sid\": \"g81r2ho6sg8ffdrnjddqdqu0b7\",\n" +
                        "  \"status\": \"success\",\n" +
                        "  \"payment\": null,\n" +
                        "  \"paymentMethods\": {\n" +
                        "    \"1\": {\n" +
                        "      \"id\": 1,\n" +
                        "      \"code\": \"card\",\n" +
                        "      \"name\": \"Банковские карты\",\n" +
                        "      \"wallet_mode_ask\": 1,\n" +
                        "      \"customer_fields\": [\n" +
                        "        {\n" +
                        "          \"name\": \"language\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\",\n" +
                        "          \"options\": [\n" +
                        "            {\n" +
                        "              \"name\": \"English\",\n" +
                        "              \"value\": \"EN\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "              \"name\": \"Russian\",\n" +
                        "              \"value\": \"RU\"\n" +
                        "            }\n" +
                        "          ]\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"billing_email\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"email\",\n" +
                        "          \"validator\": \"Email\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"middle_name\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"postal\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"email\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\",\n" +
                        "          \"validator\": \"Email\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"first_name\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\",\n" +
                        "          \"placeholder\": \"Имя\",\n" +
                        "          \"label\": \"Имя\",\n" +
                        "          \"hint\": \"Имя\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"last_name\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\",\n" +
                        "          \"placeholder\": \"Привет, Иван!\",\n" +
                        "          \"label\": \"Привет, Иван!\",\n" +
                        "          \"hint\": \"Привет, Иван!\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"day_of_birth\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"tel\",\n" +
                        "          \"placeholder\": \"Привет, Иван!\",\n" +
                        "          \"label\": \"Привет, Иван!\",\n" +
                        "          \"hint\": \"Привет, Иван!\",\n" +
                        "          \"validator\": \"Birthday\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"name\": \"customer.last_name\",\n" +
                        "          \"required\": false,\n" +
                        "          \"hidden\": false,\n" +
                        "          \"tokenize\": false,\n" +
                        "          \"verify\": false,\n" +
                        "          \"type\": \"text\",\n" +
                        "          \"validator\": \"String512\"\n" +
                        "        }\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    \"87\": {\n" +
                        "      \"id\": 87,\n" +
                        "      \"code\": \"neteller\",\n" +
                        "      \"name\": \"Neteller\",\n" +
                        "      \"wallet_mode_ask\": 1,\n" +
                        "      \"customer_fields\": []\n" +
                        "    },\n" +
                        "    \"90\": {\n" +
                        "      \"id\": 90,\n" +
                        "      \"code\": \"qiwi\",\n" +
                        "      \"name\": \"Qiwi\",\n" +
                        "      \"wallet_mode_ask\": 1,\n" +
                        "      \"customer_fields\": []\n" +
                        "    } \n" +
                        "  },\n" +
                        "  \"savedAccounts\": [\n" +
                        "    {\n" +
                        "      \"id\": 103811,\n" +
                        "      \"number\": \"424242******4242\",\n" +
                        "      \"type\": \"card\",\n" +
                        "      \"additional\": {\n" +
                        "        \"country\": \"\",\n" +
                        "        \"phone\": \"\",\n" +
                        "        \"email\": \"\",\n" +
                        "        \"card\": {\n" +
                        "          \"expiry\": \"12/19\",\n" +
                        "          \"holder\": \"qwe qwe\",\n" +
                        "          \"type\": \"visa\",\n" +
                        "          \"avs_post_code\": \"5555555\",\n" +
                        "          \"avs_street_address\": \"gfdg dfg\"\n" +
                        "        },\n" +
                        "        \"recurring_enable\": false\n" +
                        "      },\n" +
                        "      \"last_deposit_date\": \"2019-07-31 14:58:32\",\n" +
                        "      \"last_payout_date\": null,\n" +
                        "      \"last_tokenize_date\": \"2019-07-30 14:52:54\",\n" +
                        "      \"token\": \"TOKEN_PLACEHOLDER_1\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"id\": 104729,\n" +
                        "      \"number\": \"555555******4444\",\n" +
                        "      \"type\": \"card\",\n" +
                        "      \"additional\": {\n" +
                        "        \"country\": \"\",\n" +
                        "        \"phone\": \"\",\n" +
                        "        \"email\": \"\",\n" +
                        "        \"card\": {\n" +
                        "          \"expiry\": \"04/22\",\n" +
                        "          \"holder\": \"RDFHHB DDGGG\",\n" +
                        "          \"type\": \"mastercard\"\n" +
                        "        },\n" +
                        "        \"recurring_enable\": false\n" +
                        "      },\n" +
                        "      \"last_deposit_date\": \"2019-07-31 09:07:43\",\n" +
                        "      \"last_payout_date\": null,\n" +
                        "      \"last_tokenize_date\": \"2019-07-30 11:23:33\",\n" +
                        "      \"token\": \"TOKEN_PLACEHOLDER_2\"\n" +
                        "    }\n" +
                        "  ],\n" +
                        "  \"cardTypes\": {\n" +
                        "    \"visa\": \"https://pp-sdk.example/card_icons/visa.png\",\n" +
                        "    \"mastercard\": \"https://pp-sdk.example/card_icons/mastercard.png\",\n" +
                        "    \"mir\": \"https://pp-sdk.example/card_icons/mir.png\",\n" +
                        "    \"amex\": \"https://pp-sdk.example/card_icons/amex.png\",\n" +
                        "    \"discover\": \"https://pp-sdk.example/card_icons/discover.png\",\n" +
                        "    \"diners_club\": \"https://pp-sdk.example/card_icons/diners_club.png\",\n" +
                        "    \"maestro\": \"https://pp-sdk.example/card_icons/maestro.png\"\n" +
                        "  }\n" +
                        "}";

        // Payment-method keys and card-type keys arrive as JSON object keys, so InitResponse must
        // map them as maps, not as lists.
        return mGson.fromJson(json, InitResponse.class);
    }
}
