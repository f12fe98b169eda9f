/*
 * Represents a form XObject as an editable element whose state is held on the native side. An
 * instance starts empty, is tied to a page through the native init, or is built from another
 * instance; its content is then read and replaced with getContent and setContent.
 */
package jp.co.zallelix.ptl;

/**
 * 編集対象のフォーム XObject を表すクラスです。
 */
public class PtlEditFormXObject extends PtlEditElement{

    //! コンストラクター
    /*!
    */
    public PtlEditFormXObject() throws PtlException{
        super(ELEMENT_TYPE.TYPE_FORMXOBJECT);
    }

    //! コンストラクター
    /*!
        \param page ページ
    */
    public PtlEditFormXObject(PtlPage page) throws PtlException{
        super(ELEMENT_TYPE.TYPE_FORMXOBJECT);
        // The base constructor has already set the element type when this native init runs with
        // the page.
        this.init(page);
    }
    protected native void init(PtlPage page);

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditFormXObject(PtlEditFormXObject src) throws PtlException{
        super(src);
    }

    //! コンテントを返します。
    /*!
        \return コンテント
    */
    public native PtlContent getContent() throws PtlException;

    //! コンテントを設定します。
    /*!
        \param content コンテント
    */
    public native void setContent(PtlContent content) throws PtlException;
}
