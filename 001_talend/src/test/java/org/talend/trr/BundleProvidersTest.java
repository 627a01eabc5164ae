/*
 * Runs the rule and dictionary providers against a BundleServer started once for the class. Each
 * provider is built from a config holding the server URL, a new temporary folder and an access
 * token. The tests check that a tenant's rules can be fetched by id or name and used for
 * validation, and that unknown, non-viable or refused rules raise the expected exceptions. They
 * also check that the semantic dictionary is written into a local index folder and removed again
 * after the cache is cleared.
 */
package org.talend.trr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.talend.trr.ValidationRuleExecutorTest.column;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talend.dataquality.semantic.snapshot.DeletableDictionarySnapshot;
import org.talend.trr.presigned.runtime.service.RestTemplateRuleProvider;
import org.talend.trr.presigned.runtime.service.RestTemplateRuleProviderConfig;
import org.talend.trr.runtime.exception.NonViableRuleException;
import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.model.RuleIdentifier;
import org.talend.trr.runtime.service.RuleChecker;
import org.talend.trr.runtime.validation.ValidationResult;
import org.talend.trr.runtime.validation.ValidationRuleExecution;
import org.talend.trr.runtime.validation.ValidationRuleExecutor;
import org.talend.tsd.dictionary.provider.config.DictionaryProviderProperties;
import org.talend.tsd.dictionary.provider.service.RestTemplateDictionaryProvider;
import org.talend.tsd.maven.connector.maven.exception.MavenResolutionException;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.stub.BundleServer;

public class BundleProvidersTest {

    private static final UUID ADULT = UUID.fromString("7d3c1a52-4a8e-4f6b-9a51-1f2b3c4d5e01");

    private static final UUID LEGACY = UUID.fromString("7d3c1a52-4a8e-4f6b-9a51-1f2b3c4d5e03");

    /**
     * Shared by all tests: it is created before the first test and closed after the last, so a
     * test must not close it.
     */
    private static BundleServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        // The token passed here is the one configs must present, and a config with any other token
        // is refused.
        server = new BundleServer(null, "secret-pat");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Each call takes a new folder from the TemporaryFolder rule, so providers do not share
     * downloaded files. The server URL fills both URL arguments.
     */
    private RestTemplateRuleProviderConfig config(String pat) throws IOException {
        return new RestTemplateRuleProviderConfig(new RestTemplateConnectorProperties(tmp.newFolder().toString(),
                server.getUrl(), server.getUrl(), pat));
    }

    @Test
    public void fetchesATenantsRulesAndValidatesWithThem() throws Exception {
        RestTemplateRuleProvider provider = config("secret-pat").preSignedRuleProvider("tenant1");
        assertEquals("age >= 18", provider.getRule(ADULT, 1L).get().getAdvancedExpression());
        // A rule can also be found by name, with a null version.
        assertEquals(ADULT, provider.getRule("adult", null).get().getId());
        // An unknown id gives an empty Optional rather than an exception.
        assertFalse(provider.getRule(new RuleIdentifier(UUID.randomUUID(), 1L)).isPresent());

        ValidationRuleExecutor executor = new ValidationRuleExecutor(provider,
                Arrays.asList(new RuleIdentifier(ADULT, 1L)), ValidationRuleExecutorTest.snapshot());
        executor.init(Arrays.asList("age"), Arrays.asList(Arrays.asList(column("age"))));
        executor.execute(42);
        assertEquals(ValidationResult.VALID, executor.getResultsByLine(0));
        assertTrue(RuleChecker.isMappingCompliant(provider, ADULT, 1L, Arrays.asList(column("age"))));
    }

    @Test
    public void ruleErrors() throws Exception {
        RestTemplateRuleProvider provider = config("secret-pat").preSignedRuleProvider("tenant1");
        // Building an executor for an unknown rule fails at once with "Rule not found".
        String message = assertThrows(RuleExecutionException.class, () -> new ValidationRuleExecutor(provider,
                Arrays.asList(new RuleIdentifier(UUID.randomUUID(), 1L)), null)).getMessage();
        assertEquals("Rule not found", message);
        assertThrows(NonViableRuleException.class, () -> new ValidationRuleExecution(provider, LEGACY, 1L, null));

        RestTemplateRuleProvider refused = config("wrong-pat").preSignedRuleProvider("tenant1");
        // With the wrong token, a direct fetch raises the connector's MavenResolutionException,
        // while ValidationRuleExecution reports the failure as a RuleExecutionException with its
        // own message.
        assertThrows(MavenResolutionException.class, () -> refused.getRule(ADULT, 1L));
        message = assertThrows(RuleExecutionException.class,
                () -> new ValidationRuleExecution(refused, ADULT, 1L, null)).getMessage();
        assertEquals("Impossible to retrieve rule with the current version", message);
    }

    @Test
    public void fetchesTheSemanticDictionary() throws Exception {
        Path index = tmp.newFolder("index").toPath();
        RestTemplateDictionaryProvider provider = config("secret-pat")
                .dictionaryProvider(new DictionaryProviderProperties(index.toString()));
        DeletableDictionarySnapshot snapshot = provider.getBy("tenant1", 1L);
        // The tenant's version-1 snapshot knows EMAIL and COUNTRY, while the tenant's default
        // snapshot has no EMAIL category.
        assertTrue(snapshot.getCategoryMetadataByName("EMAIL").isValid("ann@example.com"));
        assertNotNull(snapshot.getCategoryMetadataByName("COUNTRY"));
        assertNull(provider.getDefault("tenant1").getCategoryMetadataByName("EMAIL"));
        // Fetching writes at least one file under index/tenant1.
        assertTrue(Files.list(index.resolve("tenant1")).count() > 0);

        // The wait loop polls up to 50 times at 100 ms each, about five seconds, and stops early
        // once the folder is empty. If deletion has not finished, the assertion fails and lists
        // the remaining file names.
        provider.clearCache();
        // the cache deletes the removed snapshots in the background
        for (int i = 0; i < 50 && index.resolve("tenant1").toFile().list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.emptyList(), Arrays.asList(index.resolve("tenant1").toFile().list()));
    }
}
