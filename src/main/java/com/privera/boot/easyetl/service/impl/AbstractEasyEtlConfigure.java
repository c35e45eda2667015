/*
 * Base for startup configurers that gives subclasses the engine's process-wide singletons: config
 * manager, digester rule factory, attachment function and resource properties.
 */
package com.privera.boot.easyetl.service.impl;

import com.privera.boot.easyetl.service.EasyEtlConfigure;
import com.privera.easyetl.config.ConfigManager;
import com.privera.easyetl.config.ResourceProperties;
import com.privera.easyetl.digester.DigesterRuleFactory;
import com.privera.easyetl.function.AttachmentFunction;

public abstract class AbstractEasyEtlConfigure implements EasyEtlConfigure {

    /**
     * Each accessor calls getInstance on every use rather than caching it, so changes made through
     * it go to state shared by every later use of the engine.
     */
    protected ConfigManager configManager() {
        return ConfigManager.getInstance();
    }

    protected DigesterRuleFactory digesterRuleFactory() {
        return DigesterRuleFactory.getInstance();
    }

    protected AttachmentFunction attachment() {
        return AttachmentFunction.getInstance();
    }


    protected ResourceProperties resourceProperties() {
        return ResourceProperties.getInstance();
    }
}
