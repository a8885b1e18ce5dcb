/*
 * A total count beside a list of History entries.
 */
package gtt.android.apps.bali.model.dto;

import java.util.List;

public class Report implements Dto {
    public int total;
    public List<History> data;
}
