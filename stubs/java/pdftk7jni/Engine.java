/*
 * Part of the stand-in for PdfTk7JNI, the native library that the jp.co.zallelix.ptl classes load.
 * bridge.c sends every native call here. Engine keeps the handle table (a wrapper's m_obj to its
 * Node), hands a call to the class of this package named after the wrapper where it has a static
 * method of that name, and otherwise answers it from the generic property store of value nodes.
 * Wrapper arguments reach a handler as their Node and enums as their value; a Node that a handler
 * returns goes back as a new wrapper of the node's class, made without running its constructors.
 * Failures are thrown as PtlException with a code of PtlErrorCode.ERROR_CODE.
 */
package pdftk7jni;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;
import jp.co.zallelix.ptl.PtlException;

public final class Engine {
    private static final String PTL = "jp.co.zallelix.ptl.";
    private static final Pattern ACCESSOR = Pattern.compile("(set|get|is|has|remove|append)(\\w+?)(Null)?");
    private static final Map<Long, Node> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<String, Optional<Class<?>>> HANDLER_CLASSES = new ConcurrentHashMap<>();
    private static final Map<InputStream, byte[]> STREAM_BYTES = new WeakHashMap<>();

    private Engine() {
    }

    /** Makes an object of cls without running its constructors (JNI AllocObject, in bridge.c). */
    private static native Object alloc(Class<?> cls);

    /** The entry point of bridge.c for every native method of the library. */
    public static Object call(Object self, String cls, String method, String sig, Object[] args) throws Exception {
        try {
            if (method.equals("terminateSub")) {
                long h = handle(self);
                if (h != 0) {
                    HANDLES.remove(h);
                    setHandle(self, 0);
                }
                return null;
            }
            Object[] a = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                a[i] = in(args[i]);
            }
            Node node = HANDLES.get(handle(self));
            Method h = handler(self.getClass(), method, a);
            if (method.equals("init")) {
                Node n = h != null ? (Node) invoke(h, node, a) : init(self, cls, node, args, a, sig);
                n.cls = self.getClass();
                long old = handle(self);
                if (old != 0 && HANDLES.containsKey(old)) {
                    HANDLES.put(old, n);
                } else {
                    setHandle(self, register(n));
                }
                return null;
            }
            if (node == null) {
                throw fail(ERROR_CODE.NO_OBJECT, cls + "." + method + ": the object has been released");
            }
            Object r;
            if (h != null) {
                r = invoke(h, node, a);
            } else if (node.pdf == null && (r = generic(node, method, sig, a)) != NONE) {
                // answered by the property store
            } else {
                throw fail(ERROR_CODE.NOT_IMPLEMENTED, cls + "." + method + " is not implemented by this stand-in");
            }
            return out(r, sig);
        } catch (PtlException | Error e) {
            throw e;
        } catch (Exception e) {
            PtlException p = fail(ERROR_CODE.OTHER_ERROR, e.toString());
            p.initCause(e);
            throw p;
        }
    }

    // ---- handles and wrappers ----

    private static long register(Node n) {
        long h = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(h, n);
        return h;
    }

    private static Field handleField(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("m_obj");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static long handle(Object wrapper) throws IllegalAccessException {
        Field f = handleField(wrapper.getClass());
        return f == null ? 0 : f.getLong(wrapper);
    }

    private static void setHandle(Object wrapper, long h) throws IllegalAccessException {
        handleField(wrapper.getClass()).setLong(wrapper, h);
    }

    /** The node behind a wrapper object, or null where it has none. */
    public static Node node(Object wrapper) throws IllegalAccessException {
        return HANDLES.get(handle(wrapper));
    }

    /** A new wrapper object of the node's class, with a handle of its own on the node. */
    public static Object wrap(Node n) throws IllegalAccessException {
        Object w = alloc(n.cls);
        setHandle(w, register(n));
        return w;
    }

    /** The class jp.co.zallelix.ptl.name. */
    public static Class<?> ptl(String name) {
        try {
            return Class.forName(PTL + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    // ---- arguments, results and dispatch ----

    private static Object in(Object arg) throws IllegalAccessException {
        if (arg instanceof Enum && ((Enum<?>) arg).getDeclaringClass().getName().startsWith(PTL)) {
            return value(arg);
        }
        if (arg != null && handleField(arg.getClass()) != null) {
            return node(arg);
        }
        return arg;
    }

    private static Object out(Object r, String sig) throws Exception {
        if (r instanceof Node) {
            return wrap((Node) r);
        }
        Class<?> c = returnClass(sig);
        if (r instanceof Number && c != null && c.isEnum()) {
            return enumOf(c, ((Number) r).intValue());
        }
        return r;
    }

    /** The library class that a JNI signature returns (javac -h writes a nested class with '/'), or null. */
    private static Class<?> returnClass(String sig) {
        String ret = sig.substring(sig.indexOf(')') + 1);
        String prefix = "L" + PTL.replace('.', '/');
        return ret.startsWith(prefix) ? ptl(ret.substring(prefix.length(), ret.length() - 1).replace('/', '$')) : null;
    }

    /** The value field of one of the library's enums. */
    public static int value(Object e) {
        try {
            return e.getClass().getField("value").getInt(e);
        } catch (ReflectiveOperationException x) {
            throw new IllegalArgumentException(e.toString(), x);
        }
    }

    /** The constant of enum class c whose value is v. */
    public static Object enumOf(Class<?> c, int v) throws PtlException {
        for (Object e : c.getEnumConstants()) {
            if (value(e) == v) {
                return e;
            }
        }
        throw fail(ERROR_CODE.INVALID_PARAMETER_VALUE, c.getSimpleName() + " has no value " + v);
    }

    private static Method handler(Class<?> c, String method, Object[] a) {
        for (; c != null; c = c.getSuperclass()) {
            if (!c.getName().startsWith(PTL)) {
                continue;
            }
            Class<?> hc = HANDLER_CLASSES.computeIfAbsent(c.getSimpleName(), n -> {
                try {
                    return Optional.of(Class.forName("pdftk7jni." + n));
                } catch (ClassNotFoundException e) {
                    return Optional.empty();
                }
            }).orElse(null);
            if (hc == null) {
                continue;
            }
            for (Method m : hc.getDeclaredMethods()) {
                if (m.getName().equals(method) && java.lang.reflect.Modifier.isStatic(m.getModifiers()) && fits(m.getParameterTypes(), a)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] p, Object[] a) {
        if (p.length != a.length + 1 || p[0] != Node.class) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            Class<?> t = p[i + 1];
            if (t.isPrimitive()) {
                boolean ok = t == boolean.class ? a[i] instanceof Boolean
                    : t == char.class ? a[i] instanceof Character : a[i] instanceof Number;
                if (!ok) {
                    return false;
                }
            } else if (a[i] != null && !t.isInstance(a[i])) {
                return false;
            }
        }
        return true;
    }

    private static Object invoke(Method m, Node self, Object[] a) throws Exception {
        Object[] all = new Object[a.length + 1];
        all[0] = self;
        System.arraycopy(a, 0, all, 1, a.length);
        try {
            return m.invoke(null, all);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }

    // ---- the generic property store ----

    private static final Object NONE = new Object();

    /** init without a handler: a copy of an object of the same family, a type code, or named values. */
    private static Node init(Object self, String cls, Node old, Object[] raw, Object[] a, String sig) throws Exception {
        if (a.length == 1 && raw[0] != null && ptl(cls).isInstance(raw[0])) {
            if (a[0] == null) {
                throw fail(ERROR_CODE.NO_OBJECT, cls + ": the source has been released");
            }
            return ((Node) a[0]).copy();
        }
        Node n = new Node(self.getClass());
        if (a.length == 1 && a[0] instanceof Integer && sig.equals("(I)V")) {
            n.type = (Integer) a[0];
        } else if (a.length > 0) {
            n.type = old == null ? 0 : old.type;
            for (Method m : ptl(cls).getDeclaredMethods()) {
                if (m.getName().equals("init") && descriptor(m).replace('$', '/').equals(sig)) {
                    java.lang.reflect.Parameter[] ps = m.getParameters();
                    for (int i = 0; i < ps.length; i++) {
                        n.props.put(propertyName(ps[i].getName()), Node.copyOf(a[i]));
                    }
                }
            }
        }
        return n;
    }

    /** An init parameter's name as a property: nYear and year both give Year. */
    private static String propertyName(String p) {
        String s = p.replaceFirst("^[a-z](?=[A-Z])", "");
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String descriptor(Method m) {
        StringBuilder b = new StringBuilder("(");
        for (Class<?> p : m.getParameterTypes()) {
            b.append(p.describeConstable().get().descriptorString());
        }
        return b.append(")V").toString();
    }

    @SuppressWarnings("unchecked")
    private static Object generic(Node n, String method, String sig, Object[] a) throws Exception {
        List<Object> l = n.list;
        switch (method + a.length) {
            case "getType0":
                return n.type;
            case "getCount0":
                return l.size();
            case "isEmpty0":
                return l.isEmpty();
            case "get1":
                return l.get(index(a[0], l.size()));
            case "append1":
                l.add(Node.copyOf(a[0]));
                return null;
            case "insert2":
                l.add(index(a[0], l.size() + 1), Node.copyOf(a[1]));
                return null;
            case "remove1":
                l.remove(index(a[0], l.size()));
                return null;
            case "removeAll0":
                l.clear();
                return null;
            default:
                break;
        }
        Matcher m = ACCESSOR.matcher(method);
        if (!m.matches()) {
            return NONE;
        }
        String name = m.group(2);
        boolean nul = m.group(3) != null;
        Object v = n.props.get(name);
        switch (m.group(1) + a.length) {
            case "set0":
            case "remove0":
                if (nul || m.group(1).equals("remove")) {
                    n.props.remove(name);
                    return null;
                }
                return NONE;
            case "set1":
                n.props.put(name, Node.copyOf(a[0]));
                return null;
            case "append1":
                ((List<Object>) n.props.computeIfAbsent(name, k -> new ArrayList<>())).add(Node.copyOf(a[0]));
                return null;
            case "has0":
                return v != null;
            case "is0":
                if (nul) {
                    return v == null;
                }
                // an "is" getter reads like a "get"
            case "get0":
                return v != null ? v : unset(n, name, sig);
            default:
                return NONE;
        }
    }

    /** A getter of a value never set: false, a new live child object, or NULL_VALUE. */
    private static Object unset(Node n, String name, String sig) throws Exception {
        if (sig.endsWith(")Z")) {
            return false;
        }
        Class<?> c = returnClass(sig);
        if (c != null) {
            try {
                Node child = node(c.getConstructor().newInstance());
                n.props.put(name, child);
                return child;
            } catch (NoSuchMethodException e) {
                // no default object to make: the value is missing
            }
        }
        throw fail(ERROR_CODE.NULL_VALUE, name + " is not set");
    }

    /** An index into a list of size, or INVALID_PARAMETER_VALUE. */
    public static int index(Object i, int size) throws PtlException {
        int k = ((Number) i).intValue();
        if (k < 0 || k >= size) {
            throw fail(ERROR_CODE.INVALID_PARAMETER_VALUE, "index " + k + " is out of range 0.." + (size - 1));
        }
        return k;
    }

    // ---- errors, input and output ----

    /** A PtlException with this code (its constructor is package-private). */
    public static PtlException fail(ERROR_CODE code, String message) {
        try {
            Constructor<PtlException> k = PtlException.class.getDeclaredConstructor(int.class, String.class);
            k.setAccessible(true);
            return k.newInstance(code.value, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All bytes of a PtlParamInput (a file name or a stream); onFail where they can't be read. */
    public static byte[] read(Node in, ERROR_CODE onFail) throws PtlException {
        if (in == null) {
            throw fail(ERROR_CODE.NULL_VALUE, "no input");
        }
        try {
            InputStream s = in.get("Stream", null);
            String file = in.get("FileName", null);
            if (s == null && file == null) {
                throw fail(onFail, "the input has neither a file nor a stream");
            }
            if (s == null) {
                return Files.readAllBytes(Paths.get(file));
            }
            // a stream is read once: copies of the input share it, and its bytes
            synchronized (STREAM_BYTES) {
                byte[] data = STREAM_BYTES.get(s);
                if (data == null) {
                    data = s.readAllBytes();
                    STREAM_BYTES.put(s, data);
                }
                return data;
            }
        } catch (IOException | RuntimeException e) {
            throw fail(onFail, "cannot read " + in.get("FileName", in.get("StreamName", "")) + ": " + e);
        }
    }

    public static InputStream stream(Node in, ERROR_CODE onFail) throws PtlException {
        return new ByteArrayInputStream(read(in, onFail));
    }

    /** Writes what the writer makes to a PtlParamOutput (a stream, else the file path); onFail where that can't be done. */
    public static void write(Node out, ERROR_CODE onFail, Writer writer) throws PtlException {
        if (out == null) {
            throw fail(ERROR_CODE.NULL_VALUE, "no output");
        }
        OutputStream s = out.get("Stream", null);
        String path = out.get("FilePath", null);
        try {
            if (s != null) {
                writer.write(s);
                s.flush();
            } else if (path != null) {
                try (OutputStream f = new FileOutputStream(path)) {
                    writer.write(f);
                }
            } else {
                throw fail(onFail, "the output has neither a file nor a stream");
            }
        } catch (IOException | RuntimeException e) {
            throw fail(onFail, "cannot write " + (path == null ? "" : path) + ": " + e);
        }
    }

    /** Writes something to a stream. */
    public interface Writer {
        void write(OutputStream s) throws IOException, PtlException;
    }
}
