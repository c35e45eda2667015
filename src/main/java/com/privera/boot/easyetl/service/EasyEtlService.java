/*
 * Contract for running a named ETL process, exporting the files that one or more processes produce
 * as a single download, and importing uploaded files into a process.
 */
package com.privera.boot.easyetl.service;

import com.privera.boot.easyetl.Result;
import com.privera.boot.easyetl.params.EasyParams;
import com.privera.easyetl.core.RowSet;

import java.util.List;
import java.util.Map;

import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * Processes are addressed by a namespace plus a name.
 */
public interface EasyEtlService {

    <K,V> RowSet execute(String namespace,String name, Map<K, V> params);

    /**
     * 导出
     */
    ResponseEntity<InputStreamResource> export(List<EasyParams> params);


    /**
     * 导入
     */
    Result importData(MultipartFile[] files,String namespace,String name,Map params);
}
