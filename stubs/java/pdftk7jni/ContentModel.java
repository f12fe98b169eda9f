/*
 * Part of the stand-in for PdfTk7JNI: the one content model behind the page's content elements,
 * text extraction and search, masks and their removal. A content stream (a page's or a form's) is
 * read once into its tokens; each element (a text object, image, path, shading, marked-content
 * container or point, form) is a range of those tokens with its matrix and its place on the page,
 * and each glyph shown knows its show operator. Writing back copies the tokens, leaves out what
 * was removed, and wraps what was moved, clipped anew or inserted in q ... cm ... Q.
 */
package pdftk7jni;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDTransparencyGroup;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

final class ContentModel extends PDFGraphicsStreamEngine {
    static final int TEXT = 1, IMAGE = 2, PATH = 3, SHADING = 4, CONTAINER = 5, PLACE = 6, FORM = 7;
    static final int LINE = 1, RECT = 2, CURVE = 3;
    private static final Set<String> BUILD = Set.of("m", "l", "c", "v", "y", "h", "re");
    private static final Set<String> RENAME = Set.of("Do", "Tf", "gs", "sh");
    private static final int MAX_DEPTH = 8;

    /** One glyph shown: its text, its corners on the page (TL, TR, BL, BR as x, y) and its show operator. */
    static final class Glyph {
        String text;
        String actual;
        Object span;
        float[] quad;
        PDFont font;
        float size, width, tc, tw;
        int op, ord, mode;
        ContentModel model;
        PDColor stroke, fill;
        private Rectangle2D box;

        Rectangle2D box() {
            if (box == null) {
                box = bounds(quad);
            }
            return box;
        }
    }

    /** One element: its kind, its tokens [start, end) (a container's own begin at [start, body)), its CTM and place. */
    static final class Elem {
        final int type;
        int start, end, body, paint;
        boolean removed;
        ContentModel model;
        Node docNode;
        PDPage page;
        Matrix ctm = new Matrix();
        float[] quad = new float[8];
        Rectangle2D clipBounds;
        List<Elem> clip = List.of();
        final List<Elem> children = new ArrayList<>();
        final List<Glyph> glyphs = new ArrayList<>();
        final List<float[]> items = new ArrayList<>();
        PDImage image;
        PDFormXObject form;
        ContentModel child;
        PDColor stroke, fill;

        Elem(int type, int start) {
            this.type = type;
            this.start = start;
        }

        /** The page-space CTM: the CTM times the matrix of the form that holds it. */
        Matrix atPage() {
            return model == null ? ctm : ctm.multiply(model.outer);
        }

        /** The matrix of the form that holds it (identity on a page). */
        Matrix outer() {
            return model == null ? new Matrix() : model.outer;
        }
    }

    final PDContentStream stream;
    final PDDocument doc;
    final Node docNode;
    final Matrix outer;
    final List<Object> tokens = new ArrayList<>();
    final List<Elem> root = new ArrayList<>();
    final List<Glyph> glyphs;
    private final int depth;
    private final List<ContentModel> kids = new ArrayList<>();
    private final Deque<List<Elem>> open = new ArrayDeque<>();
    private final Deque<Elem> containers = new ArrayDeque<>();
    private final Deque<String[]> marks = new ArrayDeque<>();
    private final Deque<List<Elem>> clips = new ArrayDeque<>();
    private List<Elem> clip = new ArrayList<>();
    private Elem text, path;
    private GeneralPath shape;
    private boolean clipNext, dirty;
    private int first, op, ord;

    private ContentModel(PDPage page, PDContentStream stream, Node docNode, Matrix outer, int depth, List<Glyph> glyphs) {
        super(page);
        this.stream = stream;
        this.docNode = docNode;
        this.doc = PtlPDFDocument.doc(docNode);
        this.outer = outer;
        this.depth = depth;
        this.glyphs = glyphs;
        open.push(root);
    }

    /**
     * The model of a page's or a form's content (page: the page the form is drawn on, or null;
     * outer: the form's place on it, or null).
     */
    static ContentModel of(Object contentStream, PDPage page, Node docNode, Matrix outer) throws IOException {
        if (contentStream instanceof PDPage) {
            ContentModel m = new ContentModel((PDPage) contentStream, (PDContentStream) contentStream, docNode, new Matrix(), 0, new ArrayList<>());
            m.processPage((PDPage) contentStream);
            return m;
        }
        PDPage p = page != null ? page : new PDPage(((PDFormXObject) contentStream).getBBox());
        ContentModel m = new ContentModel(p, (PDContentStream) contentStream, docNode, outer == null ? new Matrix() : outer, 0, new ArrayList<>());
        m.processChildStream((PDContentStream) contentStream, p);
        return m;
    }

    /** The page that this content is drawn on. */
    PDPage page() {
        return getPage();
    }

    // ---- reading ----

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        String name = operator.getName();
        first = tokens.size();
        tokens.addAll(operands);
        op = tokens.size();
        tokens.add(operator);
        ord = 0;
        boolean inText = text != null;
        if (name.equals("BMC") || name.equals("BDC")) {
            COSBase p = operands.size() > 1 ? operands.get(1) : null;
            if (p instanceof COSName && getResources() != null && getResources().getProperties((COSName) p) != null) {
                p = getResources().getProperties((COSName) p).getCOSObject();
            }
            marks.push(new String[] {p instanceof COSDictionary ? ((COSDictionary) p).getString(COSName.ACTUAL_TEXT) : null});
        } else if (name.equals("EMC") && !marks.isEmpty()) {
            marks.pop();
        }
        if (name.equals("BT")) {
            text = new Elem(TEXT, first);
        } else if (!inText && (name.equals("BDC") || name.equals("BMC"))) {
            Elem c = add(new Elem(CONTAINER, first));
            c.body = op + 1;
            open.push(c.children);
            containers.push(c);
        } else if (BUILD.contains(name) && path == null) {
            path = new Elem(PATH, first);
            shape = new GeneralPath();
        }
        super.processOperator(operator, operands);
        if (name.equals("ET") && text != null) {
            text.end = op + 1;
            float[] q = null;
            for (Glyph g : text.glyphs) {
                q = q == null ? g.quad.clone() : corners(bounds(q).createUnion(g.box()));
            }
            text.quad = q == null ? text.quad : q;
            add(text);
            text = null;
        } else if (!inText && name.equals("EMC") && !containers.isEmpty()) {
            Elem c = containers.pop();
            open.pop();
            c.end = op + 1;
            Rectangle2D r = null;
            for (Elem e : c.children) {
                r = r == null ? bounds(e.quad) : r.createUnion(bounds(e.quad));
            }
            c.quad = r == null ? c.quad : corners(r);
        } else if (!inText && (name.equals("MP") || name.equals("DP"))) {
            add(new Elem(PLACE, first)).end = op + 1;
        }
    }

    private Elem add(Elem e) {
        e.model = this;
        e.docNode = docNode;
        e.page = getPage();
        e.ctm = getGraphicsState().getCurrentTransformationMatrix().clone();
        e.clip = clip;
        e.clipBounds = transform(getGraphicsState().getCurrentClippingPath().getBounds2D(), outer);
        open.peek().add(e);
        return e;
    }

    @Override
    public void saveGraphicsState() {
        super.saveGraphicsState();
        clips.push(clip);
    }

    @Override
    public void restoreGraphicsState() {
        super.restoreGraphicsState();
        if (!clips.isEmpty()) {
            clip = clips.pop();
        }
    }

    @Override
    protected void showGlyph(Matrix trm, PDFont font, int code, Vector displacement) throws IOException {
        PDTextState ts = getGraphicsState().getTextState();
        Glyph g = new Glyph();
        String u = font.toUnicode(code);
        g.text = u == null ? "\uFFFD" : u;
        for (String[] m : marks) {
            if (m[0] != null) {
                g.actual = m[0];
                g.span = m;
                break;
            }
        }
        PDFontDescriptor fd = font.getFontDescriptor();
        float a = fd != null && fd.getAscent() > 0 ? fd.getAscent() / 1000 : 0.75f;
        float d = fd != null && fd.getDescent() < 0 ? fd.getDescent() / 1000 : -0.25f;
        Matrix m = trm.multiply(outer);
        if (font.isVertical()) {
            g.width = displacement.getY();
            g.quad = points(m, -0.5f, 0, 0.5f, 0, -0.5f, g.width, 0.5f, g.width);
        } else {
            g.width = displacement.getX();
            g.quad = points(m, 0, a, g.width, a, 0, d, g.width, d);
        }
        g.font = font;
        g.size = ts.getFontSize();
        g.tc = ts.getCharacterSpacing();
        g.tw = ts.getWordSpacing();
        g.mode = ts.getRenderingMode().intValue();
        g.stroke = getGraphicsState().getStrokingColor();
        g.fill = getGraphicsState().getNonStrokingColor();
        g.model = this;
        g.op = op;
        g.ord = ord++;
        glyphs.add(g);
        if (text != null) {
            text.glyphs.add(g);
        }
    }

    @Override
    public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        shape.moveTo(p0.getX(), p0.getY());
        shape.lineTo(p1.getX(), p1.getY());
        shape.lineTo(p2.getX(), p2.getY());
        shape.lineTo(p3.getX(), p3.getY());
        shape.closePath();
        item(RECT, p0.getX(), p0.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void moveTo(float x, float y) {
        shape.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        Point2D p = shape.getCurrentPoint();
        shape.lineTo(x, y);
        item(LINE, p.getX(), p.getY(), x, y);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        Point2D p = shape.getCurrentPoint();
        shape.curveTo(x1, y1, x2, y2, x3, y3);
        item(CURVE, p.getX(), p.getY(), x1, y1, x2, y2, x3, y3);
    }

    private void item(int type, double... v) {
        float[] f = new float[v.length + 1];
        f[0] = type;
        for (int i = 0; i < v.length; i += 2) {
            Point2D.Float p = outer.transformPoint((float) v[i], (float) v[i + 1]);
            f[i + 1] = p.x;
            f[i + 2] = p.y;
        }
        path.items.add(f);
    }

    @Override
    public Point2D getCurrentPoint() {
        return shape == null ? null : shape.getCurrentPoint();
    }

    @Override
    public void closePath() {
        Point2D p = shape.getCurrentPoint();
        shape.closePath();
        Point2D s = shape.getCurrentPoint();
        if (p != null && s != null && !p.equals(s)) {
            item(LINE, p.getX(), p.getY(), s.getX(), s.getY());
        }
    }

    @Override
    public void clip(int windingRule) {
        clipNext = true;
    }

    @Override
    public void endPath() {
        finishPath(jp.co.zallelix.ptl.PtlEditPath.PAINT_INVISIBLE);
    }

    @Override
    public void strokePath() {
        finishPath(jp.co.zallelix.ptl.PtlEditPath.PAINT_STROKE);
    }

    @Override
    public void fillPath(int windingRule) {
        finishPath(windingRule == GeneralPath.WIND_EVEN_ODD ? jp.co.zallelix.ptl.PtlEditPath.PAINT_EOFILL : jp.co.zallelix.ptl.PtlEditPath.PAINT_FILL);
    }

    @Override
    public void fillAndStrokePath(int windingRule) {
        fillPath(windingRule);
        path.paint |= jp.co.zallelix.ptl.PtlEditPath.PAINT_STROKE;
    }

    private void finishPath(int paint) {
        Elem e = path;
        if (e == null) {
            return;
        }
        e.end = op + 1;
        e.paint = paint;
        e.stroke = getGraphicsState().getStrokingColor();
        e.fill = getGraphicsState().getNonStrokingColor();
        e.quad = corners(transform(shape.getBounds2D(), outer));
        if (paint != jp.co.zallelix.ptl.PtlEditPath.PAINT_INVISIBLE) {
            add(e);
        } else {
            e.model = this;
            e.ctm = getGraphicsState().getCurrentTransformationMatrix().clone();
        }
        if (clipNext) {
            getGraphicsState().intersectClippingPath(shape);
            clip = new ArrayList<>(clip);
            clip.add(e);
            clipNext = false;
        }
        path = null;
    }

    @Override
    public void drawImage(PDImage image) {
        Elem e = add(new Elem(IMAGE, first));
        e.end = op + 1;
        e.image = image;
        e.quad = points(e.ctm.multiply(outer), 0, 1, 1, 1, 0, 0, 1, 0);
    }

    @Override
    public void shadingFill(COSName name) {
        Elem e = add(new Elem(SHADING, first));
        e.end = op + 1;
        e.quad = corners(e.clipBounds);
    }

    @Override
    public void showTransparencyGroup(PDTransparencyGroup form) throws IOException {
        showForm(form);
    }

    @Override
    public void showForm(PDFormXObject form) throws IOException {
        Elem e = add(new Elem(FORM, first));
        e.end = op + 1;
        e.form = form;
        Matrix m = form.getMatrix().multiply(e.ctm).multiply(outer);
        PDRectangle b = form.getBBox() == null ? new PDRectangle() : form.getBBox();
        e.quad = corners(transform(b.toGeneralPath().getBounds2D(), m));
        if (depth < MAX_DEPTH && form.getCOSObject() != ((org.apache.pdfbox.pdmodel.common.COSObjectable) stream).getCOSObject()) {
            e.child = new ContentModel(getPage(), form, docNode, e.ctm.multiply(outer), depth + 1, glyphs);
            e.child.processChildStream(form, getPage());
            kids.add(e.child);
        }
    }

    // ---- geometry ----

    static float[] points(Matrix m, float... xy) {
        float[] r = new float[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            Point2D.Float p = m.transformPoint(xy[i], xy[i + 1]);
            r[i] = p.x;
            r[i + 1] = p.y;
        }
        return r;
    }

    /** A rectangle's corners as a quad: TL, TR, BL, BR. */
    static float[] corners(Rectangle2D r) {
        float x0 = (float) r.getMinX(), y0 = (float) r.getMinY(), x1 = (float) r.getMaxX(), y1 = (float) r.getMaxY();
        return new float[] {x0, y1, x1, y1, x0, y0, x1, y0};
    }

    static Rectangle2D bounds(float[] q) {
        GeneralPath p = new GeneralPath();
        p.moveTo(q[0], q[1]);
        for (int i = 2; i < q.length; i += 2) {
            p.lineTo(q[i], q[i + 1]);
        }
        return p.getBounds2D();
    }

    static Rectangle2D transform(Rectangle2D r, Matrix m) {
        return bounds(points(m, (float) r.getMinX(), (float) r.getMinY(), (float) r.getMaxX(), (float) r.getMinY(),
            (float) r.getMinX(), (float) r.getMaxY(), (float) r.getMaxX(), (float) r.getMaxY()));
    }

    static Matrix inverse(Matrix m) {
        try {
            return new Matrix(m.createAffineTransform().createInverse());
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return new Matrix();
        }
    }

    /** The share of box a that lies inside box b (0 where a has no area). */
    static float overlap(Rectangle2D a, Rectangle2D b) {
        Rectangle2D i = a.createIntersection(b);
        double area = a.getWidth() * a.getHeight();
        return i.isEmpty() || area <= 0 ? 0 : (float) (i.getWidth() * i.getHeight() / area);
    }

    // ---- masks ----

    /**
     * Removes what lies under the rects (page space) as flags say (the REMOVE_* bits: text, image,
     * path, shading): a glyph when ratio of it lies under a rect, an image, path or shading when its
     * box meets one; then writes back what changed, this model's and its forms'.
     */
    void strip(List<Rectangle2D> rects, int flags, float ratio) throws IOException {
        if ((flags & 1) != 0) {
            Map<ContentModel, Map<Integer, List<Glyph>>> gone = new LinkedHashMap<>();
            for (Glyph g : glyphs) {
                for (Rectangle2D r : rects) {
                    if (overlap(g.box(), r) >= ratio && overlap(g.box(), r) > 0) {
                        gone.computeIfAbsent(g.model, k -> new HashMap<>()).computeIfAbsent(g.op, k -> new ArrayList<>()).add(g);
                        break;
                    }
                }
            }
            for (Map.Entry<ContentModel, Map<Integer, List<Glyph>>> e : gone.entrySet()) {
                for (Map.Entry<Integer, List<Glyph>> o : e.getValue().entrySet()) {
                    e.getKey().strike(o.getKey(), o.getValue());
                }
                e.getKey().dirty = true;
            }
        }
        strip(root, rects, flags);
        save();
    }

    private void strip(List<Elem> elems, List<Rectangle2D> rects, int flags) {
        for (Elem e : elems) {
            strip(e.children, rects, flags);
            if (e.child != null) {
                e.child.strip(e.child.root, rects, flags);
            }
            int bit = e.type == IMAGE ? 2 : e.type == PATH ? 4 : e.type == SHADING ? 8 : 0;
            for (Rectangle2D r : rects) {
                if ((flags & bit) != 0 && bounds(e.quad).intersects(r)) {
                    e.removed = true;
                    dirty = true;
                }
            }
        }
    }

    /** Rewrites a show operator without the given glyphs: each becomes a TJ shift of its own advance. */
    private void strike(int at, List<Glyph> gone) throws IOException {
        Map<Integer, Glyph> byOrd = new HashMap<>();
        gone.forEach(g -> byOrd.put(g.ord, g));
        PDFont font = gone.get(0).font;
        COSBase operand = (COSBase) tokens.get(at - 1);
        List<COSBase> parts = new ArrayList<>();
        if (operand instanceof COSArray) {
            ((COSArray) operand).forEach(parts::add);
        } else {
            parts.add(operand);
        }
        COSArray arr = new COSArray();
        int k = 0;
        for (COSBase p : parts) {
            if (!(p instanceof COSString)) {
                arr.add(p);
                continue;
            }
            byte[] b = ((COSString) p).getBytes();
            InputStream in = new ByteArrayInputStream(b);
            ByteArrayOutputStream keep = new ByteArrayOutputStream();
            int pos = 0;
            while (in.available() > 0) {
                int before = in.available();
                int code = font.readCode(in);
                int len = before - in.available();
                Glyph g = byOrd.get(k++);
                if (g == null) {
                    keep.write(b, pos, len);
                } else {
                    if (keep.size() > 0) {
                        arr.add(new COSString(keep.toByteArray()));
                        keep.reset();
                    }
                    float space = g.tc + (len == 1 && code == 32 ? g.tw : 0);
                    arr.add(new COSFloat(-(g.width * 1000 + (g.size == 0 ? 0 : space * 1000 / g.size))));
                }
                pos += len;
            }
            if (keep.size() > 0) {
                arr.add(new COSString(keep.toByteArray()));
            }
        }
        String name = ((Operator) tokens.get(at)).getName();
        tokens.set(at, Operator.getOperator("TJ"));
        tokens.set(at - 1, arr);
        if (name.equals("'")) {
            tokens.set(at - 1, List.of(Operator.getOperator("T*"), arr));
        } else if (name.equals("\"")) {
            tokens.set(at - 3, List.of(tokens.get(at - 3), Operator.getOperator("Tw")));
            tokens.set(at - 2, List.of(tokens.get(at - 2), Operator.getOperator("Tc"), Operator.getOperator("T*"), arr));
            tokens.set(at - 1, List.of());
        }
    }

    /** Paints the rects (page space) with the colour (a PtlColor node, black if null; none for TYPE_NONE) at the opacity. */
    static void paint(PDPage page, PDDocument doc, List<Rectangle2D> rects, Node color, float opacity) throws IOException {
        PDColor c = color == null ? new PDColor(new float[] {0}, PDDeviceGray.INSTANCE) : pdColor(color);
        if (c == null || rects.isEmpty()) {
            return;
        }
        try (PDPageContentStream s = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            if (opacity < 1) {
                PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
                gs.setNonStrokingAlphaConstant(opacity);
                s.setGraphicsStateParameters(gs);
            }
            s.setNonStrokingColor(c);
            for (Rectangle2D r : rects) {
                s.addRect((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
            }
            s.fill();
        }
    }

    // ---- colours ----

    /** A PtlColor node as a PDColor (device gray, RGB or CMYK), or null for TYPE_NONE. */
    static PDColor pdColor(Node c) {
        switch (c.type) {
            case 1:
                return new PDColor(new float[] {c.num("Gray", 0)}, PDDeviceGray.INSTANCE);
            case 2:
                return new PDColor(new float[] {c.num("R", 0), c.num("G", 0), c.num("B", 0)}, PDDeviceRGB.INSTANCE);
            case 3:
                return new PDColor(new float[] {c.num("C", 0), c.num("M", 0), c.num("Y", 0), c.num("K", 0)}, PDDeviceCMYK.INSTANCE);
            default:
                return null;
        }
    }

    /** A PDColor as a device PtlColor node: gray, RGB and CMYK as they are, any other space turned into RGB. */
    static Node ptlColor(PDColor c) {
        float[] v = c == null ? new float[] {0} : c.getComponents();
        String[] names = {"Gray"};
        Class<?> cls = jp.co.zallelix.ptl.PtlColorDeviceGray.class;
        if (c != null && c.getColorSpace() instanceof PDDeviceCMYK) {
            names = new String[] {"C", "M", "Y", "K"};
            cls = jp.co.zallelix.ptl.PtlColorDeviceCMYK.class;
        } else if (c != null && !(c.getColorSpace() instanceof PDDeviceGray)) {
            try {
                v = c.getColorSpace() instanceof PDDeviceRGB ? v : c.getColorSpace().toRGB(v);
            } catch (IOException | RuntimeException e) {
                v = new float[3];
            }
            names = new String[] {"R", "G", "B"};
            cls = jp.co.zallelix.ptl.PtlColorDeviceRGB.class;
        }
        Node n = new Node(cls);
        n.type = names.length == 1 ? 1 : names.length == 3 ? 2 : 3;
        for (int i = 0; i < names.length; i++) {
            n.props.put(names[i], i < v.length ? v[i] : 0f);
        }
        return n;
    }

    // ---- writing ----

    PDResources resources() {
        return resources(stream);
    }

    /** The resources of a page or form, made where it has none. */
    static PDResources resources(PDContentStream cs) {
        PDResources r = cs.getResources();
        if (r == null) {
            r = new PDResources();
            if (cs instanceof PDPage) {
                ((PDPage) cs).setResources(r);
            } else {
                ((PDFormXObject) cs).setResources(r);
            }
        }
        return r;
    }

    /** Writes back this model and the forms' models that changed, with their elements as they are. */
    void save() throws IOException {
        if (dirty) {
            write(null, stream, doc);
            dirty = false;
        }
        for (ContentModel k : kids) {
            k.save();
        }
    }

    /** Writes the element list (a PtlEditElements node; null: this model's elements as they are) as target's content. */
    void write(Node list, PDContentStream target, PDDocument d) throws IOException {
        PDResources res = resources(target);
        List<Object> out = new ArrayList<>();
        region(out, 0, tokens.size(), root, list, res, new Matrix());
        OutputStream o;
        if (target instanceof PDPage) {
            PDStream s = new PDStream(d);
            ((PDPage) target).setContents(s);
            o = s.createOutputStream(COSName.FLATE_DECODE);
        } else {
            o = ((PDFormXObject) target).getContentStream().createOutputStream(COSName.FLATE_DECODE);
        }
        try (OutputStream w = o) {
            new ContentStreamWriter(w).writeTokens(out);
        }
    }

    /**
     * Writes the tokens [from, to) with the elements of the list in place of orig: an original
     * element kept in its order stays where it was; one left out is removed (unless the list's flags
     * did not ask for its kind); one inserted, moved out of order or from elsewhere follows the
     * element before it in the list, drawn with its own matrix.
     */
    private void region(List<Object> out, int from, int to, List<Elem> orig, Node list, PDResources res, Matrix base) throws IOException {
        Map<Elem, Node> anchored = new IdentityHashMap<>();
        Map<Elem, List<Node>> after = new IdentityHashMap<>();
        int flags = list == null ? 0 : list.get("Flags", jp.co.zallelix.ptl.PtlContent.GET_ALL);
        if (list != null) {
            int last = -1;
            Elem prev = null;
            for (Object o : list.list) {
                Node n = (Node) o;
                Elem e = n.get("Elem", null);
                int i = e == null ? -1 : indexOf(orig, e);
                if (i > last && !anchored.containsKey(e)) {
                    anchored.put(e, n);
                    last = i;
                    prev = e;
                } else {
                    after.computeIfAbsent(prev, k -> new ArrayList<>()).add(n);
                }
            }
        }
        for (Node n : after.getOrDefault(null, List.of())) {
            emit(out, n.get("Elem", null), n, res, base);
        }
        int pos = from;
        for (Elem e : orig) {
            copy(out, pos, e.start, res);
            pos = e.end;
            boolean keep = list == null ? !e.removed : anchored.containsKey(e) || (flags & (1 << (e.type - 1))) == 0;
            if (keep) {
                emit(out, e, anchored.get(e), res, null);
            }
            for (Node n : after.getOrDefault(e, List.of())) {
                emit(out, n.get("Elem", null), n, res, e.ctm);
            }
        }
        copy(out, pos, to, res);
    }

    private static int indexOf(List<Elem> l, Elem e) {
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) == e) {
                return i;
            }
        }
        return -1;
    }

    /** One element: in place (here null) or at a place whose CTM is here; n (may be null) holds its edits. */
    private static void emit(List<Object> out, Elem e, Node n, PDResources res, Matrix here) throws IOException {
        Matrix want = n == null || n.child("Matrix") == null ? e.ctm : PtlEditElement.toMatrix(PtlTransMatrix.values(n.child("Matrix")));
        Node clip = n == null ? null : n.child("Clip");
        PDImageXObject image = n == null ? null : n.get("Image", null);
        Matrix at = here == null ? e.ctm : here;
        boolean wrap = here != null || clip != null || !want.equals(at);
        if (wrap) {
            out.add(Operator.getOperator("q"));
        }
        if (clip != null) {
            for (Object o : clip.child("EditElements").list) {
                Elem c = ((Node) o).get("Elem", null);
                Matrix d = c.ctm.multiply(inverse(at));
                cm(out, d);
                c.model.copy(out, c.start, c.end - 1, res);
                out.add(Operator.getOperator("W"));
                out.add(Operator.getOperator("n"));
                cm(out, inverse(d));
            }
        }
        if (wrap) {
            cm(out, want.multiply(inverse(at)));
        }
        if (image != null || e.model == null) {
            out.add(res.add(image != null ? image : e.form, "X"));
            out.add(Operator.getOperator("Do"));
        } else if (e.type == CONTAINER) {
            e.model.copy(out, e.start, e.body, res);
            Node content = n == null ? null : n.child("Content");
            Node kids = content == null ? null : content.child("Elements");
            e.model.region(out, e.body, e.end - 1, e.children, kids, res, e.ctm);
            e.model.copy(out, e.end - 1, e.end, res);
        } else {
            e.model.copy(out, e.start, e.end, res);
        }
        if (wrap) {
            out.add(Operator.getOperator("Q"));
        }
    }

    private static void cm(List<Object> out, Matrix m) {
        if (!m.equals(new Matrix())) {
            for (float v : new float[] {m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), m.getTranslateX(), m.getTranslateY()}) {
                out.add(new COSFloat(v));
            }
            out.add(Operator.getOperator("cm"));
        }
    }

    /** Copies tokens [from, to); where they go to other resources, the names they use are added there. */
    private void copy(List<Object> out, int from, int to, PDResources res) throws IOException {
        PDResources own = resources();
        for (int i = from; i < to; i++) {
            Object t = tokens.get(i);
            if (t instanceof List) {
                out.addAll((List<?>) t);
                continue;
            }
            out.add(t);
            String name = t instanceof Operator ? ((Operator) t).getName() : "";
            int at = out.size() - (name.equals("Tf") ? 3 : 2);
            if (own.getCOSObject() != res.getCOSObject() && RENAME.contains(name) && at >= 0 && out.get(at) instanceof COSName) {
                COSName r = (COSName) out.get(at);
                out.set(at, name.equals("Do") ? res.add(own.getXObject(r), "X") : name.equals("Tf") ? res.add(own.getFont(r))
                    : name.equals("gs") ? res.add(own.getExtGState(r)) : res.add(own.getShading(r)));
            }
        }
    }
}
