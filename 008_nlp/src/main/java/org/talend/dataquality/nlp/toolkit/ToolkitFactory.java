package org.talend.dataquality.nlp.toolkit;

import java.io.IOException;
import java.net.URISyntaxException;

import net.sf.extjwnl.JWNLException;

/**
 * Create toolkit using factory method to abstract creation logic.
 * Based on the requirement, this method returns the implemented AbstractToolkit object.
 * 
 */
public class ToolkitFactory {

    private ToolkitFactory() {
    }

    /**
     * a static method to create instances of AbstractToolkit
     * 
     * @param type : toolkit implementation types.
     * @throws URISyntaxException 
     * @throws IOException 
     * @throws JWNLException 
     */
    public static AbstractToolkit create(ToolkitType type) throws IOException, InstantiationException,
            IllegalAccessException, ClassNotFoundException, URISyntaxException, JWNLException {
        
        switch (type) {
            case STANFORDNLP:
                // StanfordNLP is loaded by its class name, so renaming or moving that class fails
                // only at run time; it needs a public no-argument constructor.
                return (AbstractToolkit) Class.forName("org.talend.dataquality.nlp.toolkit.StanfordNLP").newInstance();
            case SCALANLP:
                return new ScalaNLP();
            // Any other value falls back to ScalaNLP; a null type throws from the switch.
            default:
                return new ScalaNLP();
        }
    }
}
