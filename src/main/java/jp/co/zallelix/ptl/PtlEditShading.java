package jp.co.zallelix.ptl;

/**
 * 編集対象のシェーディングを表すクラスです。
 */
public class PtlEditShading extends PtlEditElement{

    //! コンストラクター
    /*!
    */
    public PtlEditShading() throws PtlException{
        super(ELEMENT_TYPE.TYPE_SHADING);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditShading(PtlEditShading src) throws PtlException{
        super(src);
    }

}
