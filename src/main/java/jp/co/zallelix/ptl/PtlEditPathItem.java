package jp.co.zallelix.ptl;

/**
 * パス・アイテムを表すクラスです。
 */
public class PtlEditPathItem implements AutoCloseable{
	static {
        System.loadLibrary("PdfTk7JNI");
    }
	
	protected long  m_obj; //!<プログラム用
	
    //! パス・アイテム種別を表す定数
    public enum PATH_ITEM_TYPE  {
        TYPE_PATH_LINE  (1),    //!< 直線
        TYPE_PATH_RECT  (2),    //!< 四角形
        TYPE_PATH_CURVE (3);    //!< ベジエ曲線
    	
    	PATH_ITEM_TYPE(int value) {
            this.value = value;
        }
    	public final int value;
    	
        public int value() {
            return value;
        }
    };
    //! コンストラクター
    /*!
        \param type パス・アイテムの種別
    */
    public PtlEditPathItem(PATH_ITEM_TYPE type) throws PtlException{
        this.init(type.value());
    }
    protected native void init(int type);

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPathItem(PtlEditPathItem src) throws PtlException{
        init(src);
    }
    protected native void init(PtlEditPathItem src);
    
    /**
     * Because close and the finalizer both call terminateSub, the native side is reached from
     * try-with-resources and also from garbage collection.
     */
    public  void  close(){
    	terminateSub();
    }
    protected void  finalize() throws Throwable{
    	terminateSub();
    }  	
    protected native void  terminateSub();

    //! パス・アイテムの種別を返します。
    /*!
        \return アイテムの種別
    */
    public native PATH_ITEM_TYPE getType() throws PtlException;
}
