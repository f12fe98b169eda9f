/*
 * A popup annotation with one native open or closed flag. It extends PtlAnnot directly and is
 * attached to a markup annotation through setAnnotPopUp.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnot：ポップアップ注釈
 */
public class PtlAnnotPopup extends PtlAnnot
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotPopup()
            throws PtlException
    {
        // TYPE_POPUP sends code 16 to native init through PtlAnnot's enum constructor.
        super(PtlAnnot.ANNOT_TYPE.TYPE_POPUP);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotPopup ＰＯＰＵＰ注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotPopup(PtlAnnotPopup ptlAnnotPopup)
            throws PtlException
    {
        // Copies through PtlAnnot(PtlAnnot) and native init(PtlAnnot).
        super(ptlAnnotPopup);
    }

    /**
     * ポップアップ状態取得
     * @return true:開いている false:閉じている
     * @throws PtlException PDF Tool Library 例外
     */
    public native boolean getOpenState()
            throws PtlException;

    /**
     * ポップアップ状態設定
     * @param openState true:開いている false:閉じている
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setOpenState(boolean openState)
            throws PtlException;

}
