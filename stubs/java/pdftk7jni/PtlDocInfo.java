/*
 * Part of the stand-in for PdfTk7JNI: PtlDocInfo, a live view on a document's information dictionary
 * (pdf is the PDDocumentInformation). A string or date that the file doesn't have reads as null;
 * setting null removes it. Dates cross as PtlDate nodes in the time zone they were written with.
 */
package pdftk7jni;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class PtlDocInfo {
    private static final String[] DATE = {"Year", "Month", "Day", "Hour", "Min", "Sec"};
    private static final int[] FIELD = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
        Calendar.MINUTE, Calendar.SECOND};

    private PtlDocInfo() {
    }

    /** One made by its constructor (also for PtlCustomProperties): an information dictionary of no document. */
    static Node init(Node self) {
        return new Node(null, new PDDocumentInformation(), null);
    }

    static PDDocumentInformation info(Node self) {
        return (PDDocumentInformation) self.pdf;
    }

    static String getTitle(Node self) {
        return info(self).getTitle();
    }

    static void setTitle(Node self, String v) {
        info(self).setTitle(v);
    }

    static String getAuthor(Node self) {
        return info(self).getAuthor();
    }

    static void setAuthor(Node self, String v) {
        info(self).setAuthor(v);
    }

    static String getSubject(Node self) {
        return info(self).getSubject();
    }

    static void setSubject(Node self, String v) {
        info(self).setSubject(v);
    }

    static String getKeywords(Node self) {
        return info(self).getKeywords();
    }

    static void setKeywords(Node self, String v) {
        info(self).setKeywords(v);
    }

    static String getCreator(Node self) {
        return info(self).getCreator();
    }

    static void setCreator(Node self, String v) {
        info(self).setCreator(v);
    }

    static String getProducer(Node self) {
        return info(self).getProducer();
    }

    static void setProducer(Node self, String v) {
        info(self).setProducer(v);
    }

    static Node getCreationDate(Node self) {
        return date(info(self).getCreationDate());
    }

    static void setCreationDate(Node self, Node v) throws PtlException {
        info(self).setCreationDate(calendar(v));
    }

    static Node getModDate(Node self) {
        return date(info(self).getModificationDate());
    }

    static void setModDate(Node self, Node v) throws PtlException {
        info(self).setModificationDate(calendar(v));
    }

    /** A calendar as a new PtlDate node (months count from 1), or null. */
    public static Node date(Calendar c) {
        if (c == null) {
            return null;
        }
        Node n = new Node(jp.co.zallelix.ptl.PtlDate.class);
        for (int i = 0; i < DATE.length; i++) {
            n.props.put(DATE[i], c.get(FIELD[i]) + (i == 1 ? 1 : 0));
        }
        return n;
    }

    /** A PtlDate node as a calendar in this machine's time zone, or null for null; NULL_VALUE where a value was never set. */
    public static Calendar calendar(Node d) throws PtlException {
        if (d == null) {
            return null;
        }
        Calendar c = new GregorianCalendar();
        c.clear();
        for (int i = 0; i < DATE.length; i++) {
            Integer v = d.get(DATE[i], null);
            if (v == null) {
                throw Engine.fail(ERROR_CODE.NULL_VALUE, "the date's " + DATE[i] + " is not set");
            }
            c.set(FIELD[i], v - (i == 1 ? 1 : 0));
        }
        return c;
    }
}
