/*
 * Checks the starter inside a full application context. Start-up must fill the ETL core's file
 * lists, easy-etl.enabled=false must leave no EasyEtlService bean, and execute must run a named
 * transfer with parameters. The second test builds its own small context from the
 * auto-configuration alone.
 */
package com.privera.boot.easyetl.example;

import com.privera.boot.easyetl.configuration.EasyEtlAutoConfiguration;
import com.privera.boot.easyetl.service.EasyEtlService;
import com.privera.easyetl.config.ResourceProperties;
import com.privera.easyetl.core.RowSet;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

@SpringBootTest
class ExampleApplicationTests {
    @Autowired
    private EasyEtlService easyEtlService;

    @Test
    void startsWithTheStarterJoined() {
        // Start-up is expected to copy the configured resource and transfer files into the core's
        // ResourceProperties singleton.
        assertThat(ResourceProperties.getInstance().getResource()).contains("etl/resource.xml");
        assertThat(ResourceProperties.getInstance().getTransfer()).contains("etl/user.xml");
    }

    @Test
    void disabledStarterOffersNoService() {
        // ApplicationContextRunner starts a bare context for each run, so only the
        // auto-configuration and the given property decide whether the service bean appears.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(EasyEtlAutoConfiguration.class))
                .withPropertyValues("easy-etl.enabled=false")
                .run(context -> assertThat(context).doesNotHaveBean(EasyEtlService.class));
    }

    @Test
    void executeReturnsTheRowsTheParamsSelect() {
        // With name bound to a%, the test expects exactly two users, id and name columns, compared
        // in any order so the check doesn't rely on row order.
        RowSet rowSet = easyEtlService.execute("user", "list", Map.of("name", "a%"));
        assertThat(rowSet.getColumns()).containsExactly("id", "name");
        assertThat(List.of(rowSet.getValue(0, "name"), rowSet.getValue(1, "name"))).containsExactlyInAnyOrder("alice", "adam");
        assertThat(rowSet.size()).isEqualTo(2);
        // A transfer that isn't configured is expected to fail with an IllegalArgumentException
        // naming namespace and name joined by a dot, here user.missing.
        assertThatIllegalArgumentException().isThrownBy(() -> easyEtlService.execute("user", "missing", Map.of()))
                .withMessageContaining("user.missing");
    }
}
