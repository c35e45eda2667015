// Stand-in for the ETL core's Excel transfer: the steps excel-reader and excel-writer.
package com.privera.easyetl.extend.transfer.excel;

import com.privera.easyetl.core.RowSet;
import com.privera.easyetl.function.AttachmentFunction;
import com.privera.easyetl.utils.UUIDUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Element;

public class ExcelTransfer {

    public static RowSet read(Map params) throws IOException {
        DataFormatter formatter = new DataFormatter();
        RowSet rowSet = null;
        for (FileMeta fileMeta : (List<FileMeta>) params.get("easy_file_name")) {
            try (Workbook workbook = WorkbookFactory.create(new File(fileMeta.getPath()), null, true)) {
                Iterator<Row> rows = workbook.getSheetAt(0).iterator();
                if (!rows.hasNext()) {
                    continue;
                }
                List<String> columns = new ArrayList<>();
                for (Cell cell : rows.next()) {
                    columns.add(formatter.formatCellValue(cell));
                }
                if (rowSet == null) {
                    rowSet = new RowSet(columns);
                }
                while (rows.hasNext()) {
                    Row row = rows.next();
                    List<Object> values = new ArrayList<>();
                    for (int col = 0; col < columns.size(); col++) {
                        values.add(formatter.formatCellValue(row.getCell(col)));
                    }
                    rowSet.addRow(values);
                }
            }
        }
        return rowSet == null ? new RowSet(List.of()) : rowSet;
    }

    public static RowSet write(Element step, RowSet input) throws IOException {
        File file = new File(AttachmentFunction.getInstance().attachmentDir(), UUIDUtils.uuid() + ".xlsx");
        List<String> columns = input.getColumns();
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            for (int row = -1; row < input.size(); row++) {
                Row cells = sheet.createRow(row + 1);
                for (int col = 0; col < columns.size(); col++) {
                    Object value = row < 0 ? columns.get(col) : input.getValue(row, col);
                    cells.createCell(col).setCellValue(Objects.toString(value, null));
                }
            }
            workbook.write(out);
        }
        RowSet output = new RowSet(List.of("fileName", "filePath"));
        output.addRow(List.of(step.getAttribute("fileName"), file.getAbsolutePath()));
        return output;
    }
}
