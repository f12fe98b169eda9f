/*
 * A markup annotation fixed to the stamp type. Its icon is chosen either by an ICON_TYPE constant
 * or by a name string, and a PtlPage is assigned through setPage, which has no getter. Every
 * accessor is native, and the author, subject, date, opacity and popup come from PtlAnnotMarkup.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnotMarkup：スタンプ注釈
 */
public class PtlAnnotStamp extends PtlAnnotMarkup
{
    // Default icon names
    public enum ICON_TYPE
    {
        /**
         * The standard stamps are 1 to 14 and the SB_ set continues from 15 to 26, so value() is
         * ordinal()+1 up to ICON_SB_VOID. ICON_CUSTOM is 99 and ICON_UNKNOWN is 100, with ordinals
         * 26 and 27.
         */
        ICON_APPROVED(1),
        ICON_AS_IS(2),
        ICON_CONFIDENTIAL(3),
        ICON_DEPARTMENTAL(4),
        ICON_DRAFT(5),
        ICON_EXPERIMENTAL(6),
        ICON_EXPIRED(7),
        ICON_FINAL(8),
        ICON_FOR_COMMENT(9),
        ICON_FOR_PUBLIC_RELEASE(10),
        ICON_NOT_APPROVED(11),
        ICON_NOT_FOR_PUBLIC_RELEASE(12),
        ICON_SOLD(13),
        ICON_TOP_SECRET(14),
        ICON_SB_APPROVED(15),
        ICON_SB_COMPLETED(16),
        ICON_SB_CONFIDENTIAL(17),
        ICON_SB_DRAFT(18),
        ICON_SB_FINAL(19),
        ICON_SB_FOR_COMMENT(20),
        ICON_SB_FOR_PUBLIC_RELEASE(21),
        ICON_SB_INFORMATIONONLY(22),
        ICON_SB_NOT_APPROVED(23),
        ICON_SB_NOT_FOR_PUBLIC_RELEASE(24),
        ICON_SB_PRELIMINARYRESULTS(25),
        ICON_SB_VOID(26),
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
    public PtlAnnotStamp()
            throws PtlException
    {
        // TYPE_STAMP sends code 13 through PtlAnnotMarkup to PtlAnnot's native init.
        super(PtlAnnot.ANNOT_TYPE.TYPE_STAMP);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotStamp スタンプ注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotStamp(PtlAnnotStamp ptlAnnotStamp)
            throws PtlException
    {
        // Copies through PtlAnnotMarkup(PtlAnnotMarkup), then PtlAnnot(PtlAnnot), then native
        // init(PtlAnnot).
        super(ptlAnnotStamp);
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
