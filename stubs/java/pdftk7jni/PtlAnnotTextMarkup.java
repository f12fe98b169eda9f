/*
 * Part of the stand-in for PdfTk7JNI: PtlAnnotTextMarkup, a text markup annotation's quad points
 * as a live list (PtlQuadPoints) and the vertical-direction setting that tells how a quad's
 * corners lie on text that runs down the page.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlQuadPoints;

public final class PtlAnnotTextMarkup {
    private PtlAnnotTextMarkup() {
    }

    /** A live list on /QuadPoints; its "Annot" is this annotation's node. */
    static Node getQuadPoints(Node self) {
        Node n = new Node(PtlQuadPoints.class, self.pdf, self.doc);
        n.props.put("Annot", self);
        return n;
    }

    /** On vertical text a line's top (PDF's first two corners) is its right side: quads added later are turned so. */
    static void setVerticalDirection(Node self, boolean vertical) {
        self.props.put("Vertical", vertical);
    }
}
