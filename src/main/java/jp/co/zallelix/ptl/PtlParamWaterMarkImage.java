/*
 * Image watermark: the constructor fixes TYPE_IMAGE (4), the image arrives as a PtlParamInput, and
 * the scale is given as a float.
 */
package jp.co.zallelix.ptl;

public class PtlParamWaterMarkImage extends PtlParamWaterMark {
    public PtlParamWaterMarkImage() throws PtlException
 {
        super(TYPE_WATERMARK.TYPE_IMAGE);
    }

    public PtlParamWaterMarkImage(PtlParamWaterMarkImage src) throws PtlException
 {
        super(src);
    }

    public native void setImageStream(PtlParamInput imageStream) throws PtlException;

    public native void setScale(float scale) throws PtlException;
}
