/*
 * Web layer of the example app that maps two POST endpoints onto EasyEtlService. Export streams
 * back what export builds from a JSON list of EasyParams, and import passes the uploads and path
 * variables to importData and returns its Result.
 */
package com.privera.boot.easyetl.example;

import com.privera.boot.easyetl.Result;
import com.privera.boot.easyetl.params.EasyParams;
import com.privera.boot.easyetl.service.EasyEtlService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ExampleController {
    @Autowired
    private EasyEtlService easyEtlService;

    @PostMapping("/export")
    public ResponseEntity<InputStreamResource> export(@RequestBody List<EasyParams> params) {
        return easyEtlService.export(params);
    }

    @PostMapping("/import/{namespace}/{name}")
    public Result importData(@RequestParam(required = false) MultipartFile[] files, @PathVariable String namespace,
                             @PathVariable String name, @RequestParam Map<String, Object> params) {
        return easyEtlService.importData(files, namespace, name, params);
    }
}
