/*
 * Part of the stand-in for PdfTk7JNI: drawing on a content (a page or a form) with PDFBox's
 * PDPageContentStream: text, images, other pages as forms and layers, shapes, and the helpers
 * that PtlContent, PtlTextBox and the watermarks share (placing in a rect, colours, opacity,
 * optional content).
 */
package pdftk7jni;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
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
    private static final int ZORDER_BACK = 2;
    private static final int SHOW_OFF = 2;
    private static final int LINE_STYLE_DASHED = 2;
    /** The control point distance of a quarter ellipse drawn as one Bezier curve. */
    private static final float KAPPA = 0.5523f;
    public static final PDColor BLACK = new PDColor(new float[] {0}, PDDeviceGray.INSTANCE);

    static void writeString(Node self, Node rect, int align, String text, Node param) throws Exception {
        text(self, rect, align, 0, text, param, false);
    }

    static void writeString(Node self, Node rect, int align, float angle, String text, Node param) throws Exception {
        text(self, rect, align, angle, text, param, false);
    }

    static void writeStringV(Node self, Node rect, int align, String text, Node param) throws Exception {
        text(self, rect, align, 0, text, param, true);
    }

    static Node drawTextBox(Node self, Node rect, int align, float x, float y) {
        return PtlTextBox.node(self, PtlOption.rectToPdf(rect, box(self)), align, PtlOption.length(x, true), PtlOption.length(y, true));
    }

    static void drawImage(Node self, Node rect, int align, Node src) throws Exception {
        image(self, rect, align, src, false);
    }

    static void drawFitImage(Node self, Node rect, int align, Node src) throws Exception {
        image(self, rect, align, src, true);
    }

    /** src is a PtlPage, or a PtlParamDrawForm with the page, a clip rect, opacity and rotation. */
    static void drawForm(Node self, Node rect, int align, Node src) throws Exception {
        form(self, rect, align, src, false);
    }

    static void drawFitForm(Node self, Node rect, int align, Node src) throws Exception {
        form(self, rect, align, src, true);
    }

    /** Another page at its own size, as optional content (a layer) of that name, shown or hidden, over or under the content. */
    static void drawLayer(Node self, Node rect, int align, Node src) throws Exception {
        PDDocument doc = PtlPDFDocument.doc(self.doc);
        PDFormXObject f = PtlPage.form(src.child("Page"), doc);
        PDOptionalContentGroup g = layer(doc, src.get("Name", "Layer"), src.get("Show", 1) != SHOW_OFF);
        try (PDPageContentStream cs = open(self, src.get("Zorder", 1) == ZORDER_BACK)) {
            cs.beginMarkedContent(COSName.OC, g);
            cs.saveGraphicsState();
            opacity(cs, src.num("Opacity", 1));
            cs.transform(formPlace(f, PtlOption.rectToPdf(rect, box(self)), align, angle(src), false));
            cs.drawForm(f);
            cs.restoreGraphicsState();
            cs.endMarkedContent();
        }
    }

    static void drawLine(Node self, Node from, Node to, Node shape) throws Exception {
        float[] a = point(self, from);
        float[] b = point(self, to);
        shape(self, shape, cs -> {
            cs.moveTo(a[0], a[1]);
            cs.lineTo(b[0], b[1]);
        }, false);
    }

    static void drawRect(Node self, Node rect, Node shape) throws Exception {
        PDRectangle r = PtlOption.rectToPdf(rect, box(self));
        shape(self, shape, cs -> cs.addRect(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight()), true);
    }

    /** A rectangle whose corners are quarter ellipses of radii rx, ry. */
    static void drawRoundRect(Node self, Node rect, float rx, float ry, Node shape) throws Exception {
        PDRectangle r = PtlOption.rectToPdf(rect, box(self));
        float x = Math.min(PtlOption.length(rx, true), r.getWidth() / 2);
        float y = Math.min(PtlOption.length(ry, true), r.getHeight() / 2);
        float l = r.getLowerLeftX();
        float b = r.getLowerLeftY();
        float t = r.getUpperRightY();
        float w = r.getUpperRightX();
        float kx = KAPPA * x;
        float ky = KAPPA * y;
        shape(self, shape, cs -> {
            cs.moveTo(l + x, b);
            cs.lineTo(w - x, b);
            cs.curveTo(w - x + kx, b, w, b + y - ky, w, b + y);
            cs.lineTo(w, t - y);
            cs.curveTo(w, t - y + ky, w - x + kx, t, w - x, t);
            cs.lineTo(l + x, t);
            cs.curveTo(l + x - kx, t, l, t - y + ky, l, t - y);
            cs.lineTo(l, b + y);
            cs.curveTo(l, b + y - ky, l + x - kx, b, l + x, b);
            cs.closePath();
        }, true);
    }

    /** The ellipse inside the rect. */
    static void drawCircle(Node self, Node rect, Node shape) throws Exception {
        PDRectangle r = PtlOption.rectToPdf(rect, box(self));
        ellipse(self, shape, r.getLowerLeftX() + r.getWidth() / 2, r.getLowerLeftY() + r.getHeight() / 2, r.getWidth() / 2, r.getHeight() / 2);
    }

    static void drawCircle(Node self, Node center, float r, Node shape) throws Exception {
        float[] c = point(self, center);
        float radius = PtlOption.length(r, true);
        ellipse(self, shape, c[0], c[1], radius, radius);
    }

    private static void ellipse(Node self, Node shape, float cx, float cy, float rx, float ry) throws Exception {
        float kx = KAPPA * rx;
        float ky = KAPPA * ry;
        shape(self, shape, cs -> {
            cs.moveTo(cx + rx, cy);
            cs.curveTo(cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry);
            cs.curveTo(cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy);
            cs.curveTo(cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry);
            cs.curveTo(cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy);
            cs.closePath();
        }, true);
    }

    /** A path drawn with a PtlParamDrawShape: stroked in the line colour (black where neither colour is set), filled in the fill colour. */
    private static void shape(Node self, Node p, Path path, boolean closed) throws Exception {
        Node lineNode = p == null ? null : p.child("LineColor");
        Node fillNode = p == null ? null : p.child("FillColor");
        PDColor line = lineNode == null && fillNode == null ? BLACK : color(lineNode);
        PDColor fill = closed ? color(fillNode) : null;
        try (PDPageContentStream cs = open(self, false)) {
            if (p != null) {
                opacity(cs, p.num("Opacity", 1));
            }
            float width = p == null ? 1 : p.get("LineWidth", 1);
            cs.setLineWidth(width);
            if (p != null && p.get("LineStyle", 1) == LINE_STYLE_DASHED) {
                cs.setLineDashPattern(new float[] {3 * width, 2 * width}, 0);
            }
            if (line != null) {
                cs.setStrokingColor(line);
            }
            if (fill != null) {
                cs.setNonStrokingColor(fill);
            }
            path.draw(cs);
            if (line != null && fill != null) {
                cs.fillAndStroke();
            } else if (fill != null) {
                cs.fill();
            } else if (line != null) {
                cs.stroke();
            }
        }
    }

    /** Draws a path. */
    private interface Path {
        void draw(PDPageContentStream cs) throws IOException;
    }

    /** One line of text, or (vertical) one column with the characters top to bottom, turned by angle and aligned in rect. */
    private static void text(Node self, Node rect, int align, float angle, String text, Node param, boolean vertical) throws Exception {
        if (text == null || text.isEmpty()) {
            throw Engine.fail(ERROR_CODE.PARAMETER_HAS_NO_TEXT, "no text to write");
        }
        Node fontNode = param == null ? null : param.child("Font");
        PDFont font = PtlParamFont.font(fontNode, PtlPDFDocument.doc(self.doc));
        float size = PtlParamFont.size(fontNode);
        float asc = ascent(font, true) * size;
        float desc = ascent(font, false) * size;
        int[] chars = text.codePoints().toArray();
        float w = vertical ? size : font.getStringWidth(text) / 1000 * size;
        float h = vertical ? chars.length * size : asc - desc;
        Matrix m = place(PtlOption.rectToPdf(rect, box(self)), align, w, h, angle);
        try (PDPageContentStream cs = open(self, false)) {
            opacity(cs, param.num("Opacity", 1));
            cs.transform(m);
            cs.beginText();
            cs.setFont(font, size);
            textStyle(cs, param, null);
            if (!vertical) {
                cs.newLineAtOffset(0, -desc);
                cs.showText(text);
            }
            for (int i = 0; vertical && i < chars.length; i++) {
                String c = new String(chars, i, 1);
                float cw = font.getStringWidth(c) / 1000 * size;
                cs.setTextMatrix(Matrix.getTranslateInstance((size - cw) / 2, h - i * size - (size + asc + desc) / 2));
                cs.showText(c);
            }
            cs.endText();
        }
    }

    /** The font's ascent (or descent, negative) as a share of the font size; 0.8 and -0.2 where the font gives none. */
    public static float ascent(PDFont font, boolean ascent) {
        PDFontDescriptor d = font.getFontDescriptor();
        float v = d == null ? 0 : ascent ? d.getAscent() : d.getDescent();
        return v != 0 ? v / 1000 : ascent ? 0.8f : -0.2f;
    }

    /** Sets the text colour (black where none is set), and with an outline colour (the param's, else outline) strokes the glyphs in it. */
    public static void textStyle(PDPageContentStream cs, Node param, Node outline) throws IOException, PtlException {
        Node fill = param == null ? null : param.child("TextColor");
        Node line = param != null && param.child("OutlineColor") != null ? param.child("OutlineColor") : outline;
        PDColor f = fill == null ? BLACK : color(fill);
        PDColor s = color(line);
        if (f != null) {
            cs.setNonStrokingColor(f);
        }
        if (s != null) {
            cs.setStrokingColor(s);
        }
        boolean noFill = f == null;
        cs.setRenderingMode(s == null ? noFill ? RenderingMode.NEITHER : RenderingMode.FILL
            : noFill ? RenderingMode.STROKE : RenderingMode.FILL_STROKE);
    }

    private static void image(Node self, Node rect, int align, Node src, boolean fit) throws Exception {
        PDImageXObject img = PtlParamDrawImage.xobject(PtlPDFDocument.doc(self.doc), src);
        float dpi = PtlParamDrawImage.dpi(src);
        float w = img.getWidth() * 72 / dpi;
        float h = img.getHeight() * 72 / dpi;
        PDRectangle r = PtlOption.rectToPdf(rect, box(self));
        float s = fit ? fit(r, w, h, angle(src)) : 1;
        try (PDPageContentStream cs = open(self, false)) {
            opacity(cs, src.num("Opacity", 1));
            if (img.isStencil()) {
                cs.setNonStrokingColor(color(src.child("MaskColor")));
            }
            cs.transform(place(r, align, w * s, h * s, angle(src)));
            cs.drawImage(img, 0, 0, w * s, h * s);
        }
    }

    private static void form(Node self, Node rect, int align, Node src, boolean fit) throws Exception {
        boolean param = src.cls == jp.co.zallelix.ptl.PtlParamDrawForm.class;
        Node page = param ? src.child("Page") : src;
        if (page == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no page to draw");
        }
        PDFormXObject f = PtlPage.form(page, PtlPDFDocument.doc(self.doc));
        Node clip = param ? src.child("Clip") : null;
        if (clip != null) {
            f.setBBox(PtlOption.rectToPdf(clip, PtlPage.page(page).getCropBox()));
        }
        try (PDPageContentStream cs = open(self, false)) {
            opacity(cs, src.num("Opacity", 1));
            cs.transform(formPlace(f, PtlOption.rectToPdf(rect, box(self)), align, param ? angle(src) : 0, fit));
            cs.drawForm(f);
        }
    }

    /** Where a form goes in r: at its own size or scaled to fit, turned by angle, aligned. */
    public static Matrix formPlace(PDFormXObject f, PDRectangle r, int align, float angle, boolean fit) {
        Rectangle2D b = bounds(f);
        float w = (float) b.getWidth();
        float h = (float) b.getHeight();
        float s = fit ? fit(r, w, h, angle) : 1;
        Matrix m = place(r, align, w * s, h * s, angle);
        m.concatenate(Matrix.getScaleInstance(s, s));
        m.concatenate(Matrix.getTranslateInstance((float) -b.getMinX(), (float) -b.getMinY()));
        return m;
    }

    /** What a form shows: its bounding box through its matrix. */
    public static Rectangle2D bounds(PDFormXObject f) {
        PDRectangle bb = f.getBBox();
        return f.getMatrix().createAffineTransform().createTransformedShape(
            new Rectangle2D.Float(bb.getLowerLeftX(), bb.getLowerLeftY(), bb.getWidth(), bb.getHeight())).getBounds2D();
    }

    /** The turn of a param: its rotate and angle, in degrees anticlockwise. */
    private static float angle(Node p) {
        return p.num("Rotate", 0) + p.num("Angle", 0);
    }

    /** The bounds of the box [0,w]x[0,h] turned by angle degrees about the origin. */
    static Rectangle2D turned(float w, float h, float angle) {
        return AffineTransform.getRotateInstance(Math.toRadians(angle)).createTransformedShape(new Rectangle2D.Float(0, 0, w, h)).getBounds2D();
    }

    /**
     * The matrix that puts a box of w x h (its own coordinates from 0,0), turned by angle, at one of
     * the nine positions of r (1 top left, row by row, to 9 bottom right).
     */
    public static Matrix place(PDRectangle r, int align, float w, float h, float angle) {
        Rectangle2D b = turned(w, h, angle);
        int col = (align - 1) % 3;
        int row = (align - 1) / 3;
        double x = r.getLowerLeftX() + col * (r.getWidth() - b.getWidth()) / 2;
        double y = r.getLowerLeftY() + (2 - row) * (r.getHeight() - b.getHeight()) / 2;
        AffineTransform t = AffineTransform.getTranslateInstance(x - b.getMinX(), y - b.getMinY());
        t.rotate(Math.toRadians(angle));
        return new Matrix(t);
    }

    /** The scale at which a box of w x h turned by angle just fits in r. */
    public static float fit(PDRectangle r, float w, float h, float angle) {
        Rectangle2D b = turned(w, h, angle);
        return (float) Math.min(r.getWidth() / b.getWidth(), r.getHeight() / b.getHeight());
    }

    private static float[] point(Node self, Node p) {
        return PtlOption.convert(p.num("X", 0), p.num("Y", 0), box(self), true);
    }

    /** The box that the caller's coordinates on this content count from: a page's crop box, a form's bounding box. */
    public static PDRectangle box(Node self) {
        return self.pdf instanceof PDPage ? ((PDPage) self.pdf).getCropBox() : ((PDFormXObject) self.pdf).getBBox();
    }

    /** A PtlColor node as a PDColor of its device colour space; null for no node or TYPE_NONE. */
    public static PDColor color(Node c) throws PtlException {
        if (c == null || c.type == 0) {
            return null;
        }
        switch (c.type) {
            case 1:
                return new PDColor(new float[] {c.num("Gray", 0)}, PDDeviceGray.INSTANCE);
            case 2:
                return new PDColor(new float[] {c.num("R", 0), c.num("G", 0), c.num("B", 0)}, PDDeviceRGB.INSTANCE);
            case 3:
                return new PDColor(new float[] {c.num("C", 0), c.num("M", 0), c.num("Y", 0), c.num("K", 0)}, PDDeviceCMYK.INSTANCE);
            default:
                throw Engine.fail(ERROR_CODE.NOT_IMPLEMENTED, "this stand-in draws in device colours only");
        }
    }

    /** Sets an opacity below 1 for filling and stroking. */
    public static void opacity(PDPageContentStream cs, float a) throws IOException {
        if (a < 1) {
            PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
            gs.setNonStrokingAlphaConstant(a);
            gs.setStrokingAlphaConstant(a);
            cs.setGraphicsStateParameters(gs);
        }
    }

    /** The optional content group of that name (made where there is none), shown or hidden. */
    public static PDOptionalContentGroup layer(PDDocument doc, String name, boolean shown) {
        PDDocumentCatalog cat = doc.getDocumentCatalog();
        PDOptionalContentProperties ocp = cat.getOCProperties();
        if (ocp == null) {
            ocp = new PDOptionalContentProperties();
            cat.setOCProperties(ocp);
        }
        PDOptionalContentGroup g = ocp.getGroup(name);
        if (g == null) {
            g = new PDOptionalContentGroup(name);
            ocp.addGroup(g);
        }
        ocp.setGroupEnabled(g, shown);
        return g;
    }

    /**
     * A stream that draws over (back: under) what the content shows, the old content kept in a
     * graphics state of its own. A form's stream is written anew with the old content in it.
     */
    public static PDPageContentStream open(Node self, boolean back) throws IOException {
        PDDocument doc = PtlPDFDocument.doc(self.doc);
        if (self.pdf instanceof PDPage) {
            return new PDPageContentStream(doc, (PDPage) self.pdf, back ? AppendMode.PREPEND : AppendMode.APPEND, true, !back);
        }
        PDFormXObject form = (PDFormXObject) self.pdf;
        byte[] old;
        try (InputStream in = form.getContents()) {
            old = in.readAllBytes();
        }
        if (form.getResources() == null) {
            form.setResources(new PDResources());
        }
        OutputStream raw = form.getContentStream().createOutputStream(COSName.FLATE_DECODE);
        OutputStream out = new FilterOutputStream(raw) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                raw.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                raw.write(back ? ("\nQ\n" + new String(old, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1) : new byte[0]);
                raw.close();
            }
        };
        out.write(back ? "q\n".getBytes(StandardCharsets.US_ASCII) : ("q\n" + new String(old, StandardCharsets.ISO_8859_1) + "\nQ\n").getBytes(StandardCharsets.ISO_8859_1));
        return new PDPageContentStream(doc, new PDAppearanceStream(form.getCOSObject()), out);
    }

    private Drawing() {
    }
}
