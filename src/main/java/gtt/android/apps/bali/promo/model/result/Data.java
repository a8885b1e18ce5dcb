/*
 * Result payload, holding only acquiredAssetId.
 */
package gtt.android.apps.bali.promo.model.result;

import gtt.android.apps.bali.model.dto.Dto;

public class Data implements Dto{

    public Integer acquiredAssetId;

}
