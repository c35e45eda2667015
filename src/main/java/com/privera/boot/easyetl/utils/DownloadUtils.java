/*
 * Wraps a stream in a 200 response that is saved as a file. The attachment disposition encodes the
 * filename as UTF-8, so non-ASCII names survive. length must match the stream's byte count, and
 * the body stream is read once, when it is written.
 */
package com.privera.boot.easyetl.utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class DownloadUtils {

    public static ResponseEntity<InputStreamResource> download(InputStream inputStream, long length, String filename) {
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        ContentDisposition.attachment().filename(filename, StandardCharsets.UTF_8).build().toString())
                .contentLength(length)
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(new InputStreamResource(inputStream));
    }
}
