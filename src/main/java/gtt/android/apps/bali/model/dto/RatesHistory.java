/*
 * Rate history as a list of rows, each row a list of doubles.
 */
package gtt.android.apps.bali.model.dto;

import java.util.List;

public class RatesHistory implements Dto {
    public List<List<Double>> data;
}
