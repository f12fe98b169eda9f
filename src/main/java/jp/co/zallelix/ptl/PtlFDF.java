/*
 * Wraps an FDF object whose native side is reached through the handle m_obj. A caller constructs
 * it, passes a PtlParamInput to load(), then reads the form field values as a PtlFormFieldValues
 * or reads the file name. The JNI library loads once, when the class is initialized. Both close()
 * and finalize() release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/** FDFクラス
 *
 */
public class PtlFDF implements AutoCloseable {

    /**
     * The only Java-side state. It is set during native init() and read by every native method,
     * and Java code here never changes it.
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
    public PtlFDF()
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
    public PtlFDF(final PtlFDF ref)
        throws PtlException
    {
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlFDF ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // finalize() calls terminateSub() too, so after an explicit close() it runs a second time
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

    /**
     * 読み込み
     *
     * @param param 入力パラメータオブジェクト
     * @throws PtlException 例外オブジェクト
     */
    public native void load(final PtlParamInput param)
        throws PtlException;

    /**
     * フォームフィールド値取得
     *
     * @return フォームフィールド値
     * @throws PtlException 例外オブジェクト
     */
    public native PtlFormFieldValues getFieldValues()
        throws PtlException;

    /**
     * ファイル名取得
     *
     * @return ファイル名
     * @throws PtlException 例外オブジェクト
     */
    public native String getFileSpec()
        throws PtlException;
}
