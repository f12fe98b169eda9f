/*
 * Part of the stand-in for PdfTk7JNI: what a handle (a wrapper's m_obj) stands for in the engine.
 * A value node keeps its values in props (the generic property store) and, for a collection, in
 * list; a live view holds the PDFBox object that it shows in pdf, and the document node in doc.
 */
package pdftk7jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Node {
    /** The wrapper class that Engine.wrap makes for this node. */
    public Class<?> cls;
    /** The type code that init(int) gave, which getType() answers. */
    public int type;
    /** The PDFBox object behind a live view; null for a value node. */
    public Object pdf;
    /** The document node that a live view belongs to. */
    public Node doc;
    public final Map<String, Object> props = new HashMap<>();
    public final List<Object> list = new ArrayList<>();

    public Node(Class<?> cls) {
        this.cls = cls;
    }

    public Node(Class<?> cls, Object pdf, Node doc) {
        this(cls);
        this.pdf = pdf;
        this.doc = doc;
    }

    /** A copy whose values and child nodes are copies too; a live view's PDFBox object is shared. */
    public Node copy() {
        Node c = new Node(cls, pdf, doc);
        c.type = type;
        props.forEach((k, v) -> c.props.put(k, copyOf(v)));
        list.forEach(v -> c.list.add(copyOf(v)));
        return c;
    }

    static Object copyOf(Object v) {
        if (v instanceof Node) {
            return ((Node) v).copy();
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<?>) v).forEach(e -> l.add(copyOf(e)));
            return l;
        }
        return v;
    }

    /** The stored value under name, or def where none is set. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, T def) {
        Object v = props.get(name);
        return v == null ? def : (T) v;
    }

    public float num(String name, float def) {
        Object v = props.get(name);
        return v == null ? def : ((Number) v).floatValue();
    }

    public Node child(String name) {
        return (Node) props.get(name);
    }
}
