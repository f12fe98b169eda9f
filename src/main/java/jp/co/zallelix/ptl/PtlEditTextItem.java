package jp.co.zallelix.ptl;

/**
 * テキストアイテムを表すクラスです。
 */
public class PtlEditTextItem implements AutoCloseable{
	static {
        // Loads the native library once, when the class is initialised, before any native method
        // here can run.
        System.loadLibrary("PdfTk7JNI");
    }
	
	protected long m_obj; //!<プログラム用
	
	//! ペイント種別を表す定数
    public static final int PAINT_INVISIBLE    =0; //!< 不可視
    /**
     * Text has only the three codes 0, 1 and 2, with no even-odd fill code as paths have. A caller
     * skipping invisible text tests getPaintFlags() == PAINT_INVISIBLE.
     */
    public static final int PAINT_STROKE       =1; //!< 線画
    public static final int PAINT_FILL         =2; //!< ベタ
    
    //! コンストラクター
    /*!
    */
    public PtlEditTextItem() throws PtlException{
        init();
    }
    
    protected native void init();

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditTextItem(PtlEditTextItem src) throws PtlException{
        init(src);
    }
    protected native void init(PtlEditTextItem src);
    
    public  void  close(){
    	// Close and the finalizer share terminateSub, so an item that is never closed still
    	// reaches the native release when the collector finalizes it.
    	terminateSub();
    }
    protected void  finalize() throws Throwable{
    	terminateSub();
    }  	
    protected native void  terminateSub();

    //! テキスト文字列を返します。
    /*!
        \return テキスト文字列
    */
    public native String getText() throws PtlException;

    //! フォント情報を返します。
    /*!
        \return フォント情報
    */
    public native PtlFontInfo getFontInfo() throws PtlException;

    //! バウンディング・ボックスを返します。
    /*!
        \return バウンディング・ボックス
    */
    public native PtlRect getBBox() throws PtlException;

    //! クァド・ポイントを返します。
    /*!
        \return クァド・ポイント
    */
    public native PtlQuadPoint getQuadPoint() throws PtlException;

    //! ペイント種別を返します。
    /*!
        不可視テキストを処理する場合は、ペイント種別で処理の要否を
        判定して下さい。
        ペイント種別はデフォルト値は塗りに設定されています。
        \return ペイント種別
    */
    public native int getPaintFlags() throws PtlException;

    //! 線アイテムの色を返します。
    /*!
        未設定の場合は取得時にデフォルト設定されます。
        色が指定されるときはグレースケールか固定 4 色(CMYK)のみが
        指定されます。
        \return 色
    */
    public native PtlColor getStrokeColor() throws PtlException;

    //! ベタアイテムの色を返します。
    /*!
        未設定の場合は取得時にデフォルト設定されます。
        色が指定されるときはグレースケールか固定 4 色(CMYK)のみが
        指定されます。
        \return 色
    */
    public native PtlColor getFillColor() throws PtlException;
    
    //! 文字間に分割された文字の個数を返します。
    /*!
        \return 文字間に分割された文字の個数
    */
    public native int getNumChars() throws PtlException;

    //! 文字間に分割された文字列を返します。
    /*!
        \param index 要素番号(0 基点)
        \return 文字間に分割された文字列
    */
    public native String getText(int index) throws PtlException;

    //! 文字間に分割されたバウンディングボックスを返します。
    /*!
        \param index 要素番号(0 基点)
        \return 文字間に分割されたバウンディングボックス
    */
    public native PtlRect getBBox(int index) throws PtlException;

    //! 文字間に分割されたクァド・ポイントを返します。
    /*!
        \param index 要素番号(0 基点)
        \return 文字間に分割されたクァド・ポイント
    */
    public native PtlQuadPoint getQuadPoint(int index) throws PtlException;
}
