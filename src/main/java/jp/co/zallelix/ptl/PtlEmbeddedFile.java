package jp.co.zallelix.ptl;

public  class PtlEmbeddedFile implements AutoCloseable{
	
	static {
        System.loadLibrary("PdfTk7JNI");
    }
	
	protected long m_obj;
	
    //! コンストラクタ
    /*!
    */
   public PtlEmbeddedFile() throws PtlException{
        this.init();
    }
   
	protected native void init();
    	
	/**
	 * Passes the source object directly to the native init instead of going through the
	 * no-argument constructor.
	 */
	public PtlEmbeddedFile(PtlEmbeddedFile src) throws PtlException{
		init(src);
	}
	protected native void init(PtlEmbeddedFile src);

	public  void  close() {
		terminateSub();
	}
	protected void  finalize() throws Throwable {
		terminateSub();
	}  	
	protected native void  terminateSub();
	
	// 属性 ============================================================================

    //! ファイル名を返します。
    /*!
        \return ファイル名
    */
    public native String getFileName() throws PtlException;

    //! ファイル名を設定します。
    /*!
        \param fileName ファイル名
    */
    public native void setFileName(String fileName) throws PtlException;
    
    //! ファイルを読み込みます。
    /*!
        \param input  入力元
    */
    public native void readFile(PtlParamInput input) throws PtlException;

    //! ファイルに書き出します。
    /*!
        \param output 出力先
    */
    public native void writeFile(PtlParamOutput output) throws PtlException;
}
