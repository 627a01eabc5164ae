/*
 * Moves bundle content between local folders and a JarClient as jar files. packageAndPush zips a
 * folder into a jar in a fresh random temp folder and publishes it, then records the jar size.
 * getAndExtract fetches a jar and unpacks it into a target folder. Each temp folder is given to
 * the client and later deleted, except the fixed m2 folder, which persists between calls.
 */
package org.talend.tsd.maven.connector.service;

import io.micrometer.core.annotation.Timed;
import io.micrometer.core.instrument.MeterRegistry;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.tsd.maven.connector.config.ConnectorProperties;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.repository.JarClient;
import org.talend.tsd.utils.RandomFolderNameProvider;

public abstract class ArtifactService {
    
    private final Logger log = LoggerFactory.getLogger(getClass());

    private final JarService jarService;

    private final ConnectorProperties properties;

    private final JarClient jarClient;

    private final RandomFolderNameProvider randomFolderNameProvider;

    /**
     * Backs the tsd_jar_size gauge, which reads this AtomicLong. Keeping the object in a field
     * keeps it reachable. If no registry is given, a plain counter is used that nothing reads.
     */
    private final AtomicLong jarSizeMetric;

    public ArtifactService(JarService jarService, ConnectorProperties properties, JarClient jarClient,
                           RandomFolderNameProvider randomFolderNameProvider, MeterRegistry meterRegistry) {
        this.jarService = jarService;
        this.properties = properties;
        this.jarClient = jarClient;
        this.randomFolderNameProvider = randomFolderNameProvider;
        this.jarSizeMetric = meterRegistry != null ? meterRegistry.gauge("tsd_jar_size", new AtomicLong(0)) : new AtomicLong(0);
    }

    public void packageAndPush(ArtifactDetails artifactDetails, Path contentFolder) {
        log.debug("Package and publish {} - {}", artifactDetails, contentFolder);
        Path temporaryFolder = randomFolderNameProvider.newOne(properties.getTemporaryRepoFolder());
        // For group g and version 1.0 the jar is named g-1.0.jar inside the random folder.
        Path jarFile =
                temporaryFolder.resolve(artifactDetails.getGroupId() + "-" + artifactDetails.getVersion() + ".jar");
        try {
            jarService.toJar(jarFile, contentFolder);
            jarClient.publish(artifactDetails, jarFile, temporaryFolder);
        } catch (RuntimeException | Error e) {
            deleteJar(temporaryFolder);
            throw e;
        }
        // The jar is measured only after a successful publish. The folder is deleted in finally
        // whether or not the size could be read.
        try (FileChannel jar = FileChannel.open(jarFile)) {
            jarSizeMetric.set(jar.size());
        } catch (IOException e) {
            log.error("File not found, no metrics to push.", e);
        } finally {
            deleteJar(temporaryFolder);
        }
    }

    /**
     * Errors are logged and not thrown, so cleanup never hides the exception that triggered it.
     */
    private void deleteJar(Path tempFolder) {
        try {
            FileUtils.deleteDirectory(tempFolder.toFile());
        } catch (IOException e) {
            log.error("Failed to delete jar disk leak", e);
        }
    }

    @Timed(value = "tsd_get_and_extract")
    public void getAndExtract(ArtifactDetails artifactDetails, Path targetFolder) {
        log.debug("Download artifact " + artifactDetails);
        // useFolderAsM2 is read straight from the properties field, and it picks either a reused
        // m2 cache folder or a throwaway folder.
        if (properties.useFolderAsM2) {
            useM2(artifactDetails, targetFolder);
        } else {
            useTemporaryFolder(artifactDetails, targetFolder);
        }
    }

    private void useTemporaryFolder(ArtifactDetails artifactDetails, Path targetFolder) {
        Path temporaryFolder = randomFolderNameProvider.newOne(properties.getTemporaryRepoFolder());
        // try-with-resources closes the jar before finally runs, so the file is no longer open
        // when its folder is deleted. An IOException from close is also wrapped in JarException.
        try (JarFile jar = jarClient.findOne(artifactDetails, temporaryFolder)) {
            jarService.extract(jar, targetFolder);
        } catch (IOException e) {
            log.error("Jar access error", e);
            throw new JarException("Jar access error", e);
        } finally {
            deleteJar(temporaryFolder);
        }
    }

    private void useM2(ArtifactDetails artifactDetails, Path targetFolder) {
        // The same folder under the temp repo is reused on every call and is never deleted here,
        // so downloaded files stay there.
        Path temporaryFolder = Paths.get(properties.getTemporaryRepoFolder()).resolve("m2");
        try (JarFile jar = jarClient.findOne(artifactDetails, temporaryFolder)) {
            jarService.extract(jar, targetFolder);
        } catch (IOException e) {
            log.error("Jar access error", e);
            throw new JarException("Jar access error", e);
        }
    }

}
