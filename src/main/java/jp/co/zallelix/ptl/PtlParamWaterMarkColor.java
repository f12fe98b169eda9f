/*
 * Solid-color watermark: the constructor fixes the kind as TYPE_COLOR (1), and setColor supplies
 * the fill.
 */
package jp.co.zallelix.ptl;

public class PtlParamWaterMarkColor extends PtlParamWaterMark {

    public PtlParamWaterMarkColor() throws PtlException
 {
        super(TYPE_WATERMARK.TYPE_COLOR);
    }

    public PtlParamWaterMarkColor(PtlParamWaterMarkColor src) throws PtlException
 {
        super(src);
    }

    public native void setColor(PtlColor color) throws PtlException;
}
