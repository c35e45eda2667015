// Stand-in for the ETL core's RowSet: named columns and rows of values.
package com.privera.easyetl.core;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class RowSet {
    @Getter
    private final List<String> columns;
    private final List<List<Object>> rows = new ArrayList<>();

    public RowSet(List<String> columns) {
        this.columns = new ArrayList<>(columns);
    }

    public int size() {
        return rows.size();
    }

    public int getColIndexByName(String name) {
        return columns.indexOf(name);
    }

    public Object getValue(int row, int col) {
        return rows.get(row).get(col);
    }

    public Object getValue(int row, String col) {
        return getValue(row, getColIndexByName(col));
    }

    public void addRow(List<Object> row) {
        rows.add(new ArrayList<>(row));
    }

    public void addColumn(String name, List<Object> values) {
        columns.add(name);
        for (int row = 0; row < rows.size(); row++) {
            rows.get(row).add(values.get(row));
        }
    }
}
