/*
 * Part of the stand-in for PdfTk7JNI: PtlEditMCContainer's content, a content node on the content
 * that holds it whose elements are the container's; the container keeps it ("Content"), so that
 * edits to that list are written with the page or form.
 */
package pdftk7jni;

import jp.co.zallelix.ptl.PtlException;

final class PtlEditMCContainer {
    private PtlEditMCContainer() {
    }

    static Node getContent(Node self) throws PtlException {
        ContentModel.Elem e = PtlEditElement.elem(self);
        if (self.child("Content") == null) {
            Node c = PtlContent.node(e.model.stream, e.docNode);
            c.props.put("Container", e);
            c.props.put("Page", e.page);
            self.props.put("Content", c);
        }
        return self.child("Content");
    }
}
