/*
 * Holds a rectangle as four float edges in a native object. The four-argument constructor or the
 * per-edge setters write the edges, and the getters read them back. Every access is a native call
 * on this instance, and close or finalization frees the object.
 */
package jp.co.zallelix.ptl;

/**
 * PtlRect
 */
public class PtlRect implements AutoCloseable{
	protected long 				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlRect() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ
	 * @param left		矩形の左端
	 * @param bottom	矩形の下端
	 * @param right		矩形の右端
	 * @param top		矩形の上端
	 * @throws PtlException
	 */
	public PtlRect(float left, float bottom, float right, float top) throws PtlException { init(left, bottom, right, top);}
	/**
	 * The arguments go left, bottom, right, top, so new PtlRect(0, 0, 100, 50) gives getBottom() 0
	 * and getTop() 50. The Java side never checks whether left is below right or bottom below top.
	 */
	protected native void init(float left, float bottom, float right, float top);

	/**
	 * コンストラクタ (copy constructor)
	 * @throws PtlException
	 */
	public PtlRect(PtlRect ptlRect) throws PtlException { init(ptlRect);}
	/**
	 * The copy constructor passes the source object to native init and copies no fields in Java,
	 * so a null source reaches native code unchecked.
	 */
	protected native void init(PtlRect ptlRect);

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
	 * 左座標取得
	 * @return 左座標
	 */
	public native float getLeft() throws PtlException;

	/**
	 * 左座標設定
	 * @param left	左座標
	 */
	public native void setLeft(float left) throws PtlException;

	/**
	 * 下座標取得
	 * @return 下座標
	 */
	public native float getBottom() throws PtlException;

	/**
	 * 下座標設定
	 * @param bottom	下座標
	 */
	public native void setBottom(float bottom) throws PtlException;

	/**
	 * 右座標取得
	 * @return 右座標
	 */
	public native float getRight() throws PtlException;

	/**
	 * 右座標設定
	 * @param right		右座標
	 */
	public native void setRight(float right) throws PtlException;

	/**
	 * 上座標取得
	 * @return 上座標
	 */
	public native float getTop() throws PtlException;

	/**
	 * 上座標設定
	 * @param top	上座標
	 */
	public native void setTop(float top) throws PtlException;
}
