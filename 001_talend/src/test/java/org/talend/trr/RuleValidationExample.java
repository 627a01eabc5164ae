/*
 * Wires the whole validation path in one method. One temporary folder holds both the downloads and
 * the dictionary index, and one config yields both the rule provider and the dictionary provider
 * for the same tenant. The executor applies two rules to four rows, then prints each line's result
 * and the cells for age and email.
 */
package org.talend.trr;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.trr.presigned.runtime.service.RestTemplateRuleProvider;
import org.talend.trr.presigned.runtime.service.RestTemplateRuleProviderConfig;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.model.ParameterType;
import org.talend.trr.runtime.model.RuleIdentifier;
import org.talend.trr.runtime.validation.ValidationRuleExecutor;
import org.talend.tsd.dictionary.provider.config.DictionaryProviderProperties;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.stub.BundleServer;

/**
 * README example: starts the local bundle server, fetches tenant "acme"'s rules "adult" and
 * "french_email" (version 1) and its semantic dictionary, and validates a few rows.
 */
public class RuleValidationExample {

    public static void main(String[] args) throws Exception {
        // try-with-resources closes the server even when a later step throws.
        try (BundleServer server = new BundleServer(null, "demo-pat")) {
            String folder = Files.createTempDirectory("trr-example").toString();
            RestTemplateRuleProviderConfig config = new RestTemplateRuleProviderConfig(
                    new RestTemplateConnectorProperties(folder, server.getUrl(), server.getUrl(), "demo-pat"));
            RestTemplateRuleProvider rules = config.preSignedRuleProvider("acme");
            DictionarySnapshot dictionary = config.dictionaryProvider(new DictionaryProviderProperties(folder + "/index"))
                    .getBy("acme", 1L);

            // The first rule is given by a fixed id and the second by a lookup of its name, where
            // get() throws if that name is unknown.
            ValidationRuleExecutor executor = new ValidationRuleExecutor(rules,
                    Arrays.asList(new RuleIdentifier(UUID.fromString("7d3c1a52-4a8e-4f6b-9a51-1f2b3c4d5e01"), 1L),
                            new RuleIdentifier(rules.getRule("french_email", 1L).get().getId(), 1L)),
                    dictionary);
            List<String> columns = Arrays.asList("age", "country", "email");
            // Parameters are given per rule, in rule order: the first rule reads age, the second
            // reads country and email.
            executor.init(columns, Arrays.asList(Arrays.asList(column("age")),
                    Arrays.asList(column("country"), column("email"))));
            Object[][] rows = { { 34, "France", "ann@example.com" }, { 16, "France", "not-an-email" },
                    { 70, "Spain", "n/a" }, { "?", "Italy", "luca@example.it" } };
            for (Object[] row : rows) {
                // Each row's values follow the order of the columns list.
                executor.execute(row);
            }
            // end() is called once, after all rows and before any result is read.
            executor.end();
            for (int line = 0; line < rows.length; line++) {
                // A cell is addressed by column index, then line: 0 is age and 2 is email.
                System.out.println(Arrays.toString(rows[line]) + " -> " + executor.getResultsByLine(line) + "  (age: "
                        + executor.getResultsByCell(0, line) + ", email: " + executor.getResultsByCell(2, line) + ")");
            }
        }
    }

    /**
     * Maps a rule variable to the column of the same name.
     */
    private static Parameter column(String name) {
        return new Parameter(name, ParameterType.COLUMN, name);
    }
}
