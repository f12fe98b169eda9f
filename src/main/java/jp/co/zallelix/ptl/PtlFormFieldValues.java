/*
 * Indexed collection of PtlFormFieldValue entries behind the native handle m_obj. Such collections
 * are returned by PtlFDF.getFieldValues() and PtlPDFDocument.importFormFieldsFromFDF(). A caller
 * checks isEmpty() or getCount(), then reads entries with get() using a zero-based index below the
 * count. close() and finalize() both release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * フォームフィールドコレクションクラス
 *
 */
public class PtlFormFieldValues implements AutoCloseable {

    /**
     * Handle to the native collection. It is set by init() or init(ref) and used by every query.
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlFormFieldValues()
        throws PtlException
    {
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
    public PtlFormFieldValues(final PtlFormFieldValues ref)
        throws PtlException
    {
        // Native init(ref) does the copy, because no Java field besides m_obj exists.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlFormFieldValues ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Entries obtained through get() are separate AutoCloseable objects, each with its own
        // close().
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
    
    /**
     * 空チェック
     *
     * @return 空であればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean isEmpty()
        throws PtlException;

    /**
     * フォームフィールド件数取得
     *
     * @return フォームフィールド件数
     * @throws PtlException 例外オブジェクト
     */
    public native int getCount()
        throws PtlException;

    /** フォームフィールド取得
     *
     * @param index インデックス（０起算）
     * @return 該当フィールド
     * @throws PtlException 例外オブジェクト
     */
    public native PtlFormFieldValue get(final int index)
        throws PtlException;
}
