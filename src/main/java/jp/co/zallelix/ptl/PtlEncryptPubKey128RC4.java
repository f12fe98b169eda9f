package jp.co.zallelix.ptl;

//! 128bit RC4 暗号化情報を表すクラスです。
/*!
*/
public class PtlEncryptPubKey128RC4 extends PtlEncryptPubKey{
	
	//! コンストラクター
    /*!
    */
    public PtlEncryptPubKey128RC4() throws PtlException{
        super(PUBSEC_FILER_TYPE.FILTER_ADOBE_PUBSEC, 128, PUBSEC_METHOD_TYPE.METHOD_RC4);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPubKey128RC4(PtlEncryptPubKey128RC4 src) throws PtlException{
        super(src);
    }
}
