/*
 * Stand-in for PdfTk7JNI, the native library that the jp.co.zallelix.ptl classes load.
 * Every native method of those classes (generated.c, made by Generate.java from the JNI headers)
 * calls ptl_call(), which boxes the arguments by the method's JNI signature, calls
 * pdftk7jni.Engine.call(self, class, method, signature, args) and unboxes its result. An exception
 * thrown by the engine (a PtlException) stays pending and so reaches the caller.
 */
#include <jni.h>
#include <string.h>

static jclass engine, object_class;
static jmethodID engine_call;

static jobject box(JNIEnv *env, char type, jvalue v) {
    const char *cls, *sig;
    switch (type) {
        case 'Z': cls = "java/lang/Boolean"; sig = "(Z)Ljava/lang/Boolean;"; break;
        case 'B': cls = "java/lang/Byte"; sig = "(B)Ljava/lang/Byte;"; break;
        case 'C': cls = "java/lang/Character"; sig = "(C)Ljava/lang/Character;"; break;
        case 'S': cls = "java/lang/Short"; sig = "(S)Ljava/lang/Short;"; break;
        case 'I': cls = "java/lang/Integer"; sig = "(I)Ljava/lang/Integer;"; break;
        case 'J': cls = "java/lang/Long"; sig = "(J)Ljava/lang/Long;"; break;
        case 'F': cls = "java/lang/Float"; sig = "(F)Ljava/lang/Float;"; break;
        case 'D': cls = "java/lang/Double"; sig = "(D)Ljava/lang/Double;"; break;
        default: return v.l;
    }
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

static jvalue unbox(JNIEnv *env, char type, jobject o) {
    jvalue r;
    memset(&r, 0, sizeof r);
    if (type == 'L' || type == '[') { r.l = o; return r; }
    if (o == NULL) return r;
    jclass c = (*env)->GetObjectClass(env, o);
    switch (type) {
        case 'Z': r.z = (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, c, "booleanValue", "()Z")); break;
        case 'C': r.c = (*env)->CallCharMethod(env, o, (*env)->GetMethodID(env, c, "charValue", "()C")); break;
        case 'B': r.b = (*env)->CallByteMethod(env, o, (*env)->GetMethodID(env, c, "byteValue", "()B")); break;
        case 'S': r.s = (*env)->CallShortMethod(env, o, (*env)->GetMethodID(env, c, "shortValue", "()S")); break;
        case 'I': r.i = (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, "intValue", "()I")); break;
        case 'J': r.j = (*env)->CallLongMethod(env, o, (*env)->GetMethodID(env, c, "longValue", "()J")); break;
        case 'F': r.f = (*env)->CallFloatMethod(env, o, (*env)->GetMethodID(env, c, "floatValue", "()F")); break;
        case 'D': r.d = (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, c, "doubleValue", "()D")); break;
    }
    return r;
}

/* Skips one type of a JNI signature and returns what follows it. */
static const char *next_type(const char *p) {
    while (*p == '[') p++;
    if (*p == 'L') while (*p != ';') p++;
    return p + 1;
}

jvalue ptl_call(JNIEnv *env, jobject self, const char *cls, const char *method, const char *sig, const jvalue *args) {
    jvalue result;
    memset(&result, 0, sizeof result);
    if (engine == NULL) {
        jclass c = (*env)->FindClass(env, "pdftk7jni/Engine");
        if (c == NULL) return result;
        object_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Object"));
        engine_call = (*env)->GetStaticMethodID(env, c, "call",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
        engine = (*env)->NewGlobalRef(env, c);
    }
    int n = 0;
    const char *p;
    for (p = sig + 1; *p != ')'; p = next_type(p)) n++;
    if ((*env)->PushLocalFrame(env, 2 * n + 16) < 0) return result;
    jobjectArray boxed = (*env)->NewObjectArray(env, n, object_class, NULL);
    int i = 0;
    for (p = sig + 1; *p != ')'; p = next_type(p), i++)
        (*env)->SetObjectArrayElement(env, boxed, i, box(env, *p, args[i]));
    jobject r = (*env)->CallStaticObjectMethod(env, engine, engine_call, self,
        (*env)->NewStringUTF(env, cls), (*env)->NewStringUTF(env, method), (*env)->NewStringUTF(env, sig), boxed);
    char ret = p[1];
    if ((*env)->ExceptionCheck(env) || ret == 'V') {
        (*env)->PopLocalFrame(env, NULL);
        return result;
    }
    if (ret == 'L' || ret == '[') {
        result.l = (*env)->PopLocalFrame(env, r);
        return result;
    }
    result = unbox(env, ret, r);
    (*env)->PopLocalFrame(env, NULL);
    return result;
}

/* Engine.alloc: a wrapper object made without running its constructors. */
JNIEXPORT jobject JNICALL Java_pdftk7jni_Engine_alloc(JNIEnv *env, jclass engine_class, jclass cls) {
    return (*env)->AllocObject(env, cls);
}
