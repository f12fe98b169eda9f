/*
 * Part of the stand-in for PdfTk7JNI: the one content model behind content elements, text, masks
 * and their removal. A page's or form's content is read into its tokens; each element is a range of
 * them with its CTM and quad on the page (TL, TR, BL, BR as x, y in points), each glyph knows its
 * show operator. Writing back copies the tokens less what was removed; what was moved, clipped or
 * inserted is wrapped in q ... cm ... Q.
 */
package pdftk7jni;

import java.awt.geom.*;
import java.io.*;
import java.util.*;

import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.*;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.color.*;
import org.apache.pdfbox.pdmodel.graphics.form.*;
import org.apache.pdfbox.pdmodel.graphics.image.*;
import org.apache.pdfbox.pdmodel.graphics.state.*;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import jp.co.zallelix.ptl.PtlEditPath;
import jp.co.zallelix.ptl.PtlException;

/**
 * Runs as a PDFBox PDFGraphicsStreamEngine: of() processes the content once, and while nested is
 * zero each operator goes into tokens after its operands, which are the indexes that strip, write
 * and region work on. A form drawn while depth is under 8 gets a child model that shares the
 * parent's glyph list. That way strip sees glyphs in nested forms too, and each glyph marks its
 * own model dirty. On save, a child that changed is written into a copy of its form, and the
 * parent's Do operand is renamed to that copy. copy and put carry named resources into the
 * target's dictionaries under R-numbered names.
 */
final class ContentModel extends PDFGraphicsStreamEngine {
    static final int TEXT = 1, IMAGE = 2, PATH = 3, SHADING = 4, CONTAINER = 5, PLACE = 6, FORM = 7;
    static final int LINE = 1, RECT = 2, CURVE = 3;
    private static final Set<String> BUILD = Set.of("m", "l", "c", "v", "y", "h", "re");
    /** The resources that operators name, by operator. */
    private static final Map<String, COSName> KINDS = Map.of("Do", COSName.XOBJECT, "Tf", COSName.FONT, "gs", COSName.EXT_G_STATE,
        "sh", COSName.SHADING, "cs", COSName.COLORSPACE, "CS", COSName.COLORSPACE, "scn", COSName.PATTERN, "SCN", COSName.PATTERN,
        "BDC", COSName.PROPERTIES, "DP", COSName.PROPERTIES);

    /** A glyph: its text, ActualText, quad, show operator and the ordinal in it. */
    static final class Glyph {
        String text, actual;
        Object span;
        float[] quad;
        PDFont font;
        float size, width, tc, tw;
        int op, ord, mode;
        ContentModel model;
        PDColor stroke, fill;
        private Rectangle2D box;

        Rectangle2D box() {
            box = box == null ? bounds(quad) : box;
            return box;
        }
    }

    /** An element: its type, tokens [start, end) (a container's begin: [start, body)), CTM and quad. */
    static final class Elem {
        final int type;
        int start, end, body, paint;
        boolean removed;
        ContentModel model;
        Matrix ctm = new Matrix();
        float[] quad = new float[8];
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

        Matrix outer() {
            return model == null ? new Matrix() : model.outer;
        }

        Matrix atPage() {
            return ctm.multiply(outer());
        }
    }

    final PDContentStream stream;
    final Node docNode;
    final Matrix outer;
    final List<Object> tokens = new ArrayList<>();
    final List<Elem> root = new ArrayList<>();
    final List<Glyph> glyphs;
    private final int depth;
    private final List<Elem> kids = new ArrayList<>();
    private final Deque<Elem> containers = new ArrayDeque<>();
    private final Deque<String[]> marks = new ArrayDeque<>();
    private final Deque<List<Elem>> clips = new ArrayDeque<>();
    private List<Elem> clip = new ArrayList<>();
    private Elem text, path, last;
    private GeneralPath shape;
    private boolean clipNext, dirty;
    private int first, op, ord, nested;

    private ContentModel(PDPage page, PDContentStream stream, Node docNode, Matrix outer, int depth, List<Glyph> glyphs) {
        super(page);
        this.stream = stream;
        this.docNode = docNode;
        this.outer = outer == null ? new Matrix() : outer;
        this.depth = depth;
        this.glyphs = glyphs;
    }

    PDPage page() {
        return getPage();
    }

    /** The model of a page's or form's content (a form's drawn on page at outer). */
    static ContentModel of(Object cs, PDPage page, Node docNode, Matrix outer) throws IOException {
        PDPage p = cs instanceof PDPage ? (PDPage) cs : page != null ? page : new PDPage(((PDFormXObject) cs).getBBox());
        ContentModel m = new ContentModel(p, (PDContentStream) cs, docNode, outer, 0, new ArrayList<>());
        if (cs == p) {
            m.processPage(p);
        } else {
            m.processChildStream((PDContentStream) cs, p);
        }
        return m;
    }

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        if (nested > 0) {
            // one that an operator calls (TD: TL and Td; ' and ": T*, Tj, Tw, Tc) is in its tokens already
            super.processOperator(operator, operands);
            return;
        }
        String name = operator.getName();
        first = tokens.size();
        tokens.addAll(operands);
        op = tokens.size();
        tokens.add(operator);
        ord = 0;
        boolean inText = text != null, begin = name.equals("BMC") || name.equals("BDC");
        if (begin) {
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
        } else if (!inText && begin) {
            containers.push(add(new Elem(CONTAINER, first), op));
            containers.peek().body = op + 1;
        } else if (BUILD.contains(name) && path == null) {
            path = new Elem(PATH, first);
            shape = new GeneralPath();
        }
        nested++;
        try {
            super.processOperator(operator, operands);
        } finally {
            nested--;
        }
        if (name.equals("ET") && text != null) {
            text.quad = union(text.glyphs.stream().map(g -> g.quad).toArray(float[][]::new));
            add(text, op);
            text = null;
        } else if (!inText && name.equals("EMC") && !containers.isEmpty()) {
            Elem c = containers.pop();
            c.end = op + 1;
            c.quad = union(c.children.stream().map(e -> e.quad).toArray(float[][]::new));
        } else if (!inText && (name.equals("MP") || name.equals("DP"))) {
            add(new Elem(PLACE, first), op);
        }
    }

    private Elem add(Elem e, int last) {
        e.end = last + 1;
        e.model = this;
        e.ctm = getGraphicsState().getCurrentTransformationMatrix().clone();
        e.clip = clip;
        e.stroke = getGraphicsState().getStrokingColor();
        e.fill = getGraphicsState().getNonStrokingColor();
        (containers.isEmpty() ? root : containers.peek().children).add(e);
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
        clip = clips.isEmpty() ? clip : clips.pop();
    }

    @Override
    protected void showGlyph(Matrix trm, PDFont font, int code, Vector displacement) throws IOException {
        PDTextState ts = getGraphicsState().getTextState();
        Glyph g = new Glyph();
        String u = font.toUnicode(code);
        g.text = u == null ? "\uFFFD" : u;
        for (String[] m : marks) {
            if (m[0] != null && g.span == null) {
                g.actual = m[0];
                g.span = m;
            }
        }
        PDFontDescriptor fd = font.getFontDescriptor();
        float a = fd != null && fd.getAscent() > 0 ? fd.getAscent() / 1000 : 0.75f;
        float d = fd != null && fd.getDescent() < 0 ? fd.getDescent() / 1000 : -0.25f;
        Matrix m = trm.multiply(outer);
        boolean v = font.isVertical();
        g.width = v ? displacement.getY() : displacement.getX();
        g.quad = v ? points(m, -0.5f, 0, 0.5f, 0, -0.5f, g.width, 0.5f, g.width) : points(m, 0, a, g.width, a, 0, d, g.width, d);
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
        shape.append(new Line2D.Double(p0, p1), false);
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
            Point2D p = outer.transformPoint((float) v[i], (float) v[i + 1]);
            f[i + 1] = (float) p.getX();
            f[i + 2] = (float) p.getY();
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
        if (p != null && !p.equals(s)) {
            item(LINE, p.getX(), p.getY(), s.getX(), s.getY());
        }
    }

    @Override
    public void clip(int rule) {
        clipNext = true;
    }

    @Override
    public void endPath() {
        finishPath(PtlEditPath.PAINT_INVISIBLE);
    }

    @Override
    public void strokePath() {
        finishPath(PtlEditPath.PAINT_STROKE);
    }

    @Override
    public void fillPath(int rule) {
        finishPath(rule == GeneralPath.WIND_EVEN_ODD ? PtlEditPath.PAINT_EOFILL : PtlEditPath.PAINT_FILL);
    }

    @Override
    public void fillAndStrokePath(int rule) {
        fillPath(rule);
        last.paint |= PtlEditPath.PAINT_STROKE;
    }

    private void finishPath(int paint) {
        Elem e = path;
        if (e == null) {
            return;
        }
        last = e;
        e.paint = paint;
        e.quad = corners(transform(shape.getBounds2D(), outer));
        add(e, op);
        if (paint == PtlEditPath.PAINT_INVISIBLE) {
            (containers.isEmpty() ? root : containers.peek().children).remove(e);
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
        Elem e = add(new Elem(IMAGE, first), op);
        e.image = image;
        e.quad = points(e.atPage(), 0, 1, 1, 1, 0, 0, 1, 0);
    }

    @Override
    public void shadingFill(COSName name) {
        Elem e = add(new Elem(SHADING, first), op);
        e.quad = corners(transform(getGraphicsState().getCurrentClippingPath().getBounds2D(), outer));
    }

    @Override
    public void showTransparencyGroup(PDTransparencyGroup form) throws IOException {
        showForm(form);
    }

    @Override
    public void showForm(PDFormXObject form) throws IOException {
        Elem e = add(new Elem(FORM, first), op);
        e.form = form;
        e.quad = corners(transform(form.getBBox().toGeneralPath().getBounds2D(), form.getMatrix().multiply(e.atPage())));
        if (depth < 8) {
            e.child = new ContentModel(getPage(), form, docNode, e.atPage(), depth + 1, glyphs);
            e.child.processChildStream(form, getPage());
            kids.add(e);
        }
    }

    static float[] points(Matrix m, float... xy) {
        float[] r = new float[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            Point2D.Float p = m.transformPoint(xy[i], xy[i + 1]);
            r[i] = p.x;
            r[i + 1] = p.y;
        }
        return r;
    }

    static float[] corners(Rectangle2D r) {
        float x0 = (float) r.getMinX(), y0 = (float) r.getMinY(), x1 = (float) r.getMaxX(), y1 = (float) r.getMaxY();
        return new float[] {x0, y1, x1, y1, x0, y0, x1, y0};
    }

    static float[] union(float[]... quads) {
        Rectangle2D r = null;
        for (float[] q : quads) {
            r = r == null ? bounds(q) : r.createUnion(bounds(q));
        }
        return corners(r == null ? new Rectangle2D.Float() : r);
    }

    static Rectangle2D bounds(float[] q) {
        Rectangle2D.Float r = new Rectangle2D.Float(q[0], q[1], 0, 0);
        for (int i = 2; i < q.length; i += 2) {
            r.add(q[i], q[i + 1]);
        }
        return r;
    }

    static Rectangle2D transform(Rectangle2D r, Matrix m) {
        return bounds(points(m, (float) r.getMinX(), (float) r.getMinY(), (float) r.getMaxX(), (float) r.getMaxY(),
            (float) r.getMinX(), (float) r.getMaxY(), (float) r.getMaxX(), (float) r.getMinY()));
    }

    static Matrix inverse(Matrix m) {
        try {
            return new Matrix(m.createAffineTransform().createInverse());
        } catch (NoninvertibleTransformException e) {
            return new Matrix();
        }
    }

    /** The share of box a inside box b. */
    static float overlap(Rectangle2D a, Rectangle2D b) {
        Rectangle2D i = a.createIntersection(b);
        double area = a.getWidth() * a.getHeight();
        return i.isEmpty() || area <= 0 ? 0 : (float) (i.getWidth() * i.getHeight() / area);
    }

    /** Removes what the rects cover as the REMOVE_* flags say and writes back (plain stand-in: images, paths, shadings go whole). */
    void strip(List<Rectangle2D> rects, int flags, float ratio) throws IOException, PtlException {
        Map<List<Object>, List<Glyph>> gone = new HashMap<>();
        for (Glyph g : glyphs) {
            if ((flags & 1) != 0 && PageText.under(g, rects, ratio)) {
                gone.computeIfAbsent(List.of(g.model, g.op), k -> new ArrayList<>()).add(g);
                g.model.dirty = true;
            }
        }
        for (List<Glyph> l : gone.values()) {
            l.get(0).model.strike(l.get(0).op, l);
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
            if ((flags & bit) != 0 && rects.stream().anyMatch(r -> bounds(e.quad).intersects(r))) {
                e.removed = true;
                dirty = true;
            }
        }
    }

    /** Rewrites a show operator without the glyphs: each becomes a TJ shift of its advance. */
    private void strike(int at, List<Glyph> gone) throws IOException {
        Map<Integer, Glyph> byOrd = new HashMap<>();
        gone.forEach(g -> byOrd.put(g.ord, g));
        COSBase operand = (COSBase) tokens.get(at - 1);
        COSArray parts = operand instanceof COSArray ? (COSArray) operand : new COSArray(List.of(operand));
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
            for (int pos = 0; in.available() > 0; k++) {
                int code = gone.get(0).font.readCode(in);
                int len = b.length - in.available() - pos;
                Glyph g = byOrd.get(k);
                if (g != null) {
                    arr.add(new COSString(keep.toByteArray()));
                    keep.reset();
                    float space = g.tc + (len == 1 && code == 32 ? g.tw : 0);
                    arr.add(new COSFloat(-(g.width * 1000 + (g.size == 0 ? 0 : space * 1000 / g.size))));
                } else {
                    keep.write(b, pos, len);
                }
                pos += len;
            }
            arr.add(new COSString(keep.toByteArray()));
        }
        String name = ((Operator) tokens.set(at, op("TJ"))).getName();
        tokens.set(at - 1, name.equals("'") ? List.of(op("T*"), arr) : arr);
        if (name.equals("\"")) {
            tokens.set(at - 3, List.of(tokens.get(at - 3), op("Tw")));
            tokens.set(at - 2, List.of(tokens.get(at - 2), op("Tc"), op("T*")));
        }
    }

    /** Paints the rects with a PtlColor node's colour (black if null, none for TYPE_NONE). */
    static void paint(PDPage page, Node doc, List<Rectangle2D> rects, Node color, float opacity) throws IOException {
        PDColor c = color == null ? new PDColor(new float[] {0}, PDDeviceGray.INSTANCE) : pdColor(color);
        if (c != null && !rects.isEmpty()) {
            try (PDPageContentStream s = new PDPageContentStream(PtlPDFDocument.doc(doc), page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
                gs.setNonStrokingAlphaConstant(opacity);
                s.setGraphicsStateParameters(gs);
                s.setNonStrokingColor(c);
                for (Rectangle2D r : rects) {
                    s.addRect((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
                }
                s.fill();
            }
        }
    }

    private static final String[][] COLOR_NAMES = {{}, {"Gray"}, {"R", "G", "B"}, {"C", "M", "Y", "K"}};

    /** A PtlColor node as a device PDColor, or null for TYPE_NONE. */
    static PDColor pdColor(Node c) {
        if (c.type < 1 || c.type > 3) {
            return null;
        }
        float[] v = new float[COLOR_NAMES[c.type].length];
        for (int i = 0; i < v.length; i++) {
            v[i] = c.num(COLOR_NAMES[c.type][i], 0);
        }
        return new PDColor(v, c.type == 1 ? PDDeviceGray.INSTANCE : c.type == 2 ? PDDeviceRGB.INSTANCE : PDDeviceCMYK.INSTANCE);
    }

    /** A PDColor as a device PtlColor node (other spaces as RGB). */
    static Node ptlColor(PDColor c) {
        float[] v = c.getComponents();
        int type = c.getColorSpace() instanceof PDDeviceGray ? 1 : c.getColorSpace() instanceof PDDeviceCMYK ? 3 : 2;
        try {
            v = type == 2 && !(c.getColorSpace() instanceof PDDeviceRGB) ? c.getColorSpace().toRGB(v) : v;
        } catch (IOException | RuntimeException e) {
            v = new float[3];
        }
        Node n = new Node(Engine.ptl(new String[] {"", "PtlColorDeviceGray", "PtlColorDeviceRGB", "PtlColorDeviceCMYK"}[type]));
        n.type = type;
        for (int i = 0; i < COLOR_NAMES[type].length; i++) {
            n.props.put(COLOR_NAMES[type][i], i < v.length ? v[i] : 0f);
        }
        return n;
    }

    /** Gives a page or form the resources r (null: its own, or new ones). */
    static PDResources resources(PDContentStream cs, PDResources r) {
        r = r != null ? r : cs.getResources() != null ? cs.getResources() : new PDResources();
        if (cs instanceof PDPage) {
            ((PDPage) cs).setResources(r);
        } else {
            ((PDFormXObject) cs).setResources(r);
        }
        return r;
    }

    private void save() throws IOException, PtlException {
        if (changed()) {
            write(null, stream);
        }
    }

    /** Whether this content changed; a form in it whose content changed is written as a copy that it draws instead (a form may be drawn elsewhere too). */
    private boolean changed() throws IOException, PtlException {
        for (Elem e : kids) {
            if (e.child.changed()) {
                COSStream copy = new COSStream();
                copy.addAll(e.form.getCOSObject());
                copy.removeItem(COSName.DECODE_PARMS);
                PDFormXObject f = new PDFormXObject(copy);
                e.child.write(null, f);
                tokens.set(e.end - 2, resources(stream, null).add(f));
                dirty = true;
            }
        }
        return dirty;
    }

    /** Writes an element list (null: the elements as they are) as target's content. */
    void write(Node list, PDContentStream target) throws IOException, PtlException {
        PDResources res = resources(target, target == stream ? null : resources(stream, null));
        List<Object> out = new ArrayList<>();
        region(out, 0, tokens.size(), root, list, res, new Matrix());
        PDStream s = target instanceof PDPage ? new PDStream(PtlPDFDocument.doc(docNode)) : ((PDFormXObject) target).getContentStream();
        try (OutputStream w = s.createOutputStream(COSName.FLATE_DECODE)) {
            new ContentStreamWriter(w).writeTokens(out);
        }
        if (target instanceof PDPage) {
            ((PDPage) target).setContents(s);
        }
    }

    /**
     * Writes tokens [from, to) with the list's elements for orig: an original one in order stays in
     * place, one left out is gone (if the list's flags take its type); any other follows the one
     * before it in the list, drawn with its own matrix.
     */
    private void region(List<Object> out, int from, int to, List<Elem> orig, Node list, PDResources res, Matrix base) throws IOException, PtlException {
        Map<Elem, Node> anchored = new IdentityHashMap<>();
        Map<Elem, List<Node>> after = new IdentityHashMap<>();
        int last = -1;
        Elem prev = null;
        for (Object o : list == null ? List.of() : list.list) {
            Elem e = PtlEditElement.elem((Node) o);
            int i = orig.indexOf(e);
            if (i > last && !anchored.containsKey(e)) {
                anchored.put(e, (Node) o);
                last = i;
                prev = e;
            } else {
                after.computeIfAbsent(prev, k -> new ArrayList<>()).add((Node) o);
            }
        }
        int flags = list == null ? 0 : list.get("Flags", 0), pos = from;
        for (Node n : after.getOrDefault(null, List.of())) {
            emit(out, n.get("Elem", null), n, res, base);
        }
        for (Elem e : orig) {
            copy(out, pos, e.start, res);
            pos = e.end;
            if (list == null ? !e.removed : anchored.containsKey(e) || (flags & (1 << (e.type - 1))) == 0) {
                emit(out, e, anchored.get(e), res, null);
            }
            for (Node n : after.getOrDefault(e, List.of())) {
                emit(out, n.get("Elem", null), n, res, e.ctm);
            }
        }
        copy(out, pos, to, res);
    }

    /** An element in place (here null) or where the CTM is here, with n's edits. */
    private static void emit(List<Object> out, Elem e, Node n, PDResources res, Matrix here) throws IOException, PtlException {
        Matrix want = n == null || n.child("Matrix") == null ? e.ctm : PtlEditElement.toMatrix(PtlTransMatrix.values(n.child("Matrix")));
        Node clip = n == null ? null : n.child("Clip");
        PDImageXObject image = n == null ? null : n.get("Image", null);
        Matrix at = here == null ? e.ctm : here;
        boolean wrap = here != null || clip != null || !want.equals(at);
        if (wrap) {
            out.add(op("q"));
        }
        for (Object o : clip == null ? List.of() : clip.get("EditElements", new Node(null)).list) {
            Elem c = PtlEditElement.elem((Node) o);
            Matrix d = c.ctm.multiply(inverse(at));
            cm(out, d);
            c.model.copy(out, c.start, c.end - 1, res);
            out.addAll(List.of(op("W"), op("n")));
            cm(out, inverse(d));
        }
        if (wrap) {
            cm(out, want.multiply(inverse(at)));
        }
        if (image != null || e.start < 0) {
            out.addAll(List.of(res.add(image != null ? image : e.form, "X"), op("Do")));
        } else if (e.type == CONTAINER) {
            e.model.copy(out, e.start, e.body, res);
            Node content = n == null ? null : n.child("Content");
            e.model.region(out, e.body, e.end - 1, e.children, content == null ? null : content.child("Elements"), res, e.ctm);
            e.model.copy(out, e.end - 1, e.end, res);
        } else {
            e.model.copy(out, e.start, e.end, res);
        }
        if (wrap) {
            out.add(op("Q"));
        }
    }

    private static Operator op(String name) {
        return Operator.getOperator(name);
    }

    private static void cm(List<Object> out, Matrix m) {
        if (!m.equals(new Matrix())) {
            for (float v : PtlEditElement.values(m)) {
                out.add(new COSFloat(v));
            }
            out.add(op("cm"));
        }
    }

    /** Copies tokens [from, to) into a content with resources res; what they name of other resources is put into res. */
    private void copy(List<Object> out, int from, int to, PDResources res) {
        int mark = out.size();
        tokens.subList(from, to).forEach(t -> out.addAll(t instanceof List ? (List<?>) t : List.of(t)));
        PDResources own = stream.getResources();
        for (int i = mark; own != null && own.getCOSObject() != res.getCOSObject() && i < out.size(); i++) {
            COSName kind = out.get(i) instanceof Operator ? KINDS.get(((Operator) out.get(i)).getName()) : null;
            COSDictionary ownOfKind = kind == null ? null : own.getCOSObject().getCOSDictionary(kind);
            for (int j = i - 1; ownOfKind != null && j >= mark && !(out.get(j) instanceof Operator); j--) {
                COSBase v = out.get(j) instanceof COSName ? ownOfKind.getItem((COSName) out.get(j)) : null;
                if (v != null) {
                    out.set(j, put(res, kind, v));
                }
            }
        }
    }

    /** The name of v in res's dictionary of that kind, put there under a new name where it isn't. */
    private static COSName put(PDResources res, COSName kind, COSBase v) {
        COSDictionary d = res.getCOSObject().getCOSDictionary(kind);
        if (d == null) {
            res.getCOSObject().setItem(kind, d = new COSDictionary());
        }
        COSBase want = v instanceof COSObject ? ((COSObject) v).getObject() : v;
        for (Map.Entry<COSName, COSBase> e : d.entrySet()) {
            if ((e.getValue() instanceof COSObject ? ((COSObject) e.getValue()).getObject() : e.getValue()) == want) {
                return e.getKey();
            }
        }
        int k = d.size() + 1;
        while (d.containsKey("R" + k)) {
            k++;
        }
        d.setItem("R" + k, v);
        return COSName.getPDFName("R" + k);
    }
}
