/*
 * Registers the beans that connect the ETL engine to a Spring Boot application, with
 * EasyEtlProperties bound from configuration; the whole set is active unless easy-etl.enabled is
 * set to false. The configurer bean is built from the bean factory and those properties. The
 * startup listener receives every EasyEtlConfigure bean in the context, so any extra configurer an
 * application declares also runs at startup.
 */
package com.privera.boot.easyetl.configuration;

import com.privera.boot.easyetl.listener.EasyStartedListener;
import com.privera.boot.easyetl.properties.EasyEtlProperties;
import com.privera.boot.easyetl.service.EasyEtlConfigure;
import com.privera.boot.easyetl.service.EasyEtlService;
import com.privera.boot.easyetl.service.impl.BootEasyEtlConfigure;
import com.privera.boot.easyetl.service.impl.EasyEtlServiceImpl;
import com.privera.boot.easyetl.suppert.EasyBeanFactory;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = {"easy-etl.enabled"},matchIfMissing = true)
@EnableConfigurationProperties(EasyEtlProperties.class)
public class EasyEtlAutoConfiguration {


    @Bean
    public EasyBeanFactory easyBeanFactory() {
        return new EasyBeanFactory();
    }

    @Bean
    public EasyEtlService easyEtlService() {
        return new EasyEtlServiceImpl();
    }


    @Bean
    public EasyEtlConfigure bootEasyEtlConfigure(EasyBeanFactory easyBeanFactory, EasyEtlProperties easyEtlProperties) {
        return new BootEasyEtlConfigure(easyBeanFactory,easyEtlProperties);
    }

    // Spring injects all EasyEtlConfigure beans in the context as one list, not only the one
    // declared above.
    @Bean
    public EasyStartedListener easyStartedListener(List<EasyEtlConfigure> easyEtlConfigures) {
       return new EasyStartedListener(easyEtlConfigures);
    }

}
