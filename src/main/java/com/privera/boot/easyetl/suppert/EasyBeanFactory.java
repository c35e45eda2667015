/*
 * Looks up Spring beans by name through the context that Spring passes in when this object is a
 * bean. getBean needs that call first, because the field is null until then.
 */
package com.privera.boot.easyetl.suppert;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class EasyBeanFactory implements ApplicationContextAware {
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
