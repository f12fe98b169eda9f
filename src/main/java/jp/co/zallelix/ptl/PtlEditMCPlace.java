package jp.co.zallelix.ptl;

/**
 * 編集対象の MC プレースを表すクラスです。
 */
public class PtlEditMCPlace extends PtlEditElement{

    //! コンストラクター
    /*!
    */
    public PtlEditMCPlace() throws PtlException{
        super(ELEMENT_TYPE.TYPE_MCPLACE);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditMCPlace(PtlEditMCPlace src) throws PtlException{
        super(src);
    }
}
