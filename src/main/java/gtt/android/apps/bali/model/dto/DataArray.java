/*
 * Generic wrapper whose data field holds a list of Dto items.
 */
package gtt.android.apps.bali.model.dto;

import java.util.List;

public class DataArray<E extends Dto> {
    public List<E> data;
}
