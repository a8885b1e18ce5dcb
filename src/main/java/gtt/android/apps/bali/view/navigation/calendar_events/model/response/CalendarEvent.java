/*
 * Holds one calendar event that Jackson reads from or writes to JSON, with each private field tied
 * to a JSON key by its annotation, so no setters are needed. On output, null string fields are
 * left out and the listed keys come first in the given order. Besides the deserialization
 * constructor, a full constructor builds events directly in code.
 */
package gtt.android.apps.bali.view.navigation.calendar_events.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Wraps response object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uid",
        "name",
        "level",
        "ts",
        "country_code"
})
public class CalendarEvent {

    @JsonProperty("uid")
    private String uid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("level")
    private String level;
    // Primitive long, so a missing "ts" key leaves 0 and NON_NULL never drops it on output.
    @JsonProperty("ts")
    private long ts;
    @JsonProperty("country_code")
    private String countryCode;

    // Not named in the property order, so Jackson writes it after the five listed keys.
    @JsonProperty("language")
    private String language;

    /**
     * Contains language information of this event.
     * @return {@link String} object, which contain short language.
     */
    public String getLanguage() {
        return language;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public long getTs() {
        return ts;
    }

    public String getCountryCode(){
        return countryCode;
    }

    /**
     * Default constructor, used for deserialization.
     */
    public CalendarEvent() {
    }

    public CalendarEvent(String uid, String name, String level, long ts, String countryCode, String language) {
        this.uid = uid;
        this.name = name;
        this.level = level;
        this.ts = ts;
        this.countryCode = countryCode;
        this.language = language;
    }
}
