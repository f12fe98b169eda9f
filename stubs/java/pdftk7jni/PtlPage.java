/*
 * Part of the stand-in for PdfTk7JNI: PtlPage, a live view on one page (pdf is the PDPage, doc the
 * document node).
 */
package pdftk7jni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

public final class PtlPage {
    private PtlPage() {
    }

    /** A page node for a page of the document doc. */
    public static Node node(PDPage page, Node doc) {
        return new Node(jp.co.zallelix.ptl.PtlPage.class, page, doc);
    }

    /** The PDPage of a page node. */
    public static PDPage page(Node self) {
        return (PDPage) self.pdf;
    }

    static Node getContent(Node self) {
        return PtlContent.node(self.pdf, self.doc);
    }

    /** Replaces this page's content (its streams and resources) with that of another page or form. */
    static void setContent(Node self, Node content) throws IOException, jp.co.zallelix.ptl.PtlException {
        PDPage page = page(self);
        if (PtlContent.writeEdited(content, page)) {
            return;
        }
        if (content.pdf == page) {
            return;
        }
        if (content.pdf instanceof PDPage) {
            PDPage src = (PDPage) content.pdf;
            page.getCOSObject().setItem(COSName.CONTENTS, src.getCOSObject().getDictionaryObject(COSName.CONTENTS));
            page.setResources(src.getResources());
        } else {
            PDFormXObject form = (PDFormXObject) content.pdf;
            PDStream stream = new PDStream(PtlPDFDocument.doc(self.doc));
            try (InputStream in = form.getContents(); OutputStream out = stream.createOutputStream(COSName.FLATE_DECODE)) {
                in.transferTo(out);
            }
            page.setContents(stream);
            page.setResources(form.getResources());
        }
    }

    // ---- geometry and image pages ----

    /** A new blank page of its own, in a document of its own that holds its resources. */
    static Node init(Node self) {
        return alone(new org.apache.pdfbox.pdmodel.PDDocument(), new PDPage());
    }

    /** Another view on the same page (a copy of its node), or a new page of its own made from a PtlParamImagePage. */
    static Node init(Node self, Node src) throws Exception {
        if (src == null) {
            throw Engine.fail(jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE.NO_OBJECT, "PtlPage: the source has been released");
        }
        if (!jp.co.zallelix.ptl.PtlParamImagePage.class.isAssignableFrom(src.cls)) {
            return src.copy();
        }
        org.apache.pdfbox.pdmodel.PDDocument d = new org.apache.pdfbox.pdmodel.PDDocument();
        return alone(d, PtlParamImagePage.page(d, src));
    }

    /** The node of page, put into d, a new document that holds only this page. */
    private static Node alone(org.apache.pdfbox.pdmodel.PDDocument d, PDPage page) {
        d.addPage(page);
        return node(page, new Node(jp.co.zallelix.ptl.PtlPDFDocument.class, d, null));
    }

    /** A box of this page in the caller's coordinates (PtlOption), measured against the view box. */
    private static Node boxFromPdf(Node self, org.apache.pdfbox.pdmodel.common.PDRectangle r) {
        return PtlOption.rectFromPdf(r, page(self).getCropBox());
    }

    /** A PtlRect in the caller's coordinates as a box of this page in PDF points. */
    private static org.apache.pdfbox.pdmodel.common.PDRectangle boxToPdf(Node self, Node r) {
        return PtlOption.rectToPdf(r, page(self).getCropBox());
    }

    /** The crop box where there is one, else the media box. */
    static Node getViewBox(Node self) {
        return boxFromPdf(self, page(self).getCropBox());
    }

    static void setViewBox(Node self, Node r) {
        if (hasCropBox(self)) {
            setCropBox(self, r);
        } else {
            setMediaBox(self, r);
        }
    }

    static Node getMediaBox(Node self) {
        return boxFromPdf(self, page(self).getMediaBox());
    }

    static void setMediaBox(Node self, Node r) {
        page(self).setMediaBox(boxToPdf(self, r));
    }

    static boolean hasCropBox(Node self) {
        return org.apache.pdfbox.pdmodel.PDPageTree.getInheritableAttribute(page(self).getCOSObject(), COSName.CROP_BOX) != null;
    }

    static Node getCropBox(Node self) {
        return boxFromPdf(self, page(self).getCropBox());
    }

    static void setCropBox(Node self, Node r) {
        page(self).setCropBox(boxToPdf(self, r));
    }

    static boolean hasBleedBox(Node self) {
        return page(self).getCOSObject().containsKey(COSName.BLEED_BOX);
    }

    static Node getBleedBox(Node self) {
        return boxFromPdf(self, page(self).getBleedBox());
    }

    static void setBleedBox(Node self, Node r) {
        page(self).setBleedBox(boxToPdf(self, r));
    }

    static void removeBleedBox(Node self) {
        page(self).setBleedBox(null);
    }

    static boolean hasTrimBox(Node self) {
        return page(self).getCOSObject().containsKey(COSName.TRIM_BOX);
    }

    static Node getTrimBox(Node self) {
        return boxFromPdf(self, page(self).getTrimBox());
    }

    static void setTrimBox(Node self, Node r) {
        page(self).setTrimBox(boxToPdf(self, r));
    }

    static void removeTrimBox(Node self) {
        page(self).setTrimBox(null);
    }

    static boolean hasArtBox(Node self) {
        return page(self).getCOSObject().containsKey(COSName.ART_BOX);
    }

    static Node getArtBox(Node self) {
        return boxFromPdf(self, page(self).getArtBox());
    }

    static void setArtBox(Node self, Node r) {
        page(self).setArtBox(boxToPdf(self, r));
    }

    static void removeArtBox(Node self) {
        page(self).setArtBox(null);
    }

    /** The view box's width and height in the caller's unit, swapped where the page is turned by 90 or 270 degrees. */
    static Node getSize(Node self) {
        org.apache.pdfbox.pdmodel.common.PDRectangle v = page(self).getCropBox();
        boolean turned = page(self).getRotation() % 180 != 0;
        Node n = new Node(jp.co.zallelix.ptl.PtlSize.class);
        n.props.put("Width", PtlOption.length(turned ? v.getHeight() : v.getWidth(), false));
        n.props.put("Height", PtlOption.length(turned ? v.getWidth() : v.getHeight(), false));
        return n;
    }

    /** Scales the content (wrapped in q, z 0 0 z 0 0 cm ... Q), the boxes and the annotations' rects by z. */
    static void zoom(Node self, float z) throws IOException {
        PDPage page = page(self);
        org.apache.pdfbox.pdmodel.PDDocument d = PtlPDFDocument.doc(self.doc);
        try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(d, page,
            org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.PREPEND, false)) {
            cs.saveGraphicsState();
            cs.transform(org.apache.pdfbox.util.Matrix.getScaleInstance(z, z));
        }
        try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(d, page,
            org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, false)) {
            cs.restoreGraphicsState();
        }
        if (hasBleedBox(self)) {
            page.setBleedBox(zoomed(page.getBleedBox(), z));
        }
        if (hasTrimBox(self)) {
            page.setTrimBox(zoomed(page.getTrimBox(), z));
        }
        if (hasArtBox(self)) {
            page.setArtBox(zoomed(page.getArtBox(), z));
        }
        if (hasCropBox(self)) {
            page.setCropBox(zoomed(page.getCropBox(), z));
        }
        page.setMediaBox(zoomed(page.getMediaBox(), z));
        for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation a : page.getAnnotations()) {
            a.setRectangle(zoomed(a.getRectangle(), z));
        }
    }

    private static org.apache.pdfbox.pdmodel.common.PDRectangle zoomed(org.apache.pdfbox.pdmodel.common.PDRectangle r, float z) {
        return new org.apache.pdfbox.pdmodel.common.PDRectangle(r.getLowerLeftX() * z, r.getLowerLeftY() * z, r.getWidth() * z, r.getHeight() * z);
    }

    /** A rotation as 0, 90, 180 or 270; INVALID_PARAMETER_VALUE where it is no multiple of 90. */
    private static int quarterTurn(int r) throws jp.co.zallelix.ptl.PtlException {
        if (r % 90 != 0) {
            throw Engine.fail(jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE.INVALID_PARAMETER_VALUE, "rotation " + r + " is no multiple of 90");
        }
        return (r % 360 + 360) % 360;
    }

    /** Turns the page by r degrees clockwise from where it is now. */
    static void setRotate(Node self, int r) throws jp.co.zallelix.ptl.PtlException {
        page(self).setRotation(quarterTurn(page(self).getRotation() + quarterTurn(r)));
    }

    /** The page's /Rotate: degrees clockwise, 0, 90, 180 or 270. */
    static int getRotateNative(Node self) {
        return page(self).getRotation();
    }

    static void setRotateNative(Node self, int r) throws jp.co.zallelix.ptl.PtlException {
        page(self).setRotation(quarterTurn(r));
    }

    static boolean hasThumbnail(Node self) {
        return page(self).getCOSObject().containsKey(COSName.THUMB);
    }

    static void removeThumbnail(Node self) {
        page(self).getCOSObject().removeItem(COSName.THUMB);
    }

    // ---- annotations ----

    static boolean hasAnnots(Node self) {
        org.apache.pdfbox.cos.COSArray a = page(self).getCOSObject().getCOSArray(COSName.ANNOTS);
        return a != null && a.size() > 0;
    }

    static Node getAnnots(Node self) {
        return PtlAnnots.node(page(self), self.doc);
    }

    // ---- drawing ----
    /** A page (of any document) as a new form XObject of doc, its bounding box the page's crop box. */
    public static PDFormXObject form(Node page, org.apache.pdfbox.pdmodel.PDDocument doc) throws Exception {
        if (page == null) {
            throw Engine.fail(jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE.NULL_VALUE, "no page is set");
        }
        return new org.apache.pdfbox.multipdf.LayerUtility(doc).importPageAsForm(PtlPDFDocument.doc(page.doc), page(page));
    }

    // ---- text and masks ----

    static void setMask(Node self, Node param) throws Exception {
        PageText.mask(self, param);
    }

    static Node searchText(Node self, Node param) throws Exception {
        Node results = new Node(jp.co.zallelix.ptl.PtlSearchTextResults.class);
        PDPage page = page(self);
        int number = PtlPDFDocument.doc(self.doc).getPages().indexOf(page);
        results.list.addAll(PageText.find(ContentModel.of(page, null, self.doc, null), param, number));
        return results;
    }

    static int searchTextAndDoProcess(Node self, Node param) throws Exception {
        return PageText.process(self, param);
    }
}
