/*
 * Extends the text search with a highlight color and opacity, and it declares its own native init
 * methods.
 */
package jp.co.zallelix.ptl;

public class PtlParamSearchTextAndHighlight extends PtlParamSearchText {

    public PtlParamSearchTextAndHighlight() throws PtlException
    {
        super();

        // super() already called init(), which dispatched to this class's override, so this line
        // calls the native init a second time on the same object.
        init();
    }

    public PtlParamSearchTextAndHighlight(PtlParamSearchTextAndHighlight src) throws PtlException
    {
        super();

        // Before this runs, super() has already dispatched a no-argument init() to this class.
        init(src);
    }

    public native void setColor(PtlColor color) throws PtlException;

    public native void setOpacity(float opacity) throws PtlException;

    protected native void init(PtlParamSearchTextAndHighlight src);
    protected native void init();
}
