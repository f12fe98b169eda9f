/*
 * Keeps a width and height pair in a native object. The two-float constructor or the setters write
 * it, the getters read it back, and close or finalization releases it through terminateSub.
 */
package jp.co.zallelix.ptl;

/**
 * PtlSize
 */
public class PtlSize implements AutoCloseable{
	protected long 				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlSize() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ
	 * @param width		サイズの横幅
	 * @param height	サイズの高さ
	 * @throws PtlException
	 */
	public PtlSize(float width, float height) throws PtlException { init(width, height);}
	/**
	 * The order is width then height, so new PtlSize(200, 100) reports getWidth() 200 and
	 * getHeight() 100. The Java side checks no range, so zero or negative values reach native code
	 * as given.
	 */
	protected native void init(float width, float height);

	/**
	 * コンストラクタ (copy constructor)
	 * @throws PtlException
	 */
	public PtlSize(PtlSize ptlSize) throws PtlException { init(ptlSize);}
	protected native void init(PtlSize ptlSize);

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
	 * サイズの横幅取得
	 * @return 横幅
	 */
	public native float getWidth() throws PtlException;

	/**
	 * サイズの横幅設定
	 * @param width		横幅
	 */
	public native void setWidth(float width) throws PtlException;

	/**
	 * サイズの高さ取得
	 * @return 高さ
	 */
	public native float getHeight() throws PtlException;

	/**
	 * サイズの高さ設定
	 * @param height	高さ
	 */
	public native void setHeight(float height) throws PtlException;
}
