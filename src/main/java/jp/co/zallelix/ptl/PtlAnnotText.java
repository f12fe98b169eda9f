/*
 * A markup annotation fixed to the text type. Its icon is selected by ICON_TYPE or by name, and a
 * PtlPage is set through setPage. Every accessor is native, and the markup fields come from
 * PtlAnnotMarkup.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnotMarkup：テキスト注釈
 */
public class PtlAnnotText extends PtlAnnotMarkup
{
    // Default icon names
    public enum ICON_TYPE
    {
        /**
         * Icons 1 to 7 follow declaration order, so value() is ordinal()+1. ICON_CUSTOM (99) and
         * ICON_UNKNOWN (100) have ordinals 7 and 8.
         */
        ICON_COMMENT(1),
        ICON_HELP(2),
        ICON_INSERT(3),
        ICON_KEY(4),
        ICON_NEWPARAGRAPH(5),
        ICON_NOTE(6),
        ICON_PARAGRAPH(7),
        ICON_CUSTOM(99),
        ICON_UNKNOWN(100);
    	
        public final int value;
    	
        private ICON_TYPE(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    };

    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotText()
            throws PtlException
    {
        // TYPE_TEXT sends code 1 through PtlAnnotMarkup to PtlAnnot's native init.
        super(PtlAnnot.ANNOT_TYPE.TYPE_TEXT);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotText テキスト注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotText(PtlAnnotText ptlAnnotText)
            throws PtlException
    {
        // Copies through the markup and base copy constructors down to native init(PtlAnnot).
        super(ptlAnnotText);
    }

    /**
     * アイコン種別取得
     * @return アイコン種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native ICON_TYPE getIconType()
            throws PtlException;

    /**
     * アイコン種別設定
     * @param iconType アイコン種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setIconType(ICON_TYPE iconType)
            throws PtlException;

    /**
     * アイコン名取得
     * @return アイコン名
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getIconName()
            throws PtlException;

    /**
     * アイコン名設定
     * @param iconName アイコン名
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setIconName(String iconName)
            throws PtlException;

    /**
     * ページ設定
     * @param page ページ情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setPage(PtlPage page)
            throws PtlException;

}
