/*
 * Stand-in for data.LineDataSet, the entries of one line of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;

    /** Keeps the given list itself, as the library does (null: a new empty one). */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Removes every entry. */
    public void clear() {
        entries.clear();
    }

    void addEntry(Entry e) {
        entries.add(e);
    }
}
