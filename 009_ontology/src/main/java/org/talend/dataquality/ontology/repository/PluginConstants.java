/*
 * Resolves a working directory for semantic data under the system temp directory and seeds it with
 * OWL files from the classpath. getSemanticDataPath sets itself up once per JVM. It builds the
 * path, creates the folder and its ES_OWL, TDQ and SMOA subfolders when the folder is new,
 * overwrites MetaSem.owl, and copies Address.owl only when missing, each copy going through
 * copyMetaSemDefinitionFile.
 */
package org.talend.dataquality.ontology.repository;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class PluginConstants {

	public static final String WORDNET_DATABASE_DIR = "C:/Program Files (x86)/WordNet/2.1/dict/"; //the path of wordnet database
    public static final String TOP_DEFAULT_PRJ_PATH = "C:/runtime-top.product/TOP_DEFAULT_PRJ/";
    
    /**
     * The directory under which to separate directories for each owl/metsem etc 
     * should be using {@link PluginConstants#getSemanticDataPath()}.
     */
    public static String semanticDataPath;
    
    private static final Logger log = Logger.getLogger(PluginConstants.class);

    public static String getSemanticDataPath() {
    	// The null check is the only guard, so a semanticDataPath assigned from outside skips
    	// folder creation and file copying.
    	if(semanticDataPath == null) {
    		semanticDataPath = System.getProperty("java.io.tmpdir")+"/talend_semantic_data/";
    		File semanticDataFolder = new File(semanticDataPath);
    		// Subfolders are created only together with a new top folder.
    		if(!semanticDataFolder.exists()) {
    			semanticDataFolder.mkdir();
    			new File(semanticDataPath+"ES_OWL").mkdir();
    			new File(semanticDataPath+"TDQ").mkdir();
    			new File(semanticDataPath+"SMOA").mkdir();
    		}
    		// Replaced on each first resolution in a JVM, so the bundled definition overrides any
    		// edited copy.
    		copyMetaSemDefinitionFile(semanticDataPath, "MetaSem.owl");
    		// the reference ontology is seeded once; OntologyIO.saveModelRef keeps it up to date
    		if (!new File(semanticDataPath + "Address.owl").exists()) {
    			copyMetaSemDefinitionFile(semanticDataPath, "Address.owl");
    		}
    	}
    	return semanticDataPath;
    }
    
    /**
     * Copies a bundled definition file (MetaSem.owl, the reference Address.owl) into the given directory,
     * replacing any existing copy.
     */
    private static void copyMetaSemDefinitionFile(String targetPath, String fileName) {
    	File targetFile = new File(targetPath+fileName);
    	File tempFile = new File(targetPath+fileName+".tmp");
    	boolean copied = false;
    	// The name resolves relative to MetaSemHandler's package. If no resource is found, the
    	// wrapped stream is null and the first read fails with an IOException, which counts as a
    	// failed copy.
    	InputStream resourceAsStream = MetaSemHandler.class.getResourceAsStream(fileName);
    	BufferedInputStream inBuff = new BufferedInputStream(resourceAsStream);
    	FileOutputStream output = null;
		BufferedOutputStream outBuff = null;
		int len;
		try {
			output = new FileOutputStream(tempFile);
			outBuff = new BufferedOutputStream(output);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452 bytes,
			// then read returns -1.
			while ((len = inBuff.read(buffer)) != -1) {
				outBuff.write(buffer, 0, len);
			}
			outBuff.flush();
			copied = true;
		} catch (IOException e) {
			log.error(e,e);
		} finally {// close resources only
			try {
				if (outBuff != null) {
					outBuff.close();
				}
				if (output != null) {
					output.close();
				}
				if (inBuff != null) {
					inBuff.close();
				}
			} catch (IOException e) {
				log.error(e,e);
			}
		}
		if (copied) {
			// The old file is deleted first because File.renameTo is not guaranteed to replace an
			// existing file on every platform.
			if(targetFile.exists()) {
				targetFile.delete();
			}
			if (!tempFile.renameTo(targetFile)) {
				log.error("Could not move " + tempFile + " to " + targetFile);
			}
		} else {
			// Only the temporary file is removed, so a previous target copy stays in place.
			tempFile.delete();
		}

    }
}
