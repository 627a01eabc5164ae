// Stand-in for the alignment API's RDF renderer: writes an alignment in the RDF alignment format, one cell element
// per line.
package fr.inrialpes.exmo.align.impl.renderer;

import java.io.PrintWriter;
import java.util.Locale;

import org.apache.jena.rdf.model.Resource;
import org.semanticweb.owl.align.Alignment;
import org.semanticweb.owl.align.AlignmentVisitor;
import org.semanticweb.owl.align.Cell;

public class RDFRendererVisitor implements AlignmentVisitor {

    private final PrintWriter writer;

    public RDFRendererVisitor(PrintWriter writer) {
        this.writer = writer;
    }

    @Override
    public void visit(Alignment alignment) {
        writer.println("<?xml version='1.0' encoding='utf-8' standalone='no'?>");
        writer.println("<rdf:RDF xmlns='http://knowledgeweb.semanticweb.org/heterogeneity/alignment#'");
        writer.println("         xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'");
        writer.println("         xmlns:xsd='http://www.w3.org/2001/XMLSchema#'>");
        writer.println("<Alignment>");
        writer.println("  <xml>yes</xml>");
        writer.println("  <level>0</level>");
        writer.println("  <type>?*</type>");
        for (Cell cell : alignment) {
            writer.println("  <map>");
            writer.println("    <Cell>");
            writer.println("      <entity1 rdf:resource='" + uri(cell.getObject1()) + "'/>");
            writer.println("      <entity2 rdf:resource='" + uri(cell.getObject2()) + "'/>");
            // Every cell is written with the relation "=" because this stub's cells carry no
            // relation, whereas the Alignment API writes each cell's own relation.
            writer.println("      <relation>=</relation>");
            writer.println("      <measure rdf:datatype='http://www.w3.org/2001/XMLSchema#float'>"
                    + String.format(Locale.ENGLISH, "%.3f", cell.getStrength()) + "</measure>");
            writer.println("    </Cell>");
            writer.println("  </map>");
        }
        writer.println("</Alignment>");
        writer.println("</rdf:RDF>");
    }

    private static String uri(Object entity) {
        return entity instanceof Resource ? ((Resource) entity).getURI() : String.valueOf(entity);
    }
}
