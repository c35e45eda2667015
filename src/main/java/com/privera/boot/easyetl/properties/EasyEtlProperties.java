/*
 * Binds the lists under easy-etl.transfer and easy-etl.resource. Each stays null when not
 * configured, as no default is set.
 */
package com.privera.boot.easyetl.properties;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "easy-etl")
public class EasyEtlProperties {
    private List<String> transfer;
    private List<String> resource;
}
