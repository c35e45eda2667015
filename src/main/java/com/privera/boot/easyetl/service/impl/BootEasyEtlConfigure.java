/*
 * Copies Spring Boot settings into the ETL engine's shared state at startup. It registers the
 * Spring-side bean factory in the config manager's context and appends the configured transfer and
 * resource entries to the global resource properties.
 */
package com.privera.boot.easyetl.service.impl;

import com.privera.boot.easyetl.properties.EasyEtlProperties;
import com.privera.boot.easyetl.suppert.EasyBeanFactory;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class BootEasyEtlConfigure extends AbstractEasyEtlConfigure{
    private final EasyBeanFactory easyBeanFactory;
    private final EasyEtlProperties easyEtlProperties;

    public BootEasyEtlConfigure(EasyBeanFactory easyBeanFactory, EasyEtlProperties easyEtlProperties) {
        this.easyBeanFactory = easyBeanFactory;
        this.easyEtlProperties = easyEtlProperties;
    }

    @Override
    public void configure() {
        // Stored under the context key "beanFactory".
        configManager().add2Context("beanFactory", easyBeanFactory);
        List<String> transfer = easyEtlProperties.getTransfer();
        // Entries are appended, not replaced, so items already in the shared lists are kept; a
        // null or empty property list leaves the shared list untouched.
        if (!CollectionUtils.isEmpty(transfer)) {
            resourceProperties().getTransfer().addAll(transfer);
        }
        List<String> resource = easyEtlProperties.getResource();
        if (!CollectionUtils.isEmpty(resource)) {
            resourceProperties().getResource().addAll(resource);
        }
    }
}
