/*
 * Coupon details inside a promo response. PromoCodeDialog shows value as the bonus count.
 */
package gtt.android.apps.bali.promo.model;

import gtt.android.apps.bali.model.dto.Dto;

import java.util.List;

public class CouponInfo implements Dto {

    public Integer exchangeMediumTypeId;
    public List<String> requiredFields;
    public List<TradeAccount> tradeAccountList;
    public Integer value;
    public Object additionalInfo;
    public Boolean isRedeemAvailable;

    /**
     * Relies on the list's own toString for requiredFields and tradeAccountList, so the promo
     * logged by PromoCodeDialog includes every account's details.
     */
    @Override
    public String toString() {
        return "CouponInfo{" +
                "exchangeMediumTypeId=" + exchangeMediumTypeId +
                ", requiredFields=" + requiredFields +
                ", tradeAccountList=" + tradeAccountList +
                ", value=" + value +
                ", additionalInfo=" + additionalInfo +
                ", isRedeemAvailable=" + isRedeemAvailable +
                '}';
    }
}
