package jp.co.zallelix.ptl;

//! 公開証明書暗号化を表す抽象クラスです。
/*!
*/
public class PtlEncryptPubKey extends PtlEncrypt{

	//! 公開鍵フィルター
    public enum PUBSEC_FILER_TYPE{
        FILTER_ADOBE_PUBSEC(1);     //!< adobe_pubsec
    	
        PUBSEC_FILER_TYPE(int value) {
            this.value = value;
        }
        public final int value;
        
        public int value() {
            return value;
        }
    };

    //! 公開鍵フィルターの暗号法種別を表す定数
    public enum PUBSEC_METHOD_TYPE{
        /**
         * The codes match the standard filter's method enum, RC4 1 and AES 2, but the two enums
         * are separate types, so a constant from one cannot be passed to the other's setMethod.
         */
        METHOD_RC4(1),                      //!< 暗号法 RC4
        METHOD_AES(2);                      //!< 暗号法 AES

        PUBSEC_METHOD_TYPE(int value) {
            this.value = value;
        }
        public final int value;
        
        public int value() {
            return value;
        }
    	
     };

    //! コンストラクター
    /*!
    */
    public PtlEncryptPubKey() throws PtlException{
       super(FILTER_TYPE.FILTER_PUBKEY);
       // The key length is set before the method; with no arguments the result is 128 bits with
       // RC4.
       setKeyLength(128);
       setMethod(PUBSEC_METHOD_TYPE.METHOD_RC4);
    }

    //! コンストラクター
    /*!
        \param filterType フィルター種別
        \param keyLength ビット数
        \param method 暗号法種別
    */
    public PtlEncryptPubKey(PUBSEC_FILER_TYPE filterType, int keyLength, PUBSEC_METHOD_TYPE method) throws PtlException{
        super(FILTER_TYPE.FILTER_PUBKEY);
        setKeyLength(keyLength);
        setMethod(method);
    }


    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPubKey(PtlEncryptPubKey src) throws PtlException{
        super(src);
    }

    //! 暗号法種別を返します。
    /*!
        \return 暗号法種別
    */
    public native PUBSEC_METHOD_TYPE getMethod() throws PtlException;

    //! 暗号法種別を設定します。
    /*!
        \param  method 暗号法種別
    */
    public native void setMethod(PUBSEC_METHOD_TYPE method) throws PtlException;

    //! 受信者リストを返します。
    /*!
        \return 受信者リスト
    */
    public native PtlRecipients getRecipients() throws PtlException;
}
