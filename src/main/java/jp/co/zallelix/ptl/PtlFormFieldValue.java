/*
 * Holds one form field's name and its value as strings, read through native calls on m_obj. Such
 * objects are the elements returned by PtlFormFieldValues.get(). close() and finalize() both
 * release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * フォームフィールド詳細クラス
 *
 */
public class PtlFormFieldValue implements AutoCloseable {

    /**
     * Handle to the native field record. It is set by init() or init(ref) and used by both
     * getters.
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
    public PtlFormFieldValue()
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
    public PtlFormFieldValue(final PtlFormFieldValue ref)
        throws PtlException
    {
        // Native init(ref) performs the copy, since m_obj is the only Java field.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlFormFieldValue ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // finalize() also calls terminateSub(), so it runs again at collection after an explicit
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

    /** フォームフィールド名取得
     * 
     * @return フォームフィールド名
     * @throws PtlException 例外オブジェクト
     */
    public native String getFieldName()
        throws PtlException;
    
    /** フィールド値取得
     * 
     * @return フィールド値
     * @throws PtlException 例外オブジェクト
     */
    public native String getValue()
        throws PtlException;
}
