/*
 * Payload of a promo response; PromoCodeDialog reads its couponInfo.
 */
package gtt.android.apps.bali.promo.model;

import gtt.android.apps.bali.model.dto.Dto;

public class Data implements Dto {

    public ExchangeMediumTypes exchangeMediumTypes;
    public CouponInfo couponInfo;


    /**
     * Part of the nested string that PromoData.toString builds.
     */
    @Override
    public String toString() {
        return "Data{" +
                "exchangeMediumTypes=" + exchangeMediumTypes +
                ", couponInfo=" + couponInfo +
                '}';
    }
}
