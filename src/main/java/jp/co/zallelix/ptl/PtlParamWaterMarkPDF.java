/*
 * PDF watermark: the constructor fixes TYPE_PDF (3), a PtlPage supplies the content, and a float
 * sets its scale.
 */
package jp.co.zallelix.ptl;

public class PtlParamWaterMarkPDF extends PtlParamWaterMark {

    public PtlParamWaterMarkPDF() throws PtlException
 {
        super(TYPE_WATERMARK.TYPE_PDF);
    }

    public PtlParamWaterMarkPDF(PtlParamWaterMarkPDF src) throws PtlException
 {
        super(src);
    }

    public native void setPage(PtlPage page) throws PtlException;

    public native void setScale(float scale) throws PtlException;
}
