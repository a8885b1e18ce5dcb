/*
 * Response with a success flag and its result Data.
 */
package gtt.android.apps.bali.promo.model.result;

import gtt.android.apps.bali.model.dto.Dto;

public class PromoResult implements Dto {

    public Boolean success;
    public Data data;
}
