/*
 * Fixes the native action to the GoToR type (code 2). Through native methods alone it exposes
 * three settings: a PtlDest destination, a file name and a new-window flag. The class declares no
 * fields, so every getter reads from the native object rather than from a Java copy.
 */
package jp.co.zallelix.ptl;

/**
 * アクション種別 - PtlAction
 */
public class PtlActionGoToR extends PtlAction
{
    /**
     * コンストラクタ（ＧｏＴＯＲ）<br>
     * ※ 内部で、TYPE_GOTO_R を init(type) に指定するコンストラクタを呼び出す。
     *
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionGoToR()
        throws PtlException
    {
        // The base constructor turns TYPE_GOTO_R into value() 2 before handing it to native init.
        super(PtlAction.ACTION_TYPE.TYPE_GOTO_R);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlActionGoToR アクション種別＜ＧｏＴＯＲ＞
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionGoToR(PtlActionGoToR ptlActionGoToR)
        throws PtlException
    {
        // Binds to PtlAction(PtlAction) and so to native init(PtlAction). Nothing specific to
        // GoToR is copied in Java.
        super(ptlActionGoToR);
    }

    /**
     * 遷移先取得
     * @return 遷移先
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlDest getDest()
        throws PtlException;

    /**
     * 遷移先設定
     * @param dest 遷移先
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setDest(PtlDest dest)
        throws PtlException;

    /**
     * ファイル名取得
     * @return ファイル名
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getFileName()
        throws PtlException;

    /**
     * ファイル名設定
     * @param fileName ファイル名
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setFileName(String fileName)
        throws PtlException;

    /**
     * 新規ウィンドウフラグ取得
     * @return 新規ウィンドウフラグ
     * @throws PtlException PDF Tool Library 例外
     */
    public native boolean getNewWindowFlag()
        throws PtlException;

    /**
     * 新規ウィンドウフラグ設定
     * @param newWindowFlag 新規ウィンドウフラグ
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setNewWindowFlag(boolean newWindowFlag)
        throws PtlException;

}
