/*
 * An asset's value at time lts, built by Jackson, from explicit values or from an org.json object.
 */
package gtt.android.apps.bali.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class Rate implements Dto {
    public long lts;
    public int asset_id;
    public double value;

    public Rate() {}

    public Rate(int assetId, double value, long lts) {
        this.asset_id = assetId;
        this.value = value;
        this.lts = lts;
    }

    /**
     * Reads asset_id, then value, then lts. If a key is missing, the exception is printed and the
     * fields already read are kept, e.g. no value leaves value and lts at 0.
     */
    public Rate(JSONObject jsonObject) {
        try {
            asset_id = jsonObject.getInt("asset_id");
            value = jsonObject.getDouble("value");
            lts = jsonObject.getLong("lts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
