/*
 * Part of the stand-in for PdfTk7JNI: drawing on a content (a page or a form) for PtlContent,
 * PtlTextBox and the watermarks: text, images, pages as forms and layers, shapes.
 */
package pdftk7jni;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Drawing {
    public static final PDColor BLACK = new PDColor(new float[] {0}, PDDeviceGray.INSTANCE);

    private Drawing() {
    }

    /** A line of text, or (vertical) a column, turned and aligned in rect. */
    static void text(Node self, Node rect, int align, float angle, String text, Node param, boolean vertical) throws Exception {
        PDFormXObject f = PtlTextBox.form(self.doc, text, param, 1, vertical);
        try (PDPageContentStream cs = open(self, false)) {
            cs.transform(formPlace(f, rect(self, rect), align, angle, false));
            cs.drawForm(f);
        }
    }

    public static float ascent(PDFont font, boolean ascent) {
        PDFontDescriptor d = font.getFontDescriptor();
        return (ascent ? d.getAscent() : d.getDescent()) / 1000;
    }

    /** Text colour (default black), and an outline colour (else outline) that strokes the glyphs. */
    public static void textStyle(PDPageContentStream cs, Node param, Node outline) throws IOException, PtlException {
        PDColor f = param == null || param.child("TextColor") == null ? BLACK : color(param.child("TextColor"));
        PDColor s = color(param != null && param.child("OutlineColor") != null ? param.child("OutlineColor") : outline);
        if (f != null) {
            cs.setNonStrokingColor(f);
        }
        if (s != null) {
            cs.setStrokingColor(s);
        }
        cs.setRenderingMode(RenderingMode.fromInt(s == null ? f == null ? 3 : 0 : f == null ? 1 : 2));
    }

    static void image(Node self, Node rect, int align, Node src, boolean fit) throws Exception {
        PDImageXObject img = PtlParamDrawImage.xobject(PtlPDFDocument.doc(self.doc), src);
        try (PDPageContentStream cs = open(self, false)) {
            if (img.isStencil()) {
                cs.setNonStrokingColor(color(src.child("MaskColor")));
            }
            Images.draw(cs, img, src, rect(self, rect), align, fit ? Images.FIT : Images.OWN_SIZE);
        }
    }

    /** Another page as a form: src a PtlPage, a PtlParamDrawForm, or a PtlParamDrawLayer (a named layer). */
    static void form(Node self, Node rect, int align, Node src, boolean fit) throws Exception {
        Node page = src.cls == jp.co.zallelix.ptl.PtlPage.class ? src : src.child("Page");
        PDDocument doc = PtlPDFDocument.doc(self.doc);
        PDFormXObject f = PtlPage.form(page, doc);
        if (src.child("Clip") != null) {
            f.setBBox(PtlOption.rectToPdf(src.child("Clip"), PtlPage.page(page).getCropBox()));
        }
        boolean layer = src.cls == jp.co.zallelix.ptl.PtlParamDrawLayer.class;
        try (PDPageContentStream cs = open(self, src.get("Zorder", 1) == 2)) {
            if (layer) {
                cs.beginMarkedContent(COSName.OC, group(doc, src.get("Name", "Layer"), src.get("Show", 1) == 1));
            }
            cs.saveGraphicsState();
            opacity(cs, src.num("Opacity", 1));
            cs.transform(formPlace(f, rect(self, rect), align, (float) Images.angle(src), fit));
            cs.drawForm(f);
            cs.restoreGraphicsState();
            if (layer) {
                cs.endMarkedContent();
            }
        }
    }

    /** A shape in PDF points, stroked (black by default) and filled. */
    static void shape(Node self, Node param, Shape shape) throws Exception {
        Node p = param == null ? new Node(null) : param;
        PDColor line = p.child("LineColor") == null && p.child("FillColor") == null ? BLACK : color(p.child("LineColor"));
        PDColor fill = shape instanceof Line2D ? null : color(p.child("FillColor"));
        try (PDPageContentStream cs = open(self, false)) {
            opacity(cs, p.num("Opacity", 1));
            int width = p.get("LineWidth", 1);
            cs.setLineWidth(width);
            if (p.get("LineStyle", 1) == 2) {
                cs.setLineDashPattern(new float[] {3 * width, 2 * width}, 0);
            }
            if (line != null) {
                cs.setStrokingColor(line);
            }
            if (fill != null) {
                cs.setNonStrokingColor(fill);
            }
            float[] c = new float[6];
            for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
                int seg = it.currentSegment(c);
                if (seg == PathIterator.SEG_MOVETO) {
                    cs.moveTo(c[0], c[1]);
                } else if (seg == PathIterator.SEG_LINETO) {
                    cs.lineTo(c[0], c[1]);
                } else if (seg == PathIterator.SEG_CUBICTO) {
                    cs.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                } else {
                    cs.closePath();
                }
            }
            if (line != null && fill != null) {
                cs.fillAndStroke();
            } else if (fill != null) {
                cs.fill();
            } else if (line != null) {
                cs.stroke();
            }
        }
    }

    /** Where a form goes in r, at its own size or scaled to fit. */
    public static Matrix formPlace(PDFormXObject f, PDRectangle r, int align, float angle, boolean fit) {
        Rectangle2D b = bounds(f);
        float s = fit ? fit(r, (float) b.getWidth(), (float) b.getHeight(), angle) : 1;
        Matrix m = place(r, align, (float) b.getWidth() * s, (float) b.getHeight() * s, angle);
        m.concatenate(new Matrix(s, 0, 0, s, (float) -b.getMinX() * s, (float) -b.getMinY() * s));
        return m;
    }

    public static Rectangle2D bounds(PDFormXObject f) {
        PDRectangle bb = f.getBBox();
        return f.getMatrix().createAffineTransform().createTransformedShape(
            new Rectangle2D.Float(bb.getLowerLeftX(), bb.getLowerLeftY(), bb.getWidth(), bb.getHeight())).getBounds2D();
    }

    static Rectangle2D turned(float w, float h, float angle) {
        return AffineTransform.getRotateInstance(Math.toRadians(angle)).createTransformedShape(new Rectangle2D.Float(0, 0, w, h)).getBounds2D();
    }

    /** Puts a box w x h, turned by angle, at one of r's nine positions (1 top left to 9). */
    public static Matrix place(PDRectangle r, int align, float w, float h, float angle) {
        Rectangle2D b = turned(w, h, angle);
        double x = r.getLowerLeftX() + (align - 1) % 3 * (r.getWidth() - b.getWidth()) / 2;
        double y = r.getLowerLeftY() + (2 - (align - 1) / 3) * (r.getHeight() - b.getHeight()) / 2;
        AffineTransform t = AffineTransform.getTranslateInstance(x - b.getMinX(), y - b.getMinY());
        t.rotate(Math.toRadians(angle));
        return new Matrix(t);
    }

    public static float fit(PDRectangle r, float w, float h, float angle) {
        Rectangle2D b = turned(w, h, angle);
        return (float) Math.min(r.getWidth() / b.getWidth(), r.getHeight() / b.getHeight());
    }

    static float[] point(Node self, Node p) {
        return PtlOption.convert(p.num("X", 0), p.num("Y", 0), box(self), true);
    }

    static PDRectangle rect(Node self, Node r) {
        return PtlOption.rectToPdf(r, box(self));
    }

    static PDRectangle box(Node self) {
        return self.pdf instanceof PDPage ? ((PDPage) self.pdf).getCropBox() : ((PDFormXObject) self.pdf).getBBox();
    }

    /** A PtlColor node as a PDColor; null for none. */
    public static PDColor color(Node c) throws PtlException {
        if (c == null || c.type == 0) {
            return null;
        }
        if (c.type > 3) {
            throw Engine.fail(ERROR_CODE.NOT_IMPLEMENTED, "this stand-in draws in device colours only");
        }
        String[] names = {"Gray", "R", "G", "B", "C", "M", "Y", "K"};
        float[] v = new float[c.type == 1 ? 1 : c.type + 1];
        for (int i = 0; i < v.length; i++) {
            v[i] = c.num(names[(c.type - 1) * (c.type - 1) + i], 0);
        }
        return new PDColor(v, c.type == 1 ? PDDeviceGray.INSTANCE : c.type == 2 ? PDDeviceRGB.INSTANCE : PDDeviceCMYK.INSTANCE);
    }

    public static void opacity(PDPageContentStream cs, float a) throws IOException {
        if (a < 1) {
            PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
            gs.setNonStrokingAlphaConstant(a);
            gs.setStrokingAlphaConstant(a);
            cs.setGraphicsStateParameters(gs);
        }
    }

    /** The optional content group of that name, made where there is none. */
    public static PDOptionalContentGroup group(PDDocument doc, String name, boolean shown) {
        if (doc.getDocumentCatalog().getOCProperties() == null) {
            doc.getDocumentCatalog().setOCProperties(new PDOptionalContentProperties());
        }
        PDOptionalContentProperties ocp = doc.getDocumentCatalog().getOCProperties();
        PDOptionalContentGroup g = ocp.getGroup(name);
        if (g == null) {
            g = new PDOptionalContentGroup(name);
            ocp.addGroup(g);
        }
        ocp.setGroupEnabled(g, shown);
        return g;
    }

    /** A stream drawing over (back: under) the content, the old content in a state of its own. */
    public static PDPageContentStream open(Node self, boolean back) throws IOException {
        PDDocument doc = PtlPDFDocument.doc(self.doc);
        if (self.pdf instanceof PDPage) {
            return new PDPageContentStream(doc, (PDPage) self.pdf, back ? AppendMode.PREPEND : AppendMode.APPEND, true, !back);
        }
        PDFormXObject form = (PDFormXObject) self.pdf;
        byte[] old = form.getCOSObject().hasData() ? form.getContentStream().toByteArray() : new byte[0];
        if (form.getResources() == null) {
            form.setResources(new PDResources());
        }
        OutputStream drawn = new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                try (OutputStream out = form.getContentStream().createOutputStream(COSName.FLATE_DECODE)) {
                    out.write("q\n".getBytes());
                    out.write(back ? toByteArray() : old);
                    out.write("\nQ\n".getBytes());
                    out.write(back ? old : toByteArray());
                }
            }
        };
        return new PDPageContentStream(doc, new PDAppearanceStream(form.getCOSObject()), drawn);
    }
}
