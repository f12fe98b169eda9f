/*
 * Indexed collection of PtlFontInfo objects held behind the native handle m_obj. A caller checks
 * isEmpty() or getCount(), then calls get() with a zero-based index from 0 to getCount() - 1. The
 * JNI library loads once, when the class is initialized. close() and finalize() both release the
 * native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * フォント情報コレクションクラス
 *
 */
public class PtlFontInfos implements AutoCloseable {

    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlFontInfos()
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
    public PtlFontInfos(final PtlFontInfos ref)
        throws PtlException
    {
        // Native init(ref) does all the copying, because m_obj is the only Java-side state.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlFontInfos ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Returned PtlFontInfo objects are AutoCloseable wrappers of their own, with their own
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
     * フォント情報件数取得
     *
     * @return フォント情報件数
     * @throws PtlException 例外オブジェクト
     */
    public native int getCount()
        throws PtlException;

    /**
     * フォント情報取得
     *
     * @param index インデックス（０起算）
     * @return 該当フォント情報
     * @throws PtlException 例外オブジェクト
     */
    public native PtlFontInfo get(final int index)
        throws PtlException;
}
