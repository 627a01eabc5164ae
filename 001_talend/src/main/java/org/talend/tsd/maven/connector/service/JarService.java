/*
 * Moves bundle content between folders and jar files: toJar packs every regular file under a
 * folder, and extract writes each entry back under a folder. Any IOException surfaces as a
 * JarException naming the folder or the jar.
 */
package org.talend.tsd.maven.connector.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.talend.tsd.maven.connector.exception.JarException;

/**
 * Packs a folder into a jar and extracts a jar into a folder.
 */
public class JarService {

    public void toJar(Path jarFile, Path contentFolder) {
        try {
            // Creates the jar's folder first; an existing jar file is overwritten, since
            // newOutputStream truncates it.
            Files.createDirectories(jarFile.getParent());
            try (OutputStream out = Files.newOutputStream(jarFile);
                    JarOutputStream jar = new JarOutputStream(out);
                    Stream<Path> files = Files.walk(contentFolder)) {
                // Only regular files get entries, and folders appear only through the paths of the
                // files they hold, so an empty folder is not packed.
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Entry names are relative to the content folder and use '/', e.g. a\b.json on
                    // Windows becomes a/b.json.
                    jar.putNextEntry(new JarEntry(contentFolder.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, jar);
                    jar.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new JarException("Can't package " + contentFolder, e); //$NON-NLS-1$
        }
    }

    /**
     * Extracts every entry under the target folder.
     */
    public void extract(JarFile jar, Path targetFolder) {
        try {
            Path root = targetFolder.toAbsolutePath().normalize();
            Files.createDirectories(root);
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                JarEntry entry = entries.nextElement();
                Path target = root.resolve(entry.getName()).normalize();
                // Each entry is resolved and normalized against the absolute root; a name such as
                // ../x lands outside it and aborts the extraction.
                if (!target.startsWith(root)) {
                    throw new IOException("Entry outside target folder: " + entry.getName()); //$NON-NLS-1$
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (InputStream in = jar.getInputStream(entry)) {
                        // Files.copy refuses an existing file, so extracting into a folder that
                        // already holds an entry fails with a JarException.
                        Files.copy(in, target);
                    }
                }
            }
        } catch (IOException e) {
            throw new JarException("Can't extract " + jar.getName(), e); //$NON-NLS-1$
        }
    }
}
