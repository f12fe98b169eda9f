/*
 * Base for the color, text, PDF and image watermarks; each subclass passes its TYPE_WATERMARK to
 * the constructor, which fixes the kind through init(type.value()). The shared native setters
 * place the mark through a rectangle, margins, alignment and z-order. They choose its pages
 * through a range, a custom string and first/last exclusions, control whether it shows on screen
 * and in print, and set opacity, tiling and angle. getType reads back the fixed kind, and close()
 * and finalize() both release the native side through terminateSub.
 */
package jp.co.zallelix.ptl;

public abstract class PtlParamWaterMark implements AutoCloseable {
    protected long m_obj;

    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * A null type throws NullPointerException at type.value() before init runs; TYPE_PDF reaches
     * init as 3.
     */
    public PtlParamWaterMark(TYPE_WATERMARK type) throws PtlException
 {
        init(type.value());
    }

    public PtlParamWaterMark(PtlParamWaterMark src) throws PtlException
 {
        init(src);
    }

    public void close()
    {
        terminateSub();
    }

    /**
     * The codes run from 1 to 4, and no kind uses 0.
     */
    public enum TYPE_WATERMARK
    {
        TYPE_COLOR(1),
        TYPE_TEXT(2),
        TYPE_PDF(3),
        TYPE_IMAGE(4);

        public final int value;

        TYPE_WATERMARK(int val) {
            this.value = val;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The nine positions number a 3×3 grid row by row from the top: TOP_LEFT is 1, CENTER is 5 and
     * BOTTOM_RIGHT is 9.
     */
    public enum ALIGN
    {
        ALIGN_TOP_LEFT(1),
        ALIGN_TOP(2),
        ALIGN_TOP_RIGHT(3),
        ALIGN_LEFT(4),
        ALIGN_CENTER(5),
        ALIGN_RIGHT(6),
        ALIGN_BOTTOM_LEFT(7),
        ALIGN_BOTTOM(8),
        ALIGN_BOTTOM_RIGHT(9);

        public final int value;

        ALIGN(int val) {
            this.value = val;
        }

        public int value() {
            return value;
        }
    }

    public native void setName(String name) throws PtlException;

    public native void setRect(PtlRect rect) throws PtlException;

    /**
     * The arguments come in the order left, top, right, bottom, which differs from PtlQuadPoint's
     * corner order.
     */
    public native void setMargin(float left, float top, float right, float bottom) throws PtlException;

    public native void setAlign(ALIGN align) throws PtlException;

    /**
     * FRONT is 1 and BACK is 2.
     */
    public enum ZORDER
    {
        ZORDER_FRONT(1),
        ZORDER_BACK(2);

        public final int value;

        ZORDER(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public native void setZorder(ZORDER zorder) throws PtlException;

    /**
     * This is not the same type as PtlParamRestriction.PAGE_RANGE, so each class's setPageRange
     * needs its own constants, even though both run from ALL (0) to CUSTOM (5).
     */
    public enum PAGE_RANGE
    {
        PAGE_RANGE_ALL(0),
        PAGE_RANGE_FIRST(1),
        PAGE_RANGE_LAST(2),
        PAGE_RANGE_ODD(3),
        PAGE_RANGE_EVEN(4),
        PAGE_RANGE_CUSTOM(5);

        public final int value;

        PAGE_RANGE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public native void setPageRange(PAGE_RANGE pageRange) throws PtlException;

    public native void setNotInFirst(boolean notInFirst) throws PtlException;

    public native void setNotInLast(boolean notInLast) throws PtlException;

    public native void setCustomPageRange(String customPageRange) throws PtlException;

    public native void setDisplayWaterMark(boolean displayWaterMark) throws PtlException;

    public native void setPrintWaterMark(boolean printWaterMark) throws PtlException;

    public native void setOpacity(float opacity) throws PtlException;

    public native void setTiling(boolean tiling) throws PtlException;

    public native void setAngle(float angle) throws PtlException;

    public native void setAcrobatCompatible(boolean acrobatCompatible) throws PtlException;

    /**
     * This returns the enum constant rather than the int given to init.
     */
    public native TYPE_WATERMARK getType() throws PtlException;

    protected native void init(PtlParamWaterMark src);
    protected native void init(int type);
    protected void finalize() throws Throwable {
        terminateSub();
    }

    protected native void terminateSub();
}
