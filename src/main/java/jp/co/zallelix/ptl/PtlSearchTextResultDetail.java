/*
 * Describes a single match inside a search result. getKeyword returns the text as it actually
 * matched, getQuadPoint returns where it sits, and isVerticalWriting reports whether it runs
 * vertically.
 */
package jp.co.zallelix.ptl;

/**
 * PtlSearchTextResultDetail
 */
public class PtlSearchTextResultDetail implements AutoCloseable{
	protected long				m_obj;			// 処理系参照用オブジェクトポインタ
	
	static {
		// Every wrapper in this package loads the same library in its own static block, so the
		// first class touched triggers the load.
		System.loadLibrary("PdfTk7JNI");
	}


	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlSearchTextResultDetail() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ
	 * @param detail
	 * @throws PtlException
	 */
	public PtlSearchTextResultDetail(PtlSearchTextResultDetail detail) throws PtlException { init(detail);}
	protected native void init(PtlSearchTextResultDetail detail);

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
	 * テキスト検索結果詳細 実際に一致した文字列の取得
	 * @return 一致した文字列
	 */
	public native String getKeyword() throws PtlException;

	/**
	 * テキスト検索結果詳細取得 座標情報
	 * @return 一致したテキストの座標情報
	 */
	public native PtlQuadPoint getQuadPoint() throws PtlException;

	/**
	 * テキスト検索結果詳細取得 縦書き判定
	 * @return 縦書きの場合はtrue
	 */
	public native boolean isVerticalWriting() throws PtlException;
}
