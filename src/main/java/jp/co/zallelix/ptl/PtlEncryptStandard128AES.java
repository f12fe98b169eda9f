package jp.co.zallelix.ptl;

//! 128bit AES 暗号化情報を表すクラスです。
/*!
*/
public class PtlEncryptStandard128AES extends PtlEncryptStandard{
	
	 //! コンストラクター
    /*!
    */
    public PtlEncryptStandard128AES() throws PtlException{
        super(128, STANDARD_METHOD_TYPE.METHOD_AES);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptStandard128AES(PtlEncryptStandard128AES src) throws PtlException{
        super(src);
    }
}
