/*
 * Represents one hit from a text search. It reports the page number and the searched keyword.
 * getResultDetails hands out the per-match collection, and each entry in it carries the matched
 * text and its position.
 */
package jp.co.zallelix.ptl;

/**
 * PtlSearchTextResult
 */
public class PtlSearchTextResult implements AutoCloseable{
	protected long				m_obj;			// 処理系参照用オブジェクトポインタ
	
	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlSearchTextResult() throws PtlException { init();}
	protected native void init();

	/**
	 * コンストラクタ
	 * @param result
	 * @throws PtlException
	 */
	public PtlSearchTextResult(PtlSearchTextResult result) throws PtlException { init(result);}
	/**
	 * Copying is left entirely to native init, and this class adds no null check on the argument.
	 */
	protected native void init(PtlSearchTextResult result);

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
	 * テキスト検索結果 該当ページ番号取得
	 * @return 該当ページ番号
	 */
	public native int getPageNumber() throws PtlException;

	/**
	 * テキスト検索結果 キーワード取得
	 * @return 検索キーワード
	 */
	public native String getKeyword() throws PtlException;

	/**
	 * テキスト検索結果 結果詳細
	 * @return 検索結果詳細
	 */
	public native PtlSearchTextResultDetails getResultDetails() throws PtlException;

}
