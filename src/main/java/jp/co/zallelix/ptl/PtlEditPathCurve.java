package jp.co.zallelix.ptl;

/**
 * ベジエ曲線を表すクラスです。
 */
public class PtlEditPathCurve extends PtlEditPathItem{

    //! コンストラクター
    /*!
    */
    public PtlEditPathCurve() throws PtlException{
        // Passes the curve tag, code 3, to the base constructor, which hands it to the native
        // init.
        super(PATH_ITEM_TYPE.TYPE_PATH_CURVE);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPathCurve(PtlEditPathCurve src) throws PtlException{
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

    //! 制御点１を返します。
    /*!
        \return 制御点１
    */
    public native PtlPoint getControlPoint1() throws PtlException;

    //! 制御点２を返します。
    /*!
        \return 制御点２
    */
    public native PtlPoint getControlPoint2() throws PtlException;
}
