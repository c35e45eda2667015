// Stand-in for the ETL core's FileMeta: an uploaded file's name and where it lies.
package com.privera.easyetl.extend.transfer.excel;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class FileMeta {
    private final String name;
    private final String path;
}
