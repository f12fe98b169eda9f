package jp.co.zallelix.ptl;

public class PtlEditTextItems implements AutoCloseable{
	
	static {
        System.loadLibrary("PdfTk7JNI");
    }
	
	/**
	 * No Java code in this class reads or writes this field.
	 */
	protected long m_obj; //!<プログラム用
	
	//! コンストラクター
    /*!
    */
    public PtlEditTextItems() throws PtlException{
        this.init();
    }
    
    protected native void init();
    
    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditTextItems(PtlEditTextItems src) throws PtlException{
        init(src);
    }
    protected native void init(PtlEditTextItems src);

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
    
    //! 指定位置のテキストアイテムを返します。
    /*!
        \param index 配列要素位置(0 基点)
        \return テキストアイテム
    */
    public native PtlEditTextItem get(int index) throws PtlException;

}
