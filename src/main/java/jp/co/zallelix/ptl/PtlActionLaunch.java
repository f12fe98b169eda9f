/*
 * Fixes the native action to the Launch type and exposes a file name and a new-window flag through
 * native accessors. No destination is offered, unlike GoToR.
 */
package jp.co.zallelix.ptl;

/**
 * アクション種別 - PtlAction
 */
public class PtlActionLaunch extends PtlAction
{
    /**
     * コンストラクタ（ｌａｕｎｃｈ）<br>
     * ※ 内部で、TYPE_LAUNCH を init(type) に指定するコンストラクタを呼び出す。
     *
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionLaunch()
        throws PtlException
    {
        // TYPE_LAUNCH carries code 4 while its ordinal is 3, which is why the base constructor
        // passes value() rather than the ordinal.
        super(PtlAction.ACTION_TYPE.TYPE_LAUNCH);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlActionLaunch アクション種別＜ｌａｕｎｃｈ＞
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlActionLaunch(PtlActionLaunch ptlActionLaunch)
        throws PtlException
    {
        // Copies through PtlAction(PtlAction) and therefore through native init(PtlAction).
        super(ptlActionLaunch);
    }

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
