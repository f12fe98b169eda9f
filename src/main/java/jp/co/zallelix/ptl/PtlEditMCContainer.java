package jp.co.zallelix.ptl;

/**
 * 編集対象の MC コンテナを表すクラスです。
 */
public class PtlEditMCContainer extends PtlEditElement{

    //! コンストラクター
    /*!
    */
    public PtlEditMCContainer() throws PtlException{
        super(ELEMENT_TYPE.TYPE_MCCONTAINER);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditMCContainer(PtlEditMCContainer src) throws PtlException{
        super(src);
    }

    //! コンテントを返します。
    /*!
        \return コンテント
    */
    public native PtlContent getContent() throws PtlException;
}
