/*
 * Part of the stand-in for PdfTk7JNI: the work of PtlPDFDocument.optimize(PtlParamOptimize). The
 * parameters are value nodes of the generic store (PtlParamOptimize, its PtlParamOptimizeImage
 * child and that one's colour, grey-scale and mono children); this class reads them and changes
 * the PDDocument: it takes out the open action, outlines, annotations, articles, thumbnails and
 * JavaScript, merges identical embedded font files and resamples and recompresses images. It also
 * keeps the walk over a file's objects and the removal of actions that PtlPDFFixUp uses.
 * Writing JPEG 2000, JBIG2 and CCITT G3, which PDFBox can't, is a plain stand-in (see encoder).
 */
package pdftk7jni;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.DrawObject;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDSpecialColorSpace;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlParamOptimize {
    /** The FILTER_* bits of PtlParamOptimizeImage, bit i for FILTERS[i]. */
    private static final List<String> FILTERS = List.of("ASCIIHexDecode", "ASCII85Decode", "LZWDecode", "FlateDecode",
        "RunLengthDecode", "CCITTFaxDecode", "DCTDecode", "JPXDecode", "JBIG2Decode");
    private static final int FILTER_ALL = 0x1FF;
    /** JPEG quality for QUALITY_MIN .. QUALITY_MAX. */
    private static final float[] QUALITY = {0.25f, 0.45f, 0.65f, 0.8f, 0.95f};
    private static final int COLOR = 1;
    private static final int GRAY = 2;
    private static final int MONO = 3;
    private static final int AVERAGE = 1;
    private static final int BICUBIC = 3;
    /** How an image is written. */
    private static final int ZLIB = 0;
    private static final int JPEG = 1;
    private static final int CCITT = 2;
    private static final int RUNLENGTH = 3;
    private static final int AUTO = 4;
    private static final COSName[] FONT_FILES = {COSName.FONT_FILE, COSName.FONT_FILE2, COSName.FONT_FILE3};
    private static final COSName[] IMAGE_KEYS = {COSName.FILTER, COSName.DECODE_PARMS, COSName.WIDTH, COSName.HEIGHT,
        COSName.BITS_PER_COMPONENT, COSName.COLORSPACE, COSName.SMASK, COSName.MASK, COSName.DECODE, COSName.IMAGE_MASK};

    private PtlParamOptimize() {
    }

    /** Does what the parameters p ask for to the document; true where anything changed. */
    static boolean optimize(PDDocument doc, Node p) throws IOException, PtlException {
        if (p == null) {
            throw Engine.fail(ERROR_CODE.NULL_VALUE, "no optimize parameters");
        }
        COSDictionary cat = doc.getDocumentCatalog().getCOSObject();
        boolean changed = false;
        if (p.get("RemoveOpenAction", false)) {
            changed |= remove(cat, COSName.OPEN_ACTION);
        }
        if (p.get("RemoveOutlines", false)) {
            changed |= remove(cat, COSName.OUTLINES);
        }
        if (p.get("RemoveArticles", false)) {
            changed |= remove(cat, COSName.THREADS);
        }
        for (PDPage page : doc.getPages()) {
            COSDictionary d = page.getCOSObject();
            if (p.get("RemoveAnnots", false)) {
                changed |= remove(d, COSName.ANNOTS);
            }
            if (p.get("RemoveArticles", false)) {
                changed |= remove(d, COSName.B);
            }
            if (p.get("RemoveThumbnails", false)) {
                changed |= remove(d, COSName.THUMB);
            }
        }
        if (p.get("RemoveJavaScripts", false)) {
            changed |= removeActions(doc, Set.of("JavaScript"));
        }
        if (p.get("MergeFonts", false)) {
            changed |= mergeFonts(doc);
        }
        if (p.get("OptimizeImage", false)) {
            changed |= images(doc, p.child("ParamOptimizeImage"));
        }
        return changed;
    }

    private static boolean remove(COSDictionary d, COSName key) {
        boolean had = d.containsKey(key);
        d.removeItem(key);
        return had;
    }

    /** Every dictionary, stream and array that can be reached from root, each once. */
    static List<COSBase> walk(COSBase root) {
        List<COSBase> all = new ArrayList<>();
        Set<COSBase> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<COSBase> todo = new ArrayList<>(List.of(root));
        while (!todo.isEmpty()) {
            COSBase b = todo.remove(todo.size() - 1);
            if (b instanceof COSObject) {
                b = ((COSObject) b).getObject();
            }
            if (!(b instanceof COSDictionary || b instanceof COSArray) || !seen.add(b)) {
                continue;
            }
            all.add(b);
            if (b instanceof COSDictionary) {
                todo.addAll(((COSDictionary) b).getValues());
            } else {
                ((COSArray) b).forEach(todo::add);
            }
        }
        return all;
    }

    /**
     * Takes out every action whose type (S) is among kinds wherever it is referred to (with the
     * actions chained after it), and the document's JavaScript name tree with the JavaScript kind.
     */
    static boolean removeActions(PDDocument doc, Set<String> kinds) {
        boolean changed = false;
        COSDictionary names = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.NAMES);
        if (names != null && kinds.contains("JavaScript")) {
            changed = remove(names, COSName.JAVA_SCRIPT);
        }
        for (COSBase b : walk(doc.getDocument().getTrailer())) {
            if (b instanceof COSDictionary) {
                COSDictionary d = (COSDictionary) b;
                for (COSName k : new ArrayList<>(d.keySet())) {
                    if (isAction(d.getDictionaryObject(k), kinds)) {
                        changed |= remove(d, k);
                    }
                }
            } else {
                COSArray a = (COSArray) b;
                for (int i = a.size() - 1; i >= 0; i--) {
                    if (isAction(a.getObject(i), kinds)) {
                        a.remove(i);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    private static boolean isAction(COSBase b, Set<String> kinds) {
        String s = b instanceof COSDictionary ? ((COSDictionary) b).getNameAsString(COSName.S) : null;
        return s != null && kinds.contains(s);
    }

    /** Makes font descriptors whose embedded font files are identical share one stream. */
    private static boolean mergeFonts(PDDocument doc) throws IOException {
        Map<String, COSBase> first = new HashMap<>();
        boolean changed = false;
        for (COSBase b : walk(doc.getDocument().getTrailer())) {
            for (COSName k : FONT_FILES) {
                if (!(b instanceof COSDictionary) || !(((COSDictionary) b).getDictionaryObject(k) instanceof COSStream)) {
                    continue;
                }
                COSDictionary d = (COSDictionary) b;
                COSStream s = (COSStream) d.getDictionaryObject(k);
                String key;
                try (InputStream in = s.createRawInputStream()) {
                    key = k.getName() + s.getItem(COSName.FILTER) + s.getItem(COSName.SUBTYPE) + s.getInt(COSName.LENGTH1)
                        + s.getInt(COSName.LENGTH2) + s.getInt(COSName.LENGTH3)
                        + Arrays.toString(MessageDigest.getInstance("SHA-256").digest(in.readAllBytes()));
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
                COSBase kept = first.putIfAbsent(key, d.getItem(k));
                if (kept != null && (kept instanceof COSObject ? ((COSObject) kept).getObject() : kept) != s) {
                    d.setItem(k, kept);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Finds the image XObjects drawn on the pages (also through forms) and the lowest resolution,
     * in pixels per inch, that each is drawn at.
     */
    private static final class Placements extends PDFStreamEngine {
        final Map<COSStream, PDImageXObject> images = new IdentityHashMap<>();
        final Map<COSStream, Float> ppi = new IdentityHashMap<>();

        Placements() {
            addOperator(new Concatenate(this));
            addOperator(new Save(this));
            addOperator(new Restore(this));
            addOperator(new DrawObject(this));
        }

        @Override
        protected void processOperator(Operator op, List<COSBase> operands) throws IOException {
            if ("Do".equals(op.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName && getResources() != null) {
                PDXObject x = getResources().getXObject((COSName) operands.get(0));
                if (x instanceof PDImageXObject) {
                    PDImageXObject img = (PDImageXObject) x;
                    Matrix m = getGraphicsState().getCurrentTransformationMatrix();
                    float r = Math.min(img.getWidth() * 72f / Math.abs(m.getScalingFactorX()), img.getHeight() * 72f / Math.abs(m.getScalingFactorY()));
                    images.putIfAbsent(img.getCOSObject(), img);
                    ppi.merge(img.getCOSObject(), r, Math::min);
                    return;
                }
            }
            super.processOperator(op, operands);
        }
    }

    /**
     * Resamples and recompresses the images that opt (a PtlParamOptimizeImage node, or null for its
     * defaults) selects. An image qualifies when each of its filters is among the ValidFilter bits
     * (default FILTER_ALL; an image with no filter always does) and when both sides have at least
     * MinSampleSize pixels. Stencil masks are left alone, and so are images that PDFBox can't decode
     * (JPEG 2000 and JBIG2 need decoders that are not here): a plain stand-in.
     */
    private static boolean images(PDDocument doc, Node opt) throws IOException {
        Node o = opt != null ? opt : new Node(null);
        int mask = (int) o.num("ValidFilter", FILTER_ALL);
        float min = o.num("MinSampleSize", 0);
        Placements found = new Placements();
        for (PDPage page : doc.getPages()) {
            found.processPage(page);
        }
        boolean changed = false;
        for (Map.Entry<COSStream, PDImageXObject> e : found.images.entrySet()) {
            PDImageXObject x = e.getValue();
            List<COSName> filters = x.getStream().getFilters();
            boolean valid = filters.stream().allMatch(f -> FILTERS.contains(f.getName()) && (mask & 1 << FILTERS.indexOf(f.getName())) != 0);
            if (x.isStencil() || x.getWidth() < min || x.getHeight() < min || !valid) {
                continue;
            }
            PDColorSpace cs;
            try {
                cs = x.getColorSpace();
            } catch (IOException ex) {
                continue;
            }
            int kind = cs instanceof PDSpecialColorSpace || cs.getNumberOfComponents() > 1 ? COLOR : x.getBitsPerComponent() == 1 ? MONO : GRAY;
            Node k = o.child(kind == COLOR ? "ParamOptimizeImageColor" : kind == GRAY ? "ParamOptimizeImageGrayScale" : "ParamOptimizeImageMono");
            changed |= image(doc, x, kind, found.ppi.get(e.getKey()), filters, k != null ? k : new Node(null));
        }
        return changed;
    }

    /**
     * One image, with the settings k of its kind. An image drawn above SourcePPI (default TargetPPI,
     * or 0 where that is not set either) whose rate ppi / TargetPPI is at least MinDownSamplingRate
     * (default 1) goes down to TargetPPI by the DownSampling method and is written with Compress;
     * other images stay as they are. COMPRESS_SAME keeps an image that is not resampled as it is and
     * writes a resampled one with its old kind of filter.
     */
    private static boolean image(PDDocument doc, PDImageXObject x, int kind, float ppi, List<COSName> filters, Node k) throws IOException {
        float target = k.num("TargetPPI", 0);
        int method = (int) k.num("DownSampling", 0);
        boolean above = ppi > k.num("SourcePPI", target) && (target <= 0 || ppi / target >= k.num("MinDownSamplingRate", 1));
        boolean resize = above && method != 0 && target > 0 && ppi > target;
        int compress = (int) k.num("Compress", 0);
        if (!above || !resize && compress == 0) {
            return false;
        }
        BufferedImage src;
        try {
            src = kind == MONO ? x.getOpaqueImage() : x.getImage();
        } catch (IOException e) {
            return false;
        }
        double f = resize ? target / ppi : 1;
        int w = Math.max(1, (int) Math.round(src.getWidth() * f));
        int h = Math.max(1, (int) Math.round(src.getHeight() * f));
        int type = kind == MONO ? BufferedImage.TYPE_BYTE_BINARY : src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB
            : kind == GRAY ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB;
        BufferedImage out = new BufferedImage(w, h, type);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, method == BICUBIC
            ? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(method == AVERAGE && resize ? src.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING) : src, 0, 0, w, h, null);
        g.dispose();
        float quality = QUALITY[(int) k.num("Quality", 3) - 1];
        PDImageXObject made = encode(doc, out, encoder(kind, compress, filters), kind, quality);
        COSStream old = x.getCOSObject();
        COSStream now = made.getCOSObject();
        for (COSName key : IMAGE_KEYS) {
            // a mono image is written without alpha and keeps its own masks, which fit any size
            if (kind != MONO || !key.equals(COSName.SMASK) && !key.equals(COSName.MASK)) {
                old.setItem(key, now.getItem(key));
            }
        }
        try (InputStream in = now.createRawInputStream(); OutputStream o = old.createRawOutputStream()) {
            in.transferTo(o);
        }
        return true;
    }

    /**
     * The writer for a COMPRESS_TYPE value of the image's kind. JPEG 2000 and JBIG2 are a plain
     * stand-in that writes ZLIB, and CCITT G3 one that writes CCITT G4: PDFBox writes none of them.
     */
    private static int encoder(int kind, int compress, List<COSName> filters) {
        if (compress == 0) {
            return filters.contains(COSName.DCT_DECODE) ? JPEG : filters.contains(COSName.CCITTFAX_DECODE) ? CCITT
                : filters.contains(COSName.RUN_LENGTH_DECODE) ? RUNLENGTH : ZLIB;
        }
        if (compress == 1) {
            return AUTO;
        }
        if (kind == MONO) {
            return compress == 3 || compress == 4 ? CCITT : compress == 6 ? RUNLENGTH : ZLIB;
        }
        return compress == 3 ? JPEG : ZLIB;
    }

    /** The image written by one writer; AUTO takes the smaller of ZLIB and JPEG (CCITT G4 for mono). */
    private static PDImageXObject encode(PDDocument doc, BufferedImage im, int enc, int kind, float quality) throws IOException {
        if (enc == AUTO) {
            PDImageXObject a = encode(doc, im, ZLIB, kind, quality);
            PDImageXObject b = encode(doc, im, kind == MONO ? CCITT : JPEG, kind, quality);
            return a.getCOSObject().getLength() <= b.getCOSObject().getLength() ? a : b;
        }
        if (enc == JPEG) {
            return JPEGFactory.createFromImage(doc, im, quality);
        }
        if (enc == CCITT) {
            return CCITTFactory.createFromImage(doc, im);
        }
        PDImageXObject x = LosslessFactory.createFromImage(doc, im);
        if (enc == RUNLENGTH) {
            COSStream s = x.getCOSObject();
            byte[] data;
            try (InputStream in = s.createInputStream()) {
                data = in.readAllBytes();
            }
            s.removeItem(COSName.DECODE_PARMS);
            try (OutputStream o = s.createOutputStream(COSName.RUN_LENGTH_DECODE)) {
                o.write(data);
            }
        }
        return x;
    }
}
