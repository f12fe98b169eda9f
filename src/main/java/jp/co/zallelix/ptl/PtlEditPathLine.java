package jp.co.zallelix.ptl;

/**
 * 直線を表すクラスです。
 */
public class PtlEditPathLine extends PtlEditPathItem {

    //! コンストラクター
    /*!
    */
    public PtlEditPathLine() throws PtlException{
        super(PATH_ITEM_TYPE.TYPE_PATH_LINE);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPathLine(PtlEditPathLine src) throws PtlException{
        super(src);
    }

    //! 開始点を返します。
    /*!
        \return 開始点
    */
    public native PtlPoint getStartPoint() throws PtlException;

    //! 終了点を返します。
    /*!
        \return 終了点
    */
    public native PtlPoint getEndPoint() throws PtlException;
}
