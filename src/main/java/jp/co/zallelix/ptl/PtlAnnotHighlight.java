/*
 * A text-markup annotation fixed to the highlight type, adding nothing beyond its constructors.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnotTextMarkup：ハイライト注釈
 */
public class PtlAnnotHighlight extends PtlAnnotTextMarkup
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotHighlight()
            throws PtlException
    {
        // TYPE_HIGHLIGHT, code 9, passes through PtlAnnotTextMarkup and PtlAnnotMarkup to reach
        // PtlAnnot.
        super(PtlAnnot.ANNOT_TYPE.TYPE_HIGHLIGHT);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotHigh ハイライト注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotHighlight(PtlAnnotHighlight ptlAnnotHigh)
            throws PtlException
    {
        super(ptlAnnotHigh);
    }

}
