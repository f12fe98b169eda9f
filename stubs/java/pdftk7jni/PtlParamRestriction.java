/*
 * Part of the stand-in for PdfTk7JNI: a PtlParamRestriction (a value node) written into a
 * document. A plain stand-in: a PDF can't enforce a usage restriction, so the document gets a
 * document-level JavaScript that, on opening, checks today's date against the valid term and the
 * document's URL against the valid URLs, and where one fails shows the restriction's watermark,
 * which is on the chosen pages as a layer hidden until then. Viewers without JavaScript show the
 * document as it is.
 */
package pdftk7jni;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

public final class PtlParamRestriction {
    private static final String SCRIPT_NAME = "PtlRestriction";

    private PtlParamRestriction() {
    }

    /** Writes the restriction r into the document; INVALID_PARAMETER_VALUE for a term whose dates aren't valid. */
    public static void writeInto(Node docNode, Node r) throws Exception {
        Node start = r.child("ValidTermStart");
        Node end = r.child("ValidTermEnd");
        for (Node d : new Node[] {start, end}) {
            if (d != null && !PtlDate.isValid(d)) {
                throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "the valid term has a date that is not valid");
            }
        }
        if (start != null && end != null && date(start).isAfter(date(end))) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "the valid term ends before it starts");
        }
        StringBuilder js = new StringBuilder("(function (d) {\nvar ok = true, now = new Date(), i;\n");
        if (start != null) {
            js.append("if (now < ").append(jsDate(start)).append(") ok = false;\n");
        }
        if (end != null) {
            js.append("if (now > ").append(jsDate(end)).append(") ok = false;\n");
        }
        List<Object> urls = r.get("ValidURL", List.of());
        if (!urls.isEmpty()) {
            List<String> quoted = new ArrayList<>();
            urls.forEach(u -> quoted.add(quote((String) u)));
            js.append("var urls = [").append(String.join(", ", quoted)).append("], hit = false;\nfor (i = 0; i < urls.length; i++) if (String(d.URL).indexOf(urls[i]) == 0) hit = true;\n");
            js.append("if (!hit) ok = false;\n");
        }
        Node wm = r.child("Watermark");
        if (r.get("EnableParamWatermark", false) && wm != null) {
            Node mark = wm.copy();
            mark.props.put("Name", wm.get("Name", "Restriction"));
            mark.props.put("PageRange", r.get("PageRange", 0));
            mark.props.put("CustomPageRange", r.get("CustomPageRange", null));
            PtlParamWaterMark.putOn(docNode, mark, true);
            js.append("if (!ok) {\nvar g = d.getOCGs() || [];\nfor (i = 0; i < g.length; i++) if (g[i].name == ")
                .append(quote(mark.get("Name", ""))).append(") g[i].state = true;\n}\n");
        }
        js.append("})(this);\n");
        PDDocumentCatalog cat = PtlPDFDocument.doc(docNode).getDocumentCatalog();
        PDDocumentNameDictionary names = cat.getNames() != null ? cat.getNames() : new PDDocumentNameDictionary(cat);
        PDJavascriptNameTreeNode tree = names.getJavaScript() != null ? names.getJavaScript() : new PDJavascriptNameTreeNode();
        Map<String, PDActionJavaScript> scripts = new HashMap<>();
        if (tree.getNames() != null) {
            scripts.putAll(tree.getNames());
        }
        scripts.put(SCRIPT_NAME, new PDActionJavaScript(js.toString()));
        tree.setNames(scripts);
        names.setJavascript(tree);
        cat.setNames(names);
    }

    private static LocalDateTime date(Node d) {
        return LocalDateTime.of(d.get("Year", 0), d.get("Month", 0), d.get("Day", 0), d.get("Hour", 0), d.get("Min", 0), d.get("Sec", 0));
    }

    private static String jsDate(Node d) {
        LocalDateTime t = date(d);
        return "new Date(" + t.getYear() + ", " + (t.getMonthValue() - 1) + ", " + t.getDayOfMonth() + ", "
            + t.getHour() + ", " + t.getMinute() + ", " + t.getSecond() + ")";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
