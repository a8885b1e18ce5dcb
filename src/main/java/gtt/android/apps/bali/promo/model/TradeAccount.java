package gtt.android.apps.bali.promo.model;

import gtt.android.apps.bali.model.dto.Dto;

/**
 * One trade account in a coupon's account list.
 */
public class TradeAccount implements Dto {

    public Integer accountBaseTypeId;
    public String number;
    public String platformType;
    public String currency;
    public Integer balance;

    /**
     * Text fields are shown in quotes and numbers bare, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "TradeAccount{" +
                "accountBaseTypeId=" + accountBaseTypeId +
                ", number='" + number + '\'' +
                ", platformType='" + platformType + '\'' +
                ", currency='" + currency + '\'' +
                ", balance=" + balance +
                '}';
    }
}
