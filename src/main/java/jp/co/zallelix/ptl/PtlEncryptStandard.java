package jp.co.zallelix.ptl;

//! スタンダード・フィルターの暗号化情報を表す抽象クラスです。
/*!
*/
public class PtlEncryptStandard extends PtlEncrypt{
    //! スタンダード・フィルターの暗号法種別を表す定数
    public enum STANDARD_METHOD_TYPE{
        /**
         * These share their codes with the public-key method enum but are a separate type, so
         * setMethod here accepts only these constants.
         */
        METHOD_RC4  (1),                       //!< 暗号法 RC4
        METHOD_AES  (2);                       //!< 暗号法 AES


        STANDARD_METHOD_TYPE(int value) {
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
    public PtlEncryptStandard() throws PtlException{
        super(FILTER_TYPE.FILTER_STANDARD);
        setKeyLength(128);
        setMethod(STANDARD_METHOD_TYPE.METHOD_RC4);
    }

    //! コンストラクター
    /*!
        \param keyLength ビット数
        \param method 暗号法種別
    */
    public PtlEncryptStandard(int keyLength, STANDARD_METHOD_TYPE method) throws PtlException{
        super(FILTER_TYPE.FILTER_STANDARD);
        // The values are applied in turn on the object created by super, so the caller's key
        // length is already in place when the method is set; for example, (128, METHOD_AES) ends
        // with 128 bits and AES.
        setKeyLength(keyLength);
        setMethod(method);
    }


    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptStandard(PtlEncryptStandard src) throws PtlException{
        super(src);
    }

    //! 暗号法種別を返します。
    /*!
        \return 暗号法種別
    */
    public native STANDARD_METHOD_TYPE getMethod() throws PtlException;

    //! 暗号法種別を設定します。
    /*!
        \param method 暗号法種別
    */
    public native void setMethod(STANDARD_METHOD_TYPE method) throws PtlException;

    //! ユーザーパスワードが存在するかを返します。
    /*!
        \return 存在すれば true
    */
    public native boolean hasUserPassword() throws PtlException;

    //! ユーザーパスワードを設定します。
    /*!
        他のパスワードが設定されていない場合は、このパスワードだけでオブジェクトの
        暗号化が解除されます。
        \param password ユーザーパスワード
    */
    public native void setUserPassword(String password) throws PtlException;

    //! オーナーパスワードが存在するかを返します。
    /*!
        \return 存在すれば true
    */
    public native boolean hasOwnerPassword() throws PtlException;

    //! オーナーパスワードを設定します。
    /*!
        \param password オーナーパスワード
    */
    public native void setOwnerPassword(String password) throws PtlException;
}
