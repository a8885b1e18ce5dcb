/*
 * Packs a list of strings into rows by total character count and answers, for a flat position, how
 * many items share its row. The constructor runs the packing once. A row keeps growing while its
 * summed string length stays below length, and a string too long on its own still gets a row by
 * itself. Example: [ab, cde, f] with length 5 gives rows [ab] and [cde, f], so positions 0, 1 and
 * 2 give spans 1, 2 and 2.
 */
package gtt.android.apps.bali.view.indicator;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GridToListMapper {

    private List<List<String>> listMap = new ArrayList<>();
    private List<String> currentRow = new ArrayList<>();

    private List<String> list;
    private int length;

    public GridToListMapper(List<String> list, int length) {
        this.list = list;
        this.length = length;
        // The first row is registered before packing, so an empty list leaves one empty row and
        // getSpanCount throws for any position of zero or more.
        listMap.add(currentRow);
        map();
    }

    /**
     * The comparison uses <, so a position equal to the running count plus the row size belongs
     * to the next row. Positions past every row throw.
     */
    public int getSpanCount(int position) {
        // Running count of positions in the rows already passed.
        int i = 0;
        for (List<String> row : listMap) {
            if (position < row.size() + i) {
                Log.e("GridMapper", position + " -> " + row.size());
                return row.size();
            } else {
                i += row.size();
            }
        }
        throw new RuntimeException("Out of range position: " + position);
    }

    private int measureRow(List<String> row) {
        int counter = 0;
        for (String str : row) {
            counter += str.length();
        }
        return counter;
    }

    private void map() {
        for (String str : list) {
            currentRow.add(str);
            // On overflow the string is taken out of the full row and starts a new row, which
            // becomes currentRow.
            if (!compare()) {
                currentRow.remove(str);
                currentRow = new ArrayList<>();
                currentRow.add(str);
                listMap.add(currentRow);
            }
        }
    }

    private boolean compare() {
        // Single-item rows always pass, so a string longer than length is never dropped.
        return measureRow(currentRow) < length || currentRow.size() == 1;
    }
}
