/*
 * Runs ETL processes through the static EasyEtl engine by the key "namespace.name", and builds
 * file export and import around that call. Export runs each requested process, collects the
 * fileName/filePath rows each one returns, and sends either the single file or a zip of all of
 * them as a download. Import saves each upload under the shared attachment directory, unpacking
 * zips, and passes the list of saved files to the process under easy_file_name. It then reports
 * failure if the result has an easy_etl_error_message column. The class holds no instance state.
 */
package com.privera.boot.easyetl.service.impl;

import com.privera.boot.easyetl.Result;
import com.privera.boot.easyetl.params.EasyParams;
import com.privera.boot.easyetl.service.EasyEtlService;
import com.privera.boot.easyetl.utils.DownloadUtils;
import com.privera.boot.easyetl.utils.ZipUtils;
import com.privera.easyetl.EasyEtl;
import com.privera.easyetl.core.RowSet;
import com.privera.easyetl.extend.transfer.excel.FileMeta;
import com.privera.easyetl.function.AttachmentFunction;
import com.privera.easyetl.utils.UUIDUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class EasyEtlServiceImpl implements EasyEtlService {


    @Override
    public <K, V> RowSet execute(String namespace, String name, Map<K, V> params) {
        // The key joins the two parts with a dot, e.g. namespace "user" and name "export" give
        // "user.export".
        return EasyEtl.process(namespace + "." + name, params);
    }

    @Override
    @SneakyThrows
    public ResponseEntity<InputStreamResource> export(List<EasyParams> params) {
        // A null or empty list throws IllegalArgumentException; @SneakyThrows lets the checked
        // FileNotFoundException from opening the target escape without being declared.
        Assert.notEmpty(params, "参数不能为空");
        // Only the first entry's filename names the download; the filenames of later entries are
        // ignored.
        String filename = params.stream().findFirst().map(x -> x.getFilename()).orElse(null);
        Map<String, File> files = executeExport(params);
        if (files.size() == 0) {
            throw new RuntimeException("生成文件失败");
        }
        File target = null;
        // A single file is served where it lies: a caller-given name gets that file's extension,
        // e.g. "report" and key "a.xlsx" give "report.xlsx"; with no name, the key itself is used.
        if (files.size() == 1) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (StringUtils.isEmpty(filename)) {
                    filename = entry.getKey();
                } else {
                    filename = filename + "." + FilenameUtils.getExtension(entry.getKey());
                }
                target = entry.getValue();
                break;
            }
        } else {
            // Several files are zipped into a new, uniquely named archive in the attachment
            // directory.
            target = new File(AttachmentFunction.getInstance().attachmentDir() + File.separator + UUIDUtils.uuid() + ".zip");
            ZipUtils.zip(files, target);
            // Without a caller name, a random six-character alphanumeric name is used, e.g.
            // "aB3x9Q.zip".
            if (!StringUtils.hasText(filename)) {
                filename = RandomStringUtils.random(6, true, true) + ".zip";
            } else {
                filename = filename + ".zip";
            }
        }
        return DownloadUtils.download(new FileInputStream(target), target.length(), filename);
    }

    @Override
    public Result importData(MultipartFile[] files, String namespace, String name, Map params) {
        // A blank namespace or name throws IllegalArgumentException instead of returning an error
        // Result.
        Assert.hasText(namespace,"namespace不能为空");
        Assert.hasText(name,"name不能为空");
        if (StringUtils.isEmpty(namespace)) {
            return Result.error("namespace不能为空");
        }
        if (StringUtils.isEmpty(name)) {
            return Result.error("name不能为空");
        }
        // A null or empty upload array returns an error Result rather than throwing.
        if (files == null || files.length == 0) {
            return Result.error("请选择导入文件");
        }
        String attachmentDir = AttachmentFunction.getInstance().attachmentDir();
        List<FileMeta> fileMetas = new ArrayList<>();
        for (MultipartFile file : files) {
            // Each upload's stream is closed once that upload is handled. The first file with no
            // extension or a read failure ends the loop with an error, and files already saved
            // remain on disk.
            try (InputStream inputStream = file.getInputStream();) {
                String filename = file.getOriginalFilename();
                String extension = FilenameUtils.getExtension(filename);
                if (StringUtils.isEmpty(extension)) {
                    return Result.error(filename + "必须有后缀");
                }
                // A zip is unpacked into a new folder of its own, and each direct child of that
                // folder becomes one FileMeta named after that child.
                if (ZipUtils.isZip(filename)) {
                    File folder = new File(attachmentDir + File.separator + UUIDUtils.uuid());
                    folder.mkdirs();
                    ZipUtils.unzip(inputStream, folder);
                    File[] fileList = folder.listFiles();
                    for (File children : fileList) {
                        fileMetas.add(new FileMeta(children.getName(), children.getAbsolutePath()));
                    }
                } else {
                    // Other files are stored under a random name that keeps the original
                    // extension, while the FileMeta keeps the upload's name, e.g. "data.xlsx" is
                    // stored as "<uuid>.xlsx".
                    File target = new File(attachmentDir + File.separator + UUIDUtils.uuid() + "." + extension);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                        IOUtils.copy(inputStream, fileOutputStream);
                    }
                    fileMetas.add(new FileMeta(filename, target.getAbsolutePath()));
                }
            } catch (IOException e) {
                return Result.error(file.getOriginalFilename() + "读取失败");
            }
        }
        // The caller's params map is changed in place, so it must be mutable.
        params.put("easy_file_name", fileMetas);
        RowSet rowSet = execute(namespace, name, params);
        // A null result counts as success.
        if (rowSet == null) {
            return Result.success("导入成功");
        }
        // Index -1 means the column is absent. If the column exists, the import fails even when
        // every value in it is null, and only the non-null values become messages.
        int colIndex = rowSet.getColIndexByName("easy_etl_error_message");
        List<String> messages = new ArrayList<>();
        if (colIndex != -1) {
            int size = rowSet.size();
            for (int index = 0; index < size; index++) {
                Object value = rowSet.getValue(index, colIndex);
                if (value != null) {
                    messages.add(value.toString());
                }
            }
            return Result.error("导入失败", messages);
        }
        return Result.success("导入成功");
    }


    /**
     * Runs each requested process in order and maps each download name to its file; LinkedHashMap
     * keeps that order for the single-file or zip step. Every row must carry String values under
     * fileName and filePath.
     */
    private Map<String, File> executeExport(List<EasyParams> params) {
        Map<String, File> result = new LinkedHashMap<>();
        // Counts repeats of each name across all processes, starting at 0 for the first time a
        // name is seen.
        Map<String, Integer> counts = new HashMap<>();
        for (EasyParams param : params) {
            String namespace = param.getNamespace();
            String name = param.getName();
            Assert.hasLength(namespace,"namespace 不能为空");
            Assert.hasLength(name,"name 不能为空");
            RowSet rowSet = execute(namespace, name, param.getParams());
            int size = rowSet.size();
            for (int index = 0; index < size; index++) {
                String filename = (String) rowSet.getValue(index, "fileName");
                String filepath = (String) rowSet.getValue(index, "filePath");
                // repeated file names get a "(n)" suffix before the extension
                Integer count = counts.get(filename);
                // Worked example: the first "a.xlsx" is kept as it is, the second becomes
                // "a(1).xlsx" and the third becomes "a(2).xlsx".
                if (count == null) {
                    counts.put(filename, 0);
                } else {
                    count++;
                    counts.put(filename, count);
                    filename = FilenameUtils.getBaseName(filename) + "(" + count + ")." + FilenameUtils.getExtension(filename);
                }
                result.put(filename, new File(filepath));
            }
        }
        return result;
    }


}
