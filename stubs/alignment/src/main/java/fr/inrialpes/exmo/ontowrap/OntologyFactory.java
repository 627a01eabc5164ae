// Stand-in for the alignment API's OntologyFactory: the default factory is chosen by class name.
package fr.inrialpes.exmo.ontowrap;

import java.net.URI;

public abstract class OntologyFactory {

    private static String defaultFactory = "fr.inrialpes.exmo.ontowrap.jena25.JENAOntologyFactory";

    private static OntologyFactory instance;

    public static synchronized void setDefaultFactory(String className) {
        if (!className.equals(defaultFactory)) {
            instance = null;
        }
        defaultFactory = className;
    }

    public static synchronized OntologyFactory getFactory() {
        if (instance == null) {
            try {
                instance = (OntologyFactory) Class.forName(defaultFactory).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create ontology factory " + defaultFactory, e);
            }
        }
        return instance;
    }

    public abstract LoadedOntology<?> loadOntology(URI uri) throws OntowrapException;
}
