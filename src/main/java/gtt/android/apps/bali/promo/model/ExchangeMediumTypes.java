/*
 * Plain holder of five string fields, named _1 to _5.
 */
package gtt.android.apps.bali.promo.model;

import gtt.android.apps.bali.model.dto.Dto;

public class ExchangeMediumTypes implements Dto{

    public String _1;
    public String _2;
    public String _3;
    public String _4;
    public String _5;

}
