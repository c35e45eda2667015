/*
 * Callback that the startup listener runs once per bean before the engine reads its configuration.
 */
package com.privera.boot.easyetl.service;

public interface EasyEtlConfigure {


    void configure();
}
