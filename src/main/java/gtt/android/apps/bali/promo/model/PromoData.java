/*
 * Top-level promo response, passed as a Serializable into PromoCodeDialog.
 */
package gtt.android.apps.bali.promo.model;

import gtt.android.apps.bali.model.dto.Dto;

public class PromoData implements Dto {

    public Boolean success;
    public Data data;

    @Override
    public String toString() {
        return "PromoData{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }
}
