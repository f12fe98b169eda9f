/*
 * Fixes the native action to the GoTo type and reads and writes its destination as a PtlDest
 * through native getDest and setDest; no state is kept in Java.
 */
package jp.co.zallelix.ptl;

/**
 * アクション種別 - PtlAction
 */
public class PtlActionGoTo extends PtlAction
{
    /**
     * コンストラクタ（ＧｏＴＯ）<br>
     * ※ 内部で、TYPE_GOTO を init(type) に指定するコンストラクタを呼び出す。
     *
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionGoTo()
        throws PtlException
    {
        // TYPE_GOTO sends code 1 to native init through PtlAction's enum constructor.
        super(PtlAction.ACTION_TYPE.TYPE_GOTO);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlActionGoTo アクション種別＜ＧｏＴＯ＞
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionGoTo(PtlActionGoTo ptlActionGoTo)
        throws PtlException
    {
        // Resolves to PtlAction(PtlAction), because a PtlActionGoTo is a PtlAction, so copying
        // runs through native init(PtlAction).
        super(ptlActionGoTo);
    }

    /**
     * 遷移先取得
     * @return 遷移先情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlDest getDest()
        throws PtlException;

    /**
     * 遷移先設定
     * @param dest 遷移先情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setDest(PtlDest dest)
        throws PtlException;

}
