/*
 * The shared base for markup annotations. It adds author, subject, modification date and opacity,
 * plus an optional attached PtlAnnotPopup, all through native accessors. hasAnnotPopup tells
 * whether a popup exists without calling getAnnotPopup. In this document the text, stamp,
 * file-attachment and text-markup classes extend it, while link and popup extend PtlAnnot
 * directly.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnot：マークアップ注釈
 */
public class PtlAnnotMarkup extends PtlAnnot
{
    /**
     * コンストラクタ
     * @param type 注釈種別
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotMarkup(PtlAnnot.ANNOT_TYPE type)
            throws PtlException
    {
        // No type check is made, so any ANNOT_TYPE passes through. The subclasses here pass
        // TYPE_TEXT, TYPE_STAMP, TYPE_FILE_ATTACHMENT or, through PtlAnnotTextMarkup,
        // TYPE_HIGHLIGHT.
        super(type);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotMarkup コピー注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotMarkup(PtlAnnotMarkup ptlAnnotMarkup)
            throws PtlException
    {
        // Copies through PtlAnnot(PtlAnnot) and native init(PtlAnnot).
        super(ptlAnnotMarkup);
    }

    /**
     * 作成者情報取得
     * @return 作成者情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getMarkUpTitle()
            throws PtlException;

    /**
     * 作成者情報設定
     * @param markUpTitle 作成者情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setMarkUpTitle(String markUpTitle)
            throws PtlException;

    /**
     * 件名取得
     * @return 件名
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getMarkUpSubj()
            throws PtlException;

    /**
     * 件名設定
     * @param markUpSubj 件名
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setMarkUpSubj(String markUpSubj)
            throws PtlException;

    /**
     * 更新日時取得
     * @return 更新日時
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlDate getMarkUpDate()
            throws PtlException;

    /**
     * 更新日時設定
     * @param markUpDate 更新日時
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setMarkUpDate(PtlDate markUpDate)
            throws PtlException;

    /**
     * 不透明度取得
     * @return 不透明度
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getMarkUpCA()
            throws PtlException;

    /**
     * 不透明度設定
     * @param opacity 不透明度
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setMarkUpCA(float opacity)
            throws PtlException;

    /**
     * 注釈ポップアップ情報検査
     * @return true:注釈ポップアップ情報あり false:注釈ポップアップ情報存在しない
     * @throws PtlException PDF Tool Library 例外
     */
    public native boolean hasAnnotPopup()
            throws PtlException;

    /**
     * 注釈ポップアップ情報取得
     * @return 注釈ポップアップ情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlAnnotPopup getAnnotPopup()
            throws PtlException;

    /**
     * 注釈ポップアップ情報設定
     * @param annotPopup 注釈ポップアップ情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setAnnotPopUp(PtlAnnotPopup annotPopup)
            throws PtlException;

}
