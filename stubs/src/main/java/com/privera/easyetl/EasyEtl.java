// Stand-in for the ETL core's entry point: runs a configured transfer's steps in order.
package com.privera.easyetl;

import com.privera.easyetl.config.ConfigManager;
import com.privera.easyetl.core.RowSet;
import com.privera.easyetl.extend.transfer.excel.ExcelTransfer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sql.DataSource;

import lombok.SneakyThrows;
import org.w3c.dom.Element;

public class EasyEtl {
    private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");

    @SneakyThrows
    public static RowSet process(String id, Map params) {
        List<Element> steps = ConfigManager.getInstance().getTransfer(id);
        if (steps == null) {
            throw new IllegalArgumentException("transfer not found: " + id);
        }
        RowSet rowSet = null;
        for (Element step : steps) {
            switch (step.getTagName()) {
                case "sql":
                    rowSet = sql(step, rowSet, params);
                    break;
                case "excel-reader":
                    rowSet = ExcelTransfer.read(params);
                    break;
                case "excel-writer":
                    rowSet = ExcelTransfer.write(step, rowSet);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step.getTagName());
            }
        }
        return rowSet;
    }

    private static RowSet sql(Element step, RowSet input, Map params) throws SQLException {
        List<String> names = new ArrayList<>();
        Matcher matcher = PARAMETER.matcher(step.getTextContent().trim());
        StringBuilder sql = new StringBuilder();
        while (matcher.find()) {
            names.add(matcher.group(1));
            matcher.appendReplacement(sql, "?");
        }
        matcher.appendTail(sql);
        DataSource dataSource = (DataSource) ConfigManager.getInstance().getContext(step.getAttribute("resource"));
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            if (input == null) {
                bind(statement, names, null, 0, params);
                return statement.execute() ? read(statement.getResultSet()) : null;
            }
            List<Object> errors = new ArrayList<>();
            for (int row = 0; row < input.size(); row++) {
                try {
                    bind(statement, names, input, row, params);
                    statement.execute();
                    errors.add(null);
                } catch (SQLException e) {
                    errors.add(e.getMessage());
                }
            }
            if (errors.stream().anyMatch(Objects::nonNull)) {
                input.addColumn("easy_etl_error_message", errors);
            }
            return input;
        }
    }

    private static void bind(PreparedStatement statement, List<String> names, RowSet input, int row, Map params)
            throws SQLException {
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            boolean inRow = input != null && input.getColIndexByName(name) != -1;
            statement.setObject(index + 1, inRow ? input.getValue(row, name) : params.get(name));
        }
    }

    private static RowSet read(ResultSet resultSet) throws SQLException {
        List<String> columns = new ArrayList<>();
        for (int col = 1; col <= resultSet.getMetaData().getColumnCount(); col++) {
            columns.add(resultSet.getMetaData().getColumnLabel(col));
        }
        RowSet rowSet = new RowSet(columns);
        while (resultSet.next()) {
            List<Object> row = new ArrayList<>();
            for (int col = 1; col <= columns.size(); col++) {
                row.add(resultSet.getObject(col));
            }
            rowSet.addRow(row);
        }
        return rowSet;
    }
}
