// Stand-in for the ETL core's ResourceProperties: the classpath XML files of resources and transfers.
package com.privera.easyetl.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class ResourceProperties {
    private static final ResourceProperties INSTANCE = new ResourceProperties();
    private final List<String> transfer = new ArrayList<>();
    private final List<String> resource = new ArrayList<>();

    public static ResourceProperties getInstance() {
        return INSTANCE;
    }
}
