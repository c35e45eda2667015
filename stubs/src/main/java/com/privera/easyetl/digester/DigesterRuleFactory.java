// Stand-in for the ETL core's DigesterRuleFactory: the singleton alone, as nothing here calls more.
package com.privera.easyetl.digester;

public class DigesterRuleFactory {
    private static final DigesterRuleFactory INSTANCE = new DigesterRuleFactory();

    public static DigesterRuleFactory getInstance() {
        return INSTANCE;
    }
}
