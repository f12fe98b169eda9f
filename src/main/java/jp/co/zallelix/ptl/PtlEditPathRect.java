package jp.co.zallelix.ptl;

/**
 * 四角形を表すクラスです。
 */
public class PtlEditPathRect extends PtlEditPathItem{

    //! コンストラクター
    /*!
    */
    public PtlEditPathRect() throws PtlException{
        super(PATH_ITEM_TYPE.TYPE_PATH_RECT);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPathRect(PtlEditPathRect src) throws PtlException{
        super(src);
    }

    //! 四角形領域を返します。
    /*!
        \return 四角形領域
    */
    public native PtlRect getRect() throws PtlException;
}
