/*
 * Wraps a native transformation matrix made of six floats. The six-argument constructor sets them
 * and the getters read them one at a time. invert and concat each return a PtlTransMatrix produced
 * by native code, which has its own close.
 */
package jp.co.zallelix.ptl;

/**
 * PtlTransMatrix
 */
public class PtlTransMatrix implements AutoCloseable{
	protected long 				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlTransMatrix() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ
	 * @param m11
	 * @param m12
	 * @param m21
	 * @param m22
	 * @param dx
	 * @param dy
	 * @throws PtlException
	 */
	public PtlTransMatrix(float m11, float m12, float m21, float m22, float dx, float dy) throws PtlException { init(m11, m12, m21, m22, dx, dy);}
	/**
	 * The components go m11, m12, m21, m22, dx, dy, the same order as the getters, so new
	 * PtlTransMatrix(1, 0, 0, 1, 10, 20) gives getDx() 10 and getDy() 20.
	 */
	protected native void init(float m11, float m12, float m21, float m22, float dx, float dy);

	/**
	 * コンストラクタ copy constructor
	 * @throws PtlException
	 */
	public PtlTransMatrix(PtlTransMatrix ptlTransMatrix) throws PtlException { init(ptlTransMatrix);}
	protected native void init(PtlTransMatrix ptlTransMatrix);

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
	 * Each getter is its own native call, so reading all six values crosses into native code six
	 * times.
	 */
	public native float getM11() throws PtlException;
	public native float getM12() throws PtlException;
	public native float getM21() throws PtlException;
	public native float getM22() throws PtlException;
	public native float getDx() throws PtlException;
	public native float getDy() throws PtlException;

	/**
	 * 逆行列の取得
	 * @return 逆行列
	 * @throws PtlException
	 */
	public native PtlTransMatrix invert() throws PtlException;
	
	/**
	 * このインスタンスに引数matrixの掛け算で結果を変形
	 * @param matrix 掛け算の行列パラメータ
	 * @return 掛け算の結果の行列
	 */
	public native PtlTransMatrix concat(PtlTransMatrix matrix) throws PtlException;

}
