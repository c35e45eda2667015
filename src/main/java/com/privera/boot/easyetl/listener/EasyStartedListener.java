/*
 * Once the Spring application has started, runs every registered configurer and then has the
 * shared ConfigManager read the engine's configuration.
 */
package com.privera.boot.easyetl.listener;

import com.privera.boot.easyetl.service.EasyEtlConfigure;
import com.privera.easyetl.config.ConfigManager;

import java.util.List;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;

public class EasyStartedListener implements ApplicationListener<ApplicationStartedEvent> {
    private final List<EasyEtlConfigure> easyEtlConfigures;

    public EasyStartedListener(List<EasyEtlConfigure> easyEtlConfigures) {
        this.easyEtlConfigures = easyEtlConfigures;
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent event) {
        // Configurers run first, so the bean factory and the transfer and resource entries they
        // add to shared state are already in place when readConfig runs.
        easyEtlConfigures.forEach(EasyEtlConfigure::configure);
        ConfigManager.getInstance().readConfig();
    }
}
