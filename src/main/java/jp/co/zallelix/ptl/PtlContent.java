/*
 * Draws text, images, forms, layers and shapes into a content target and extracts its elements or
 * text, with every call carried out by native code from the PdfTk7JNI library. Each public method
 * taking an ALIGN converts it to its int value and forwards to a protected native overload of the
 * same name. Instances hold native-side state and should be closed, ideally with
 * try-with-resources.
 */
package jp.co.zallelix.ptl;

public class PtlContent implements AutoCloseable
{
	/**
	 * No Java code in this class reads or writes m_obj; only the native methods can use it.
	 */
	protected long m_obj;

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// constructor calls init.
		System.loadLibrary("PdfTk7JNI");
	}

    /**
     * Anchor positions numbered row by row over a 3x3 grid: top row 1 to 3, middle row 4 to 6,
     * bottom row 7 to 9, each left to right; for example ALIGN_CENTER sends 5 as position_fixed.
     */
    public enum ALIGN {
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
        private ALIGN(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
    }
    
	protected native void	  init();
	public	  PtlContent() throws PtlException
	{	
		init();
	}

	protected native void	  init(PtlContent data);
	public	  PtlContent(PtlContent data) throws PtlException
	{	
		init(data);
	}

	/**
	 * Releases through terminateSub; the finalizer calls the same method, so an object closed here
	 * reaches terminateSub again when it is garbage collected.
	 */
	@Override public void close()
	{	
		terminateSub();
	}

	@Override protected void finalize() throws Throwable
	{	
		terminateSub();
	}
	protected native void terminateSub();

	/**
	 * Int overload that the ALIGN wrapper forwards to; a null ALIGN throws NullPointerException in
	 * the wrapper before native code is reached.
	 */
	protected native void writeString(PtlRect position,int position_fixed,String text,PtlParamWriteString param) throws PtlException;
	public void writeString(PtlRect position,ALIGN position_fixed,String text,PtlParamWriteString param) throws PtlException
	{
		writeString(position, position_fixed.value(), text, param);
	}

	protected native void writeString(PtlRect position,int position_fixed,float nRotate,String text,PtlParamWriteString param) throws PtlException;
	public void writeString(PtlRect position,ALIGN position_fixed,float nRotate,String text,PtlParamWriteString param) throws PtlException
	{
		writeString(position,position_fixed.value(),nRotate, text, param);
	}

	protected native void writeStringV(PtlRect position,int position_fixed,String text,PtlParamWriteString param) throws PtlException;
	public void writeStringV(PtlRect position,ALIGN position_fixed,String text,PtlParamWriteString param) throws PtlException
	{
		writeStringV(position,position_fixed.value(),text, param);
	}

	/**
	 * Unlike the other ALIGN wrappers, this one returns the PtlTextBox produced by native code.
	 */
	protected native PtlTextBox drawTextBox(PtlRect position,int position_fixed,float nX,float nY) throws PtlException;
	public PtlTextBox drawTextBox(PtlRect position,ALIGN position_fixed,float nX,float nY) throws PtlException
	{
		return drawTextBox(position, position_fixed.value(), nX, nY);
	}

	protected native void drawImage(PtlRect position,int position_fixed,PtlParamDrawImage src) throws PtlException;
	public void drawImage(PtlRect position,ALIGN position_fixed,PtlParamDrawImage src) throws PtlException
	{
		drawImage(position, position_fixed.value(),src);
	}

	protected native void drawFitImage(PtlRect position,int position_fixed,PtlParamDrawImage src) throws PtlException;
	public void drawFitImage(PtlRect position,ALIGN position_fixed,PtlParamDrawImage src) throws PtlException
	{
		drawFitImage(position, position_fixed.value(),src);
	}

	protected native void drawForm(PtlRect position,int position_fixed,PtlPage src) throws PtlException;
	public void drawForm(PtlRect position,ALIGN position_fixed,PtlPage src) throws PtlException
	{
		drawForm(position, position_fixed.value(),src);
	}

	protected native void drawForm(PtlRect position,int position_fixed,PtlParamDrawForm src) throws PtlException;
	public void drawForm(PtlRect position,ALIGN position_fixed,PtlParamDrawForm src) throws PtlException
	{
		drawForm(position, position_fixed.value(),src);
	}

	protected native void drawFitForm(PtlRect position,int position_fixed,PtlParamDrawForm src) throws PtlException;
	public void drawFitForm(PtlRect position,ALIGN position_fixed,PtlParamDrawForm src) throws PtlException
	{
		drawFitForm(position, position_fixed.value(),src);
	}

	/**
	 * Shape methods take no alignment, so they are public natives with no Java wrapper.
	 */
	public native void drawLine(PtlPoint srcBegin,PtlPoint srcEnd,PtlParamDrawShape src) throws PtlException;

	public native void drawRect(PtlRect src,PtlParamDrawShape data) throws PtlException;
	
	public native void drawRoundRect(PtlRect src,float x,float y,PtlParamDrawShape data) throws PtlException;

	public native void drawCircle(PtlRect src,PtlParamDrawShape data) throws PtlException;

	public native void drawCircle(PtlPoint center,float r,PtlParamDrawShape data) throws PtlException;
	
	protected native void drawLayer(PtlRect position,int position_fixed,PtlParamDrawLayer src) throws PtlException;
	public void drawLayer(PtlRect position,ALIGN position_fixed,PtlParamDrawLayer src) throws PtlException
	{
		drawLayer(position, position_fixed.value(),src);
	}

	/**
	 * Bit flags for getEditElements, combined with OR: GET_TEXT | GET_PATH gives 0x5 and asks for
	 * text and path elements.
	 */
	public final static int GET_TEXT	= 0x00000001;
	public final static int GET_IMAGE	= 0x00000002;
	public final static int GET_PATH	= 0x00000004;
	public final static int GET_SHADING	= 0x00000008;
	/**
	 * Sets the low 28 bits, which covers all four flags above.
	 */
	public final static int GET_ALL		= 0x0fffffff;
	
	public native PtlEditElements getEditElements(int flags) throws PtlException;

	/**
	 * No-flag overload; nothing is passed from Java, so which element kinds it returns is decided
	 * natively.
	 */
	public native PtlEditElements getEditElements() throws PtlException;

	public native String extractText(PtlParamExtractText data) throws PtlException;
}
