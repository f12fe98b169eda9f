/*
 * A colour with no components, created with TYPE_NONE (code 0).
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - PtlColor：色情報の無いもの
 */
public class PtlColorNone extends PtlColor
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorNone()
            throws PtlException
    {
        // Code 0 is the only COLOR_TYPE value that is not a device kind or unknown.
        super(PtlColor.COLOR_TYPE.TYPE_NONE);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlNone 色情報の無いもの
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorNone(PtlColorNone ptlNone)
            throws PtlException
    {
        super(ptlNone);
    }

}
