/*
 * Wraps a list of public keys held by native code: the constructors have native init build the
 * list or copy another one, getCount, get and append read or extend it, and close or finalization
 * releases it through terminateSub.
 */
package jp.co.zallelix.ptl;

/**
 * PtlRecipients
 */
public class PtlRecipients implements AutoCloseable{
	protected long 				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		// Loading the native library in the static initializer means it is ready before any native
		// method of this class can run; if the library can't be found, initializing the class
		// fails.
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlRecipients() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ (copy constructor)
	 * @throws PtlException
	 */
	public PtlRecipients(PtlRecipients ptlRecipients) throws PtlException { init(ptlRecipients);}
	protected native void init(PtlRecipients ptlRecipients);

	/**
	 * メモリの解放
	 */
	@Override
	public void close() { terminateSub(); }

	/**
	 * デストラクタ
	 */
	@Override
	protected void finalize() throws Throwable { terminateSub(); }

	// デストラクタ (共通呼び出し用)
	protected native void terminateSub();

	/**
	 * 公開鍵が空か
	 * @return 公開鍵が空の場合は true
	 */
	public native boolean isEmpty() throws PtlException;

	/**
	 * 公開鍵の数を取得します
	 * @return 公開鍵の数
	 */
	public native int getCount() throws PtlException;

	/**
	 * 公開鍵の取得
	 * @param index	取得する公開鍵のインデックス
	 * @return 公開鍵
	 */
	public native PtlRecipient get(int index) throws PtlException;

	/**
	 * 公開鍵の追加
	 * @param rec	追加する公開鍵
	 */
	public native void append(PtlRecipient rec) throws PtlException;
}
