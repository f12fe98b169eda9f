/*
 * Edits how a viewer presents the document when it opens. The settings are the page mode, the page
 * layout, an open action or destination, whether the title is shown, and two separate bit sets for
 * window and user interface options. All are stored on the native object behind m_obj.
 * hasPageMode() and hasPageLayout() report whether each setting is present at all.
 * removeOpenAction() is the single way shown to clear both the action and the destination. close()
 * and finalize() release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * オープンモードクラス
 *
 */
public class PtlOpenMode implements AutoCloseable {

    /**
     * Handle to the native open-mode record, used by every getter and setter.
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /* 定数定義 */
    /** ウィンドウオプション */
    public static final int WINDOWS_OPTION_NONE = 0x00;
    /**
     * Window options are single bits combined with OR. For example, FIT_WINDOW | FULL_SCREEN =
     * 0x01 | 0x04 = 0x05, which is passed to setWindowOption(). To test one option on the result
     * of getWindowOption(), use (option & WINDOWS_OPTION_CENTER_WINDOW) != 0. NONE (0) carries no
     * bit.
     */
    public static final int WINDOWS_OPTION_FIT_WINDOW = 0x01;
    public static final int WINDOWS_OPTION_CENTER_WINDOW = 0x02;
    public static final int WINDOWS_OPTION_FULL_SCREEN = 0x04;
    /** ユーザインタフェースオプション */
    public static final int UI_OPTION_NONE = 0x00;
    /**
     * User interface options form their own bit set for setUIOption() and getUIOption().
     * HIDE_MENUBAR | HIDE_WINDOWUI gives 0x05. The same bit 0x01 means FIT_WINDOW in the window
     * set, so the two sets must not be mixed.
     */
    public static final int UI_OPTION_HIDE_MENUBAR = 0x01;
    public static final int UI_OPTION_HIDE_TOOLBAR = 0x02;
    public static final int UI_OPTION_HIDE_WINDOWUI = 0x04;

    /** PAGE MODE */
    public enum PAGE_MODE {
        /**
         * The values skip 4, so convert by value and never by ordinal(). PAGE_MODE_USE_OC has
         * ordinal 3 but value 5, and PAGE_MODE_USE_ATTACHMENTS has ordinal 4 but value 6.
         */
        PAGE_MODE_USE_NONE(1),
        PAGE_MODE_USE_OUTLINES(2),
        PAGE_MODE_USE_THUMBS(3),
        PAGE_MODE_USE_OC(5),
        PAGE_MODE_USE_ATTACHMENTS(6);

        /**
         * Public and final; value() returns this same field.
         */
        public final int value;

        private PAGE_MODE(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /** ページレイアウト */
    public enum PAGE_LAYOUT {
        /**
         * Layouts are numbered 1–6 in declaration order, so here value equals ordinal() + 1. For
         * example, PAGE_LAYOUT_TWO_COLUMN_RIGHT is ordinal 3, value 4.
         */
        PAGE_LAYOUT_SINGLE_PAGE(1),
        PAGE_LAYOUT_ONE_COLUMN(2),
        PAGE_LAYOUT_TWO_COLUMN_LEFT(3),
        PAGE_LAYOUT_TWO_COLUMN_RIGHT(4),
        PAGE_LAYOUT_TWO_PAGE_LEFT(5),
        PAGE_LAYOUT_TWO_PAGE_RIGHT(6);

        public final int value;

        private PAGE_LAYOUT(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlOpenMode()
        throws PtlException
    {
        // Only native init() runs here; m_obj is the result.
        this.init();
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init();

    /**
     * コピーコンストラクタ
     *
     * @param ref コピー元オブジェクト
     * @throws PtlException 例外オブジェクト
     */
    public PtlOpenMode(final PtlOpenMode ref)
        throws PtlException {
        // Native init(ref) makes the copy, since m_obj is the only Java-side state.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlOpenMode ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Lets try-with-resources release the native record. finalize() also calls terminateSub()
        // when the object is collected.
        this.terminateSub();
    }

    /**
     * 終了処理
     *
     */
    protected void finalize() throws Throwable {
        this.terminateSub();
    }

    /**
     * 終了処理（native側）
     *
     */
    protected native void terminateSub();

    /* 文書の表示指定 */
    /**
     * ページ表示指定の有無
     * 
     * @return ページ表示指定があればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasPageMode()
        throws PtlException;
    
    /**
     * ページ表示指定を取得
     * 
     * @return ページ表示指定モード
     * @throws PtlException 例外オブジェクト
     */
    public native PAGE_MODE getPageMode()
        throws PtlException;
    
    /**
     * ページ表示指定
     * 
     * @param pageMode ページ表示指定モード
     * @throws PtlException 例外オブジェクト
     */
    public native void setPageMode(final PAGE_MODE pageMode)
        throws PtlException;
    
    /**
     * ページレイアウト指定の有無
     * 
     * @return ページレイアウト指定があればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasPageLayout()
        throws PtlException;
    
    /**
     * ページレイアウト取得
     * 
     * @return ページレイアウトモード
     * @throws PtlException 例外オブジェクト
     */
    public native PAGE_LAYOUT getPageLayout()
        throws PtlException;
    
    /**
     * ページレイアウト指定
     * 
     * @param pageLayout ページレイアウトモード
     * @throws PtlException 例外オブジェクト
     */
    public native void setPageLayout(final PAGE_LAYOUT pageLayout)
        throws PtlException;
    
    /**
     * オープンアクション取得
     *
     * @return オープンアクション
     * @throws PtlException 例外オブジェクト
     */
    public native PtlAction getOpenAction()
        throws PtlException;

    /**
     * オープンアクション設定
     *
     * @param action オープンアクション
     * @throws PtlException 例外オブジェクト
     */
    public native void setOpenAction(final PtlAction action)
        throws PtlException;

    /**
     * オープンデスティネーション取得
     *
     * @return オープンデスティネーション
     * @throws PtlException 例外オブジェクト
     */
    public native PtlDest getOpenDest()
        throws PtlException;

    /**
     * オープンデスティネーション設定
     *
     * @param dest オープンデスティネーション
     * @throws PtlException 例外オブジェクト
     */
    public native void setOpenDest(final PtlDest dest)
        throws PtlException;

    /**
     * オープンアクション/デスティネーション削除
     *
     * @throws PtlException 例外オブジェクト
     */
    public native void removeOpenAction()
        throws PtlException;

    /**
     * ウィンドウオプション取得
     *
     * @return ウィンドウオプション
     * @throws PtlException 例外オブジェクト
     */
    public native int getWindowOption()
        throws PtlException;

    /**
     * ウィンドウオプション設定
     *
     * @param option ウィンドウオプション
     * @throws PtlException 例外オブジェクト
     */
    public native void setWindowOption(final int option)
        throws PtlException;
  
    /**
     * 文書タイトル表示指定取得
     *
     * @return 文書タイトルを表示するならtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean getDisplayDocTitle()
        throws PtlException;
  
    /**
     * 文書タイトル表示指定設定
     *
     * @param displayDocTitle 文書タイトルを表示するならtrue
     * @throws PtlException 例外オブジェクト
     */
    public native void setDisplayDocTitle(final boolean displayDocTitle)
        throws PtlException;

    /**
     * ユーザインタフェースオプション取得
     *
     * @return ユーザーインターフェースオプション
     * @throws PtlException 例外オブジェクト
     */
    public native int getUIOption()
        throws PtlException;

    /**
     * ユーザインタフェースオプション設定
     *
     * @param option ユーザーインターフェースオプション
     * @throws PtlException 例外オブジェクト
     */
    public native void setUIOption(final int option)
        throws PtlException;
}
