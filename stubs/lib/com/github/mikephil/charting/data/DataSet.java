// Stand-in for MPAndroidChart v3.1.0's DataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries (expected in ascending x order), their x and y bounds, and finds entries by x.
 * <p>
 * Bounds grow as entries are added and are recomputed from all entries when one is removed or by
 * {@link #calcMinMax()}. Subclasses decide per entry what counts in {@link #calcMinMax(Entry)},
 * {@link #calcMinMaxX(Entry)} and {@link #calcMinMaxY(Entry)}.
 */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    /** How to pick an entry when none has exactly the x looked for. */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST,
    }

    protected List<T> mValues;

    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    /**
     * A null list starts the set empty.
     */
    public DataSet(List<T> values, String label) {
        super(label);
        mValues = values;
        if (mValues == null) {
            mValues = new ArrayList<T>();
        }
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;

        for (int i = 0; i < mValues.size(); i++) {
            calcMinMax(mValues.get(i));
        }
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;

        if (mValues.isEmpty()) {
            return;
        }
        int indexFrom = getEntryIndex(fromX, Float.NaN, Rounding.DOWN);
        int indexTo = getEntryIndex(toX, Float.NaN, Rounding.UP);
        for (int i = indexFrom; i <= indexTo && i < mValues.size(); i++) {
            calcMinMaxY(mValues.get(i));
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) {
            return;
        }
        calcMinMaxX(e);
        calcMinMaxY(e);
    }

    protected void calcMinMaxX(T e) {
        if (e.getX() < mXMin) {
            mXMin = e.getX();
        }
        if (e.getX() > mXMax) {
            mXMax = e.getX();
        }
    }

    protected void calcMinMaxY(T e) {
        if (e.getY() < mYMin) {
            mYMin = e.getY();
        }
        if (e.getY() > mYMax) {
            mYMax = e.getY();
        }
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    public List<T> getValues() {
        return mValues;
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * Removes every entry; the bounds go back to empty.
     */
    @Override
    public void clear() {
        mValues.clear();
        calcMinMax();
    }

    @Override
    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        calcMinMax(e);
        return mValues.add(e);
    }

    @Override
    public boolean removeEntry(T e) {
        if (e == null) {
            return false;
        }
        boolean removed = mValues.remove(e);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    @Override
    public int getEntryIndex(T e) {
        return mValues.indexOf(e);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        int index = getEntryIndex(xValue, closestToY, Rounding.CLOSEST);
        return index > -1 ? mValues.get(index) : null;
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<T>();
        int size = mValues.size();
        int index = firstIndexNotBelow(xValue);
        while (index < size && mValues.get(index).getX() == xValue) {
            entries.add(mValues.get(index));
            index++;
        }
        return entries;
    }

    /**
     * Index of the entry for xValue: CLOSEST takes the nearest x, UP the first x not below it and
     * DOWN the last x not above it (both falling back to the nearest end). Among entries sharing
     * that x the one with the y closest to closestToY wins, unless it is NaN. -1 when empty.
     */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int size = mValues.size();
        if (size == 0) {
            return -1;
        }
        int above = firstIndexNotBelow(xValue);
        int index;
        switch (rounding) {
            case UP:
                index = Math.min(above, size - 1);
                break;
            case DOWN:
                index = (above < size && mValues.get(above).getX() == xValue) ? above : above - 1;
                index = Math.max(index, 0);
                break;
            case CLOSEST:
            default:
                if (above >= size) {
                    index = size - 1;
                } else if (above == 0) {
                    index = 0;
                } else {
                    float below = xValue - mValues.get(above - 1).getX();
                    float over = mValues.get(above).getX() - xValue;
                    index = below < over ? above - 1 : above;
                }
                break;
        }

        if (!Float.isNaN(closestToY)) {
            float x = mValues.get(index).getX();
            int first = index;
            while (first > 0 && mValues.get(first - 1).getX() == x) {
                first--;
            }
            int best = first;
            float bestDistance = Float.MAX_VALUE;
            for (int i = first; i < size && mValues.get(i).getX() == x; i++) {
                float distance = Math.abs(mValues.get(i).getY() - closestToY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }
            index = best;
        }
        return index;
    }

    /** Binary search: index of the first entry whose x is not below xValue (size if none). */
    private int firstIndexNotBelow(float xValue) {
        int low = 0;
        int high = mValues.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (mValues.get(mid).getX() < xValue) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
