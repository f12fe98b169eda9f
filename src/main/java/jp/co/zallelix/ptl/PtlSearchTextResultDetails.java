/*
 * Holds an indexed collection of PtlSearchTextResultDetail entries for one search result. Callers
 * bound a loop with getCount and fetch each entry with get. This object and the entries it returns
 * are each released through their own close or finalization.
 */
package jp.co.zallelix.ptl;

/**
 * PtlSearchTextResultDetails
 */
public class PtlSearchTextResultDetails implements AutoCloseable{
	protected long				m_obj;			// 処理系参照用オブジェクトポインタ

	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlSearchTextResultDetails() throws PtlException { init(); }
	/**
	 * This class has no method that adds entries, so its contents come only from native code or
	 * from copying another instance.
	 */
	protected native void init();

	/**
	 * コンストラクタ
	 * @param details
	 * @throws PtlException
	 */
	public PtlSearchTextResultDetails(PtlSearchTextResultDetails details) throws PtlException { init(details); }
	protected native void init(PtlSearchTextResultDetails details);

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
	 * テキスト検索結果詳細 検索結果数を返します
	 * @return 検索結果数
	 */
	public native int getCount() throws PtlException;

	/**
	 * テキスト検索結果詳細 結果の取得
	 * @param index 取得するデータのインデックス
	 * @return 検索結果詳細
	 */
	public native PtlSearchTextResultDetail get(int index) throws PtlException ;

}
