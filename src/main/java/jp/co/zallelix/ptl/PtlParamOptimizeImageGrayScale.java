/*
 * Grayscale form of the down-sampling settings: the no-argument constructor passes
 * OPTIMIZE_IMAGE_GRAYSCALE, so init receives 2, and two native setters add a compression method
 * and a quality level.
 */
package jp.co.zallelix.ptl;

public class PtlParamOptimizeImageGrayScale extends PtlParamOptimizeImageDownSampling {

    public PtlParamOptimizeImageGrayScale() throws PtlException
    {
        super(OPTIMIZE_IMAGE_TYPE.OPTIMIZE_IMAGE_GRAYSCALE);
    }

    /**
     * Only another grayscale object is accepted, so a copy cannot change the image kind.
     */
    public PtlParamOptimizeImageGrayScale(PtlParamOptimizeImageGrayScale src) throws PtlException
    {
        super(src);
    }

    /**
     * The numbers run from 0 (SAME) to 4; they are not shared with the mono COMPRESS_TYPE, where 2
     * is JBIG2 rather than JPEG2K.
     */
    public enum COMPRESS_TYPE
    {
        COMPRESS_SAME(0),
        COMPRESS_AUTO(1),
        COMPRESS_JPEG2K(2),
        COMPRESS_JPEG(3),
        COMPRESS_ZLIB(4);

        public final int value;

        COMPRESS_TYPE(int val) {
            this.value = val;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The levels run from 1 (MIN) to 5 (MAX), and no level uses 0.
     */
    public enum QUALITY_TYPE
    {
        QUALITY_MIN(1),
        QUALITY_LOW(2),
        QUALITY_MIDDLE(3),
        QUALITY_HIGH(4),
        QUALITY_MAX(5);

        public final int value;

        QUALITY_TYPE(int val) {
            this.value = val;
        }

        public int value() { return value; }
    }

    public native void setCompress(COMPRESS_TYPE compress) throws PtlException;
    public native void setQuality(QUALITY_TYPE quality) throws PtlException;


}
