/*
 * The top of the text-search result tree holds PtlSearchTextResult entries. The caller walks them
 * by index up to getCount and then goes into each entry's details. isEmpty offers a direct check
 * before that loop.
 */
package jp.co.zallelix.ptl;

/**
 * PtlSearchTextResults
 */
public class PtlSearchTextResults implements AutoCloseable{
	protected long				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		System.loadLibrary("PdfTk7JNI");
	}
	
	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlSearchTextResults() throws PtlException { init();}
	protected native void init();
	
	/**
	 * コンストラクタ
	 * @param results
	 * @throws PtlException
	 */
	public PtlSearchTextResults(PtlSearchTextResults results) throws PtlException { init(results); }
	/**
	 * As with the details collection, no Java method here adds entries, so a new instance is
	 * filled only by native code or by copying another PtlSearchTextResults.
	 */
	protected native void init(PtlSearchTextResults results);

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
	 * 結果が空か
	 * @return 結果が空の場合は true
	 */
	public native boolean isEmpty() throws PtlException;
	
	/**
	 * テキスト検索結果 結果数の取得
	 * @return 検索結果数
	 */
	public native int getCount() throws PtlException;

	/**
	 * テキスト検索結果 結果取得
	 * @param index データインデックス
	 * @return 検索結果
	 */
	public native PtlSearchTextResult get(int index) throws PtlException;

}
