/*
 * Represents one node of a document's outline tree, stored natively behind m_obj. It reads and
 * edits the node's title, action or destination, RGB color, style flags and open state. It also
 * walks the tree through its parent, first and last child, and previous and next siblings. Each
 * has...() query tells whether the matching get...() has a neighbour to return. Nodes are linked
 * in with appendLastChild() or appendNextSibling(), and removeChildren() deletes all descendants.
 * destroy() is a separate native call: close() only calls terminateSub(). The root node comes from
 * PtlPDFDocument.getRootOutline(), and isRoot() tells the root apart from other nodes.
 */
package jp.co.zallelix.ptl;

/**
 * 目次クラス
 *
 */
public class PtlOutline implements AutoCloseable {

    /**
     * Handle to the native outline node. Navigation methods return new PtlOutline wrappers, each
     * with its own handle and its own close().
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /** 文字スタイル定数 */
    public static final int FLAG_NORMAL = 0x00;
    /**
     * Style flags combine by OR. FLAG_ITALIC | FLAG_BOLD = 0x01 | 0x02 = 0x03 marks a bold italic
     * title, and FLAG_NORMAL (0) sets neither bit. To test bold on the result of getFlags(), use
     * (flags & FLAG_BOLD) != 0.
     */
    public static final int FLAG_ITALIC = 0x01;
    public static final int FLAG_BOLD = 0x02;
    
    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlOutline()
        throws PtlException {
        // Only native init() runs here. The new node's place in a tree is set later through
        // appendLastChild() or appendNextSibling() on another node.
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
    public PtlOutline(final PtlOutline ref)
        throws PtlException {
        // Native init(ref) does the copy, because m_obj is the only Java field.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlOutline ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // close() only reaches terminateSub(); it does not call destroy(), which stays a separate
        // explicit call.
        this.terminateSub();
    }

    /**
     * 終了処理
     *
     */
    protected void finalize() throws Throwable {
        // Runs terminateSub() at collection, so a node released by close() goes through
        // terminateSub() a second time.
        this.terminateSub();
    }

    /** 
     * 終了処理（native側）
     *
     */
    protected native void terminateSub();

    /** 
     * ルートか
     *
     * @return ルートであればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean isRoot()
        throws PtlException;
    
    /**
     * タイトル取得
     *
     * @return タイトル
     * @throws PtlException 例外オブジェクト
     */
    public native String getTitle()
        throws PtlException;

    /**
     * タイトル設定
     *
     * @param title タイトル
     * @throws PtlException 例外オブジェクト
     */
    public native void setTitle(final String title)
        throws PtlException;

    /**
     * アクション取得
     *
     * @return アクション
     * @throws PtlException 例外オブジェクト
     */
    public native PtlAction getAction()
        throws PtlException;

    /**
     * アクション設定
     *
     * @param action アクション
     * @throws PtlException 例外オブジェクト
     */
    public native void setAction(final PtlAction action)
        throws PtlException;

    /**
     * アクション削除
     *
     * @throws PtlException 例外オブジェクト
     */
    public native void removeAction()
        throws PtlException;

    /**
     * デスティネーション取得
     *
     * @return デスティネーション
     * @throws PtlException 例外オブジェクト
     */
    public native PtlDest getDest()
        throws PtlException;

    /**
     * デスティネーション設定
     *
     * @param dest デスティネーション
     * @throws PtlException 例外オブジェクト
     */
    public native void setDest(final PtlDest dest)
        throws PtlException;

    /**
     * 色取得
     *
     * @return 色
     * @throws PtlException 例外オブジェクト
     */
    public native PtlColorDeviceRGB getColor()
        throws PtlException;

    /**
     * 色設定
     *
     * @param color 色
     * @throws PtlException 例外オブジェクト
     */
    public native void setColor(final PtlColorDeviceRGB color)
        throws PtlException;

    /**
     * 文字スタイル取得
     *
     * @return 文字スタイル
     * @throws PtlException 例外オブジェクト
     */
    public native int getFlags()
        throws PtlException;

    /**
     * 文字スタイル設定
     *
     * @param flags 文字スタイル
     * @throws PtlException 例外オブジェクト
     */
    public native void setFlags(final int flags)
        throws PtlException;

    /**
     * 開き状態取得
     *
     * @return 開き状態
     * @throws PtlException 例外オブジェクト
     */
    public native boolean isOpen()
        throws PtlException;

    /**
     * 開き状態設定
     *
     * @param open trueなら開いた状態。falseなら閉じた状態。
     * @throws PtlException 例外オブジェクト
     */
    public native void setOpen(final boolean open)
        throws PtlException;

    /**
     * 親の有無
     *
     * @return 親が存在すればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasParent()
        throws PtlException;

    /**
     * 親取得
     *
     * @return 親
     * @throws PtlException 例外オブジェクト
     */
    public native PtlOutline getParent()
        throws PtlException;
    
    /**
     * 子の有無
     *
     * @return 子が存在すればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasChild()
        throws PtlException;

    /**
     * 第一子取得
     *
     * @return 第一子
     * @throws PtlException 例外オブジェクト
     */
    public native PtlOutline getFirstChild()
        throws PtlException;

    /**
     * 最終子取得
     *
     * @return 最終子
     * @throws PtlException 例外オブジェクト
     */
    public native PtlOutline getLastChild()
        throws PtlException;
    
    /**
     * 前の姉妹の有無
     *
     * @return 前の姉妹が存在すればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasPrevSibling()
        throws PtlException;

    /**
     * 前の姉妹取得
     *
     * @return 前の姉妹
     * @throws PtlException 例外オブジェクト
     */
    public native PtlOutline getPrevSibling()
        throws PtlException;
    
    /**
     * 次の姉妹の有無
     *
     * @return 次の姉妹が存在すればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean hasNextSibling()
        throws PtlException; 
    
    /**
     * 次の姉妹取得
     *
     * @return 次の姉妹
     * @throws PtlException 例外オブジェクト
     */
    public native PtlOutline getNextSibling()
        throws PtlException;

    /**
     * 最後の子として追加
     *
     * @param outline 追加する目次
     * @throws PtlException 例外オブジェクト
     */
    public native void appendLastChild(final PtlOutline outline)
        throws PtlException;
    
    /**
     * 次の姉妹として追加
     *
     * @param outline 次の姉妹
     * @throws PtlException 例外オブジェクト
     */
    public native void appendNextSibling(final PtlOutline outline)
        throws PtlException;
    
    /**
     * 子を削除（子孫も含む)
     *
     * @throws PtlException 例外オブジェクト
     */
    public native void removeChildren()
        throws PtlException;

    /**
     * 破棄
     *
     * @throws PtlException 例外オブジェクト
     */
    public native void destroy()
        throws PtlException;
}
