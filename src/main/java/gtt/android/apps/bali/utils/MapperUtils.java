/*
 * Converts objects to and from JSON strings and tree nodes with one shared Jackson ObjectMapper.
 * The mapper is set to leave null map values out when writing. Read and write failures are logged
 * and give a null result instead of an exception.
 */
package gtt.android.apps.bali.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

public class MapperUtils {

    private static final String TAG = "MapperUtils";

    private final static ObjectMapper mMapper = new ObjectMapper().configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);

    /**
     * Returns null when the text cannot be parsed into the type.
     */
    public static <T> T readData(String value, Class<T> type) {
        T result = null;
        try {
            result = mMapper.readValue(value, type);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Returns null when serialization fails, so callers such as the install registration may pass
     * null on.
     */
    public static <T> String writeData(T value) {
        String result = null;
        try {
            result = mMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * A null value yields an empty object node rather than a null node.
     */
    public static <T> JsonNode writeNode(T value) {
        if (value == null)
            return mMapper.createObjectNode();
        else
            return mMapper.convertValue(value, JsonNode.class);
    }

}
