/*
 * Exercises export and import through EasyEtlService against the test database, plus
 * ZipUtils.unzip on its own. Export results are opened with POI and java.util.zip to check names
 * and contents. Imports are fed workbooks and zips built in memory by the xlsx and zip helpers.
 * Both Spring tests share one context and database, so the export test compares against a live
 * query, and the import test reads back only ids from 10 up.
 */
package com.privera.boot.easyetl.example;

import com.privera.boot.easyetl.Result;
import com.privera.boot.easyetl.params.EasyParams;
import com.privera.boot.easyetl.service.EasyEtlService;
import com.privera.boot.easyetl.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

@SpringBootTest
class ExportImportTests {
    @Autowired
    private EasyEtlService easyEtlService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void exportsOneWorkbookOrAZipOfThem() throws IOException {
        // One item gives a single workbook, and the download name is the given filename with .xlsx
        // added.
        ResponseEntity<InputStreamResource> one = easyEtlService.export(List.of(params("export", "用户")));
        assertThat(one.getHeaders().getContentDisposition().getFilename()).isEqualTo("用户.xlsx");
        List<String> names = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(one.getBody().getInputStream())) {
            Sheet sheet = workbook.getSheetAt(0);
            // Row 0 holds the headers and getLastRowNum is the last row's index, so rows 1 to it
            // inclusive are data; cell 1 is the name column.
            for (int row = 1; row <= sheet.getLastRowNum(); row++) {
                names.add(sheet.getRow(row).getCell(1).getStringCellValue());
            }
        }
        // Compared with the table as it stands, because the import test may already have added
        // rows to the shared database.
        assertThat(names).containsExactlyInAnyOrderElementsOf(jdbcTemplate.queryForList("select name from users", String.class));

        // Two items give a zip named after the first item's filename; the second item has no
        // filename.
        ResponseEntity<InputStreamResource> two = easyEtlService.export(List.of(params("export", "用户"), params("export", null)));
        assertThat(two.getHeaders().getContentDisposition().getFilename()).isEqualTo("用户.zip");
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(two.getBody().getInputStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        // Entry names are expected to ignore the given filename, and the second of two equal names
        // gets (1) before its extension.
        assertThat(entries).containsExactly("users.xlsx", "users(1).xlsx");

        // A missing name is expected to be rejected with exactly this message.
        assertThatIllegalArgumentException().isThrownBy(() -> easyEtlService.export(List.of(params(null, null))))
                .withMessage("name 不能为空");
    }

    @Test
    void importsWorkbooksAndZipsAndReportsTheRowsThatFail() throws IOException {
        // New ids 10 and 11 are expected to import without errors.
        assertThat(importFile("new.xlsx", xlsx("10", "carl", "11", "dora")).isSuccess()).isTrue();

        // Id 1 clashes with an existing row while id 12 is new, so the result is a failure
        // carrying one error, for the clashing row only.
        Result failed = importFile("repeat.xlsx", xlsx("1", "again", "12", "fred"));
        assertThat(failed.isSuccess()).isFalse();
        assertThat(failed.getErrors()).singleElement().asString().containsIgnoringCase("primary key");

        // A zip is expected to be unpacked and the workbook inside it imported.
        assertThat(importFile("users.zip", zip(Map.of("users.xlsx", xlsx("13", "erin")))).isSuccess()).isTrue();
        // fred (id 12) is present although its file failed, so a failing row doesn't stop the
        // others, while again (id 1) never reached this range.
        assertThat(jdbcTemplate.queryForList("select name from users where id >= 10", String.class))
                .containsExactlyInAnyOrder("carl", "dora", "fred", "erin");

        // An empty file array is expected to return this exact message.
        Result none = easyEtlService.importData(new MultipartFile[0], "user", "import", new HashMap<>());
        assertThat(none.getMessage()).isEqualTo("请选择导入文件");
    }

    @Test
    void unzipWritesNoEntryOutsideTheFolder(@TempDir File dir) throws IOException {
        File folder = new File(dir, "folder");
        folder.mkdirs();
        // Each entry holds one zero byte, since only the paths matter here.
        ZipUtils.unzip(zip(Map.of("../x", new byte[1], "y", new byte[1])), folder);
        assertThat(new File(folder, "y")).exists();
        assertThat(new File(dir, "x")).doesNotExist();
    }

    /**
     * Namespace is always user. A null name exercises the validation, and a null filename leaves
     * naming to the service.
     */
    private EasyParams params(String name, String filename) {
        EasyParams params = new EasyParams();
        params.setNamespace("user");
        params.setName(name);
        params.setFilename(filename);
        return params;
    }

    private Result importFile(String filename, byte[] content) {
        // The form field name files matches the controller's parameter, and the content type is
        // left null.
        MultipartFile file = new MockMultipartFile("files", filename, null, content);
        return easyEtlService.importData(new MultipartFile[]{file}, "user", "import", new HashMap<>());
    }

    /**
     * Builds a one-sheet workbook with a header row id,name, followed by the arguments taken in
     * pairs as id then name, all as text cells. An odd count leaves the last row without a name.
     */
    private static byte[] xlsx(String... idsAndNames) throws IOException {
        try (Workbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            List<String> cells = new ArrayList<>(List.of("id", "name"));
            cells.addAll(List.of(idsAndNames));
            for (int index = 0; index < cells.size(); index++) {
                // Even indexes create a row and odd ones fill its second cell, so cells must be
                // filled in order. For 10,carl, index 2 creates row 1 with 10 in cell 0, and index
                // 3 puts carl in cell 1 of that row.
                Row row = index % 2 == 0 ? sheet.createRow(index / 2) : sheet.getRow(index / 2);
                row.createCell(index % 2).setCellValue(cells.get(index));
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Packs each map entry into a zip entry of that name. Map.of gives no fixed order, so the
     * entry order in the output varies.
     */
    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        // Taken only after the try closes the stream, because closing writes the zip's central
        // directory; bytes taken earlier would not open as a zip.
        return out.toByteArray();
    }
}
