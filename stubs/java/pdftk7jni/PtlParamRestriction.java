/*
 * Part of the stand-in for PdfTk7JNI: a PtlParamRestriction written into a document. A plain
 * stand-in: a document-level JavaScript checks, on opening, today's date against the valid term
 * and the document's URL against the valid URLs, and where one fails shows the restriction's
 * watermark, put on the chosen pages as a layer hidden until then.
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
    private PtlParamRestriction() {
    }

    /** INVALID_PARAMETER_VALUE for a term whose dates aren't valid. */
    public static void writeInto(Node docNode, Node r) throws Exception {
        Node start = r.child("ValidTermStart");
        Node end = r.child("ValidTermEnd");
        if (start != null && !PtlDate.isValid(start) || end != null && !PtlDate.isValid(end)
            || start != null && end != null && date(start).isAfter(date(end))) {
            throw Engine.fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "the valid term's dates are not valid");
        }
        String name = "";
        if (r.get("EnableParamWatermark", false) && r.child("Watermark") != null) {
            Node mark = r.child("Watermark").copy();
            name = mark.get("Name", "Restriction");
            mark.props.put("Name", name);
            mark.props.put("PageRange", r.get("PageRange", 0));
            mark.props.put("CustomPageRange", r.get("CustomPageRange", null));
            PtlParamWaterMark.putOn(docNode, mark, true);
        }
        List<String> urls = new ArrayList<>();
        r.get("ValidURL", List.of()).forEach(u -> urls.add(quote((String) u)));
        String js = String.format("(function (d) {%n"
            + "var now = new Date(), ok = %s && %s, urls = [%s], i;%n"
            + "if (urls.length) ok = ok && urls.some(function (u) { return String(d.URL).indexOf(u) == 0; });%n"
            + "var g = ok ? [] : d.getOCGs() || [];%n"
            + "for (i = 0; i < g.length; i++) if (g[i].name == %s) g[i].state = true;%n"
            + "})(this);%n", start == null ? "true" : "now >= " + jsDate(start), end == null ? "true" : "now <= " + jsDate(end),
            String.join(", ", urls), quote(name));
        PDDocumentCatalog cat = PtlPDFDocument.doc(docNode).getDocumentCatalog();
        PDDocumentNameDictionary names = cat.getNames() != null ? cat.getNames() : new PDDocumentNameDictionary(cat);
        PDJavascriptNameTreeNode tree = names.getJavaScript() != null ? names.getJavaScript() : new PDJavascriptNameTreeNode();
        Map<String, PDActionJavaScript> scripts = new HashMap<>(tree.getNames() != null ? tree.getNames() : Map.of());
        scripts.put("PtlRestriction", new PDActionJavaScript(js));
        tree.setNames(scripts);
        names.setJavascript(tree);
        cat.setNames(names);
    }

    private static LocalDateTime date(Node d) {
        return LocalDateTime.of(d.get("Year", 0), d.get("Month", 0), d.get("Day", 0), d.get("Hour", 0), d.get("Min", 0), d.get("Sec", 0));
    }

    private static String jsDate(Node d) {
        LocalDateTime t = date(d);
        return String.format("new Date(%d, %d, %d, %d, %d, %d)", t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth(),
            t.getHour(), t.getMinute(), t.getSecond());
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
