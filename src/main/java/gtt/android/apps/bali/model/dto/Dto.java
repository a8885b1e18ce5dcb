/*
 * Marker for JSON types: Jackson skips unknown keys, and every implementor is Serializable.
 */
package gtt.android.apps.bali.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public interface Dto extends Serializable {

}
