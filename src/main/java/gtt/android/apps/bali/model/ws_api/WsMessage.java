/*
 * Models one frame of the socket protocol for Jackson, serving outgoing requests as well as
 * incoming responses and events; null fields are omitted when serialized. Static factories fix the
 * Type for each kind of frame. The generic request encodes the Target as a prefix on the action
 * name, since target itself is never written out. Replies are matched by rid and events by sid.
 */
package gtt.android.apps.bali.model.ws_api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import gtt.android.apps.bali.utils.MapperUtils;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class WsMessage implements Serializable {

    public enum Type {
        REQUEST,
        RESPONSE,
        EVENT,
    }

    public enum Target {
        REQUEST,
        SUBSCRIPTION,
        UN_SUBSCRIPTION
    }

    public Type type;
    @JsonIgnore
    public Target target;
    public String action;
    public JsonNode body;
    /**
     * Read from incoming JSON but never written out, so outgoing frames carry no error field.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public JsonNode error;

    /**
     * Boxed and null by default so that ids a frame lacks are left out of the JSON.
     */
    public Long aid = null;
    public Long sid = null;
    public Long rid = null;
    public Integer v = null;

    public WsMessage() {
    }

    /**
     * rid is a primitive here, so every message built through this constructor has a non-null rid,
     * 0 for events.
     */
    WsMessage(Type type, Target target, String action, JsonNode body, JsonNode error, long rid, Integer v) {
        this.type = type;
        this.target = target;
        this.action = action;
        this.body = body;
        this.error = error;
        this.rid = rid;
        this.v = v;
    }

    public static WsMessage response(String action, JsonNode body, long rid, Integer v) {
        return new WsMessage(Type.RESPONSE, null, action, body, null, rid, v);
    }

    public static WsMessage response(Target target, String action, JsonNode body, long rid, Integer v) {
        return new WsMessage(Type.RESPONSE, target, action, body, null, rid, v);
    }

    /**
     * A JsonNode body selects this overload over the generic one, and this overload adds no +/-
     * prefix to the action.
     */
    public static WsMessage request(Target target, String action, JsonNode body, long rid, Integer v) {
        return new WsMessage(Type.REQUEST, target, action, body, null, rid, v);
    }

    public static <T> WsMessage request(Target target, String action, T data, long rid, Integer v) {
        // Example: action "rates" becomes "+rates" for SUBSCRIPTION and "-rates" for
        // UN_SUBSCRIPTION, and stays "rates" for REQUEST; the data is then turned into the
        // JsonNode body.
        switch (target) {
            case SUBSCRIPTION:
                action = "+" + action;
                break;
            case UN_SUBSCRIPTION:
                action = "-" + action;
                break;
        }
        return new WsMessage(Type.REQUEST, target, action, MapperUtils.writeNode(data), null, rid, v);
    }

    public static WsMessage event(String action, JsonNode body, long sid, long aid, Integer v) {
        // The rid of 0 is not null, so it is still serialized alongside sid and aid.
        WsMessage message = new WsMessage(Type.EVENT, null, action, body, null, 0, v);
        message.aid = aid;
        message.sid = sid;
        return message;
    }

    /**
     * A failed subscription reply is marked by target SUBSCRIPTION, with the error in place of a
     * body.
     */
    public static WsMessage subError(String action, JsonNode error, long rid, Integer v) {
        return new WsMessage(Type.RESPONSE, Target.SUBSCRIPTION, action, null, error, rid, v);
    }

    public static WsMessage error(String action, JsonNode error, long rid, Integer v) {
        return new WsMessage(Type.RESPONSE, null, action, null, error, rid, v);
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * Excluded from JSON so the boolean helper does not appear as a property; the same holds for
     * isUnSubscription.
     */
    @JsonIgnore
    public boolean isSubscription() {
        return target == Target.SUBSCRIPTION;
    }

    @JsonIgnore
    public boolean isUnSubscription() {
        return target == Target.UN_SUBSCRIPTION;
    }

}
