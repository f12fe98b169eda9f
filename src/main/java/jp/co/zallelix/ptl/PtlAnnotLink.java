/*
 * A link annotation that extends PtlAnnot directly, not PtlAnnotMarkup. It carries a highlighting
 * mode and points either to a PtlAction, set, read or removed through native calls, or to a
 * PtlDest destination. No state is kept in Java, so each getter reads from the native object.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈種別 - PtlAnnot：リンク注釈
 */
public class PtlAnnotLink extends PtlAnnot
{
    // Link display modes
    public enum HIGHLIGHTING_MODE
    {
        /**
         * Modes are numbered from 1, so value() is ordinal()+1: HIGHLIGHTING_MODE_OUTLINE has
         * ordinal 2 and value 3.
         */
        HIGHLIGHTING_MODE_NONE(1),
        HIGHLIGHTING_MODE_INVERT(2),
        HIGHLIGHTING_MODE_OUTLINE(3),
        HIGHLIGHTING_MODE_PUSH(4);
    	
        public final int value;
    	
        private HIGHLIGHTING_MODE(int value)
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
    public PtlAnnotLink()
            throws PtlException
    {
        // Sends TYPE_LINK, code 2, to native init through PtlAnnot's enum constructor.
        super(PtlAnnot.ANNOT_TYPE.TYPE_LINK);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnotLink リンク注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnotLink(PtlAnnotLink ptlAnnotLink)
            throws PtlException
    {
        // Copies through PtlAnnot(PtlAnnot) and native init(PtlAnnot).
        super(ptlAnnotLink);
    }

    /**
     * ハイライトモード取得
     * @return 強調表示
     * @throws PtlException PDF Tool Library 例外
     */
    public native HIGHLIGHTING_MODE getHighlightMode()
            throws PtlException;

    /**
     * ハイライトモード設定
     * @param highlightingMode 強調表示
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setHighlightMode(HIGHLIGHTING_MODE highlightingMode)
            throws PtlException;

    /**
     * アクション取得
     * @return アクション情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlAction getAction()
            throws PtlException;

    /**
     * アクション設定
     * @param ptlAction アクション情報
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setAction(PtlAction ptlAction)
            throws PtlException;

    /**
     * アクションの機能を削除する。
     * @throws PtlException PDF Tool Library 例外
     */
    public native void removeAction()
            throws PtlException;

    /**
     * 遷移先取得
     * @return 遷移先
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlDest getDest()
            throws PtlException;

    /**
     * 遷移先設定
     * @param ptlDest 遷移先
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setDest(PtlDest ptlDest)
            throws PtlException;

}
