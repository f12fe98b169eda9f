/*
 * Mono form of the down-sampling settings: the no-argument constructor passes OPTIMIZE_IMAGE_MONO,
 * so init receives 3, and one native setter adds the compression method.
 */
package jp.co.zallelix.ptl;

public class PtlParamOptimizeImageMono extends PtlParamOptimizeImageDownSampling {

    public PtlParamOptimizeImageMono() throws PtlException
    {
        super(OPTIMIZE_IMAGE_TYPE.OPTIMIZE_IMAGE_MONO);
    }

    public PtlParamOptimizeImageMono(PtlParamOptimizeImageMono src) throws PtlException
    {
        super(src);
    }

    /**
     * This is a separate type from the grayscale COMPRESS_TYPE, with seven codes from 0 to 6, so
     * constants from one class cannot be passed to the other's setCompress.
     */
    public enum COMPRESS_TYPE
    {
        COMPRESS_SAME(0),
        COMPRESS_AUTO(1),
        COMPRESS_JBIG2(2),
        COMPRESS_CCITT3(3),
        COMPRESS_CCITT4(4),
        COMPRESS_ZLIB(5),
        COMPRESS_RUNLENGTH(6);

        public final int value;

        COMPRESS_TYPE(int val) {
            this.value = val;
        }

        public int value() {
            return value;
        }
    }

    public native void setCompress(COMPRESS_TYPE compress) throws PtlException;
}
