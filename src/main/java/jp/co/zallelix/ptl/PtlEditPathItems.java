package jp.co.zallelix.ptl;

/**
 * パスのリストを表すクラスです
 */
public class PtlEditPathItems implements AutoCloseable{

	static {
        System.loadLibrary("PdfTk7JNI");
    }
	
	protected long m_obj; //!<プログラム用
	
    //! コンストラクター
    /*!
    */
    public PtlEditPathItems() throws PtlException{
        this.init();
    }    
    protected native void init();
    
    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPathItems(PtlEditPathItems src) throws PtlException{
        init(src);
    }
    protected native void init(PtlEditPathItems src);
    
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

    //! 配列要素数を返します。
    /*!
        リストが空の場合は 0 を返します。
        \return 配列要素数
    */
    public native int getCount() throws PtlException;

    //! 指定位置の要素を返します。
    /*!
        \param index 配列要素位置(0 基点)
        \return パス要素
    */
    public native PtlEditPathItem get(int index) throws PtlException;
}
