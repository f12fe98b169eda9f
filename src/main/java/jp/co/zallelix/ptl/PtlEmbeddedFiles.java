package jp.co.zallelix.ptl;

public class PtlEmbeddedFiles implements AutoCloseable{

	static {
        System.loadLibrary("PdfTk7JNI");
    }
	
	protected long m_obj;

	//! コンストラクタ
    /*!
    */
   public PtlEmbeddedFiles() throws PtlException{
        this.init();
    }
	
	protected native void init();
    	
	/**
	 * The copy is made entirely by the native init, given the source list; no Java-side copying
	 * happens.
	 */
	public PtlEmbeddedFiles(PtlEmbeddedFiles src) throws PtlException{
		init(src);
	}
	protected native void init(PtlEmbeddedFiles src);
	
	public  void  close(){
		terminateSub();
	}
	protected void  finalize() throws Throwable{
		terminateSub();
	}  	
	protected native void  terminateSub();
	
	//! リストが空か否かを返します。
	/*!
	    \return リストが空： true, 違う： false
	*/
	public native boolean isEmpty() throws PtlException;
	
	// 配列アクセス ===========================================================================

	//! 配列要素数を返します。
	/*!
	    リストが空の場合は 0 を返します。
	    \return 配列要素数
	*/
	public native int getCount() throws PtlException;

	//! 埋め込みファイルを返します。
	/*!
	    \param index 配列位置(0 基点)
	    \return 埋め込みファイルオブジェクト
	*/
	public native PtlEmbeddedFile get(int index) throws PtlException;

	// 要素の操作 ================================================================

	//! 埋め込みファイルを末尾に追加します。
	/*!
	    \param file 埋め込みファイルオブジェクト
	*/
	public native void append(PtlEmbeddedFile file) throws PtlException ;

	//! 埋め込みファイルを削除します。
	/*!
	    \param index 配列位置(0 基点)
	*/
	public native void remove(int index) throws PtlException;

	//! 列の内容をクリアします。
	public native void removeAll() throws PtlException;

}
