package jp.co.zallelix.ptl;

//! 256bit AES 暗号化情報を表すクラスです。
/*!
*/
public class PtlEncryptPubKey256AES extends PtlEncryptPubKey{
	
	//! コンストラクター
    /*!
    */
    public PtlEncryptPubKey256AES() throws PtlException{
        super(PUBSEC_FILER_TYPE.FILTER_ADOBE_PUBSEC, 256, PUBSEC_METHOD_TYPE.METHOD_AES);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPubKey256AES(PtlEncryptPubKey256AES src) throws PtlException{
        super(src);
    }

}
