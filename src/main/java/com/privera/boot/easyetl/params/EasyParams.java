/*
 * One export item, bound from JSON: namespace, name, download filename and extra parameters.
 */
package com.privera.boot.easyetl.params;

import java.util.Map;

import lombok.Data;

@Data
public class EasyParams {
    private String namespace;
    private String name;
    private String filename;
    private Map<String, Object> params;
}
