/*
 * A separation colour built from a PtlColorSpaceSeparation and a float tint d. COLOR_TYPE has no
 * separation entry, so both constructors start from TYPE_UNKNOWN.
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - PtlColor：分解色
 */
public class PtlColorSeparation extends PtlColor
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSeparation()
            throws PtlException
    {
        // Sends code 100 to native init, because COLOR_TYPE lists no separation type.
        super(PtlColor.COLOR_TYPE.TYPE_UNKNOWN);
    }

    /**
     * コンストラクタ（各種設定値）
     * @param separation 色空間：分解色
     * @param d 分解色値
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSeparation(PtlColorSpaceSeparation separation, float d)
            throws PtlException
    {
        super(PtlColor.COLOR_TYPE.TYPE_UNKNOWN);  
        // Runs after super has already called native init(100), so the object is set up in two
        // steps: first with the unknown code, then with the separation space and the value d.
        init(separation, d);
    }

    /**
     * コンストラクタ実処理
     * @param separation 色空間：分解色
     * @param d 分解色値
     */
    protected native void init(PtlColorSpaceSeparation separation, float d);

    /**
     * コンストラクタ（コピー）
     * @param ptlSeparation 分解色
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSeparation(PtlColorSeparation ptlSeparation)
            throws PtlException
    {
        // Copies through PtlColor(PtlColor) and native init(PtlColor).
        super(ptlSeparation);
    }

}
