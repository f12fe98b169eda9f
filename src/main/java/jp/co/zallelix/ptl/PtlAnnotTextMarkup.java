/*
 * The base for text-markup annotations. On top of PtlAnnotMarkup it adds a read of the
 * quadrilaterals as PtlQuadPoints and a write-only vertical-direction flag for pages whose text
 * runs vertically.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnotMarkup：テキストマークアップ注釈
 */
public class PtlAnnotTextMarkup extends PtlAnnotMarkup
{
    /**
     * コンストラクタ
     * @param type 注釈種別
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotTextMarkup(PtlAnnot.ANNOT_TYPE type)
            throws PtlException
    {
        // Passes the type on unchecked; PtlAnnotHighlight supplies TYPE_HIGHLIGHT.
        super(type);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotTextMup テキストマークアップ注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotTextMarkup(PtlAnnotTextMarkup ptlAnnotTextMup)
            throws PtlException
    {
        // Copies through PtlAnnotMarkup(PtlAnnotMarkup) and on to native init(PtlAnnot).
        super(ptlAnnotTextMup);
    }

    /**
     * 四角形取得
     * @return 四角形
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlQuadPoints getQuadPoints()
            throws PtlException;

    /**
     * 垂直方向設定
     * @param verticalDirection
     *  false:テキストが水平方向のページ<br>
     *  true:テキストが垂直方向のページ
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setVerticalDirection(boolean verticalDirection)
            throws PtlException;

}
