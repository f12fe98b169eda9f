/*
 * Gives access to document-wide properties, most of them read-only: the version, a linearization
 * flag, and nested objects for info, custom properties, open mode and fonts. Reading direction is
 * the only value that can be set.
 */
package jp.co.zallelix.ptl;

public class PtlDocProperty implements AutoCloseable
{
	protected long m_obj;

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * Each version is encoded as major times 100 plus minor, so 1.7 is 107 and 2.0 is 200;
	 * PDFV_UNSUPPORTED uses 0.
	 */
	public enum PDF_VERSION {
        PDFV_UNSUPPORTED(0),
        PDFV1_0(100),
        PDFV1_1(101),
        PDFV1_2(102),
        PDFV1_3(103),
        PDFV1_4(104),
        PDFV1_5(105),
        PDFV1_6(106),
        PDFV1_7(107),
        PDFV2_0(200);
        public final int value;
        private PDF_VERSION(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
    }
	
	public enum DIRECTION {
        DIRECTION_L2R(1),
        DIRECTION_R2L(2);
        public final int value;
        private DIRECTION(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
    }
	
	protected native void init();
	public 	  PtlDocProperty() throws PtlException
	{
		init();	
	}
	
	protected native void init(PtlDocProperty src);
	public 	  PtlDocProperty(PtlDocProperty src) throws PtlException
	{
		init(src);	
	}
	
	@Override public void close()
	{	
		terminateSub();
	}
	@Override protected void finalize() throws Throwable 
	{	
		terminateSub();
	}
	protected native void terminateSub();

	public native PDF_VERSION getVersion() throws PtlException;

	public native PtlDocInfo getDocInfo() throws PtlException;

	public native PtlCustomProperties  getCustomProperties() throws PtlException;
	
	public native PtlOpenMode getOpenMode() throws PtlException;

	public native DIRECTION getDirection() throws PtlException;

	/**
	 * This is the only setter here; every other accessor reads, and the nested objects they return
	 * are separate AutoCloseable wrappers.
	 */
	public native void setDirection(DIRECTION newVal) throws PtlException;

	public native boolean isLinearized() throws PtlException;

	public native PtlFontInfos  getFontInfos() throws PtlException;
}
