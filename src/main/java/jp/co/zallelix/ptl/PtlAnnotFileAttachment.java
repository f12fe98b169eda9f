/*
 * A markup annotation fixed to the file-attachment type. Its icon is set by ICON_TYPE or by name,
 * and a PtlPage is set through setPage. File content is read in from a PtlParamInput with readFile
 * and written out to a PtlParamOutput with writeFile, while getFileName and setFileName handle the
 * name. Every accessor is native, and the markup fields come from PtlAnnotMarkup.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnotMarkup：ＦＩＬＥ添付アイコン注釈
 */
public class PtlAnnotFileAttachment extends PtlAnnotMarkup
{
    // Default icon names
    public enum ICON_TYPE
    {
        /**
         * The standard icons are numbered 1 to 4. ICON_CUSTOM (99) and ICON_UNKNOWN (100) stand
         * apart, so codes 5 to 98 have no constant here.
         */
        ICON_GRAPH(1),
        ICON_PAPERCLIP(2),
        ICON_PUSHPIN(3),
        ICON_TAG(4),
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
    public PtlAnnotFileAttachment()
            throws PtlException
    {
        // Fixes the type to TYPE_FILE_ATTACHMENT, code 17, through PtlAnnotMarkup's enum
        // constructor and on to PtlAnnot.
        super(PtlAnnot.ANNOT_TYPE.TYPE_FILE_ATTACHMENT);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotFileAtta ＦＩＬＥ添付アイコン注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotFileAttachment(PtlAnnotFileAttachment ptlAnnotFileAtta)
            throws PtlException
    {
        // Goes from PtlAnnotMarkup(PtlAnnotMarkup) to PtlAnnot(PtlAnnot) and then to native
        // init(PtlAnnot).
        super(ptlAnnotFileAtta);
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

    /**
     * ＦＩＬＥ名取得
     * @return ＦＩＬＥ名
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getFileName()
            throws PtlException;

    /**
     * ＦＩＬＥ名設定
     * @param fileName ＦＩＬＥ名
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setFileName(String fileName)
            throws PtlException;

    /**
     * ＦＩＬＥ読み込み
     * @param paramInput 入力情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void readFile(PtlParamInput paramInput)
            throws PtlException;

    /**
     * ＦＩＬＥ書き込み
     * @param paramOutput 出力情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void writeFile(PtlParamOutput paramOutput)
            throws PtlException;

}
