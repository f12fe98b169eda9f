/*
 * Text search that also masks what it finds: color, opacity and a bit mask that chooses which
 * content kinds are removed.
 */
package jp.co.zallelix.ptl;

public class PtlParamSearchTextAndSetMask extends PtlParamSearchText
{
    /**
     * These are bit flags, so they combine with |; for example, REMOVE_TEXT | REMOVE_PATH gives
     * 0x0005.
     */
    public static final int REMOVE_TEXT = 0x0001;
	public static final int REMOVE_IMAGE = 0x0002;
	public static final int REMOVE_PATH = 0x0004;
	public static final int REMOVE_SHADING = 0x0008;
	/**
	 * This value sets the low 28 bits, so it covers all four flags above and any higher bit up to
	 * 0x08000000.
	 */
	public static final int REMOVE_ALL = 0x0fffffff;

	public PtlParamSearchTextAndSetMask() throws PtlException
    {
        super();

        // super() already ran init() through dynamic dispatch to this class, so this is the second
        // native init call on the object.
        init();
    }

    public PtlParamSearchTextAndSetMask(PtlParamSearchTextAndSetMask src) throws PtlException
    {
        super();

        init(src);
    }

    public native void setColor(PtlColor color) throws PtlException;

    public native void setOpacity(float opacity) throws PtlException;

    public native void setRemoveElement(int removeElement) throws PtlException;

    protected native void init(PtlParamSearchTextAndSetMask src);
    protected native void init();
}
