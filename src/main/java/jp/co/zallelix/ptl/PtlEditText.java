package jp.co.zallelix.ptl;

/**
 * 編集対象のテキストを表すクラスです。
 */
public class PtlEditText extends PtlEditElement{

    //! コンストラクター
    /*!
    */
    public PtlEditText() throws PtlException{
        super(ELEMENT_TYPE.TYPE_TEXT);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditText(PtlEditText src) throws PtlException{
        super(src);
    }

    //! テキストアイテムリストを返します。
    /*!
        テキスト文字列はテキストアイテムリストの要素の文字列をつなげたものです。
        \return テキストアイテムリスト
    */
    public native PtlEditTextItems getTextItems() throws PtlException;

}
