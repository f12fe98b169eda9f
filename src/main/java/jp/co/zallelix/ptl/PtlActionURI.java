/*
 * Fixes the native action to the URI type and reads and writes its target as a String through
 * native getURI and setURI.
 */
package jp.co.zallelix.ptl;

/**
 * アクション種別 - PtlAction
 */
public class PtlActionURI extends PtlAction
{
    /**
     * コンストラクタ（ＵＲＩ）<br>
     * ※ 内部で、TYPE_URI を init(type) に指定するコンストラクタを呼び出す。
     *
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionURI()
        throws PtlException
    {
        // TYPE_URI sends code 6 to native init, although its ordinal is 4.
        super(PtlAction.ACTION_TYPE.TYPE_URI);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlActionURI アクション種別＜ＵＲＩ＞
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionURI(PtlActionURI ptlActionURI)
        throws PtlException
    {
        // Copies through the base copy constructor and native init(PtlAction).
        super(ptlActionURI);
    }

    /**
     * ＵＲＩ取得
     * @return ＵＲＩ
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getURI()
        throws PtlException;

    /**
     * ＵＲＩ設定
     * @param uri ＵＲＩ
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setURI(String uri)
        throws PtlException;

}
