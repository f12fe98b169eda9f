package jp.co.zallelix.ptl;

//! 128bit AES 暗号化情報を表すクラスです。
/*!
*/
public class PtlEncryptPubKey128AES extends PtlEncryptPubKey{

	//! コンストラクター
    /*!
    */
    public PtlEncryptPubKey128AES() throws PtlException{
        super(PUBSEC_FILER_TYPE.FILTER_ADOBE_PUBSEC, 128, PUBSEC_METHOD_TYPE.METHOD_AES);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPubKey128AES(PtlEncryptPubKey128AES src) throws PtlException{
        super(src);
    }
}
