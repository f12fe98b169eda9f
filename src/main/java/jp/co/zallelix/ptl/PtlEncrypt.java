package jp.co.zallelix.ptl;

//! 暗号化情報を表す抽象クラスです。
/*!
        このクラスを直接指定して文書の構造設定情報に
        に設定することはできません。派生クラスのインスタンスオブジェクトを
        設定して下さい。<br>
        設定可能な派生クラスとして以下のクラスが存在します。<br>
        <ul>
        <li>PtlEncryptStandard128AES  128bit AES
        <li>PtlEncryptStandard128RC4  128bit RC4
        </ul>
*/
public class PtlEncrypt implements AutoCloseable{
	
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    protected long m_obj; //!<プログラム用

    //! フィルター種別
    public enum FILTER_TYPE{
        /**
         * FILTER_STANDARD, code 1, is the password branch used by PtlEncryptStandard;
         * FILTER_PUBKEY, code 2, is the certificate branch used by PtlEncryptPubKey. The
         * constructor sends value(), not the ordinal.
         */
        FILTER_STANDARD (1),      //!< スタンダード・フィルター
        FILTER_PUBKEY (2);        //!< 公開鍵フィルター
    	
    	FILTER_TYPE(int value) {
            this.value = value;
        }
    	public final int value;
    	
        public int value() {
            return value;
        }
    };

    //! 暗号化対象の構成要素
    public enum ENCRYPT_COMPONENT{
        /**
         * The codes start at 1 and follow declaration order, so ENCRYPT_ONLY_ATTACHED_FILE is sent
         * as 3.
         */
        ENCRYPT_ALL(1),                         //!< すべて暗号化
        ENCRYPT_EXCEPT_METADATA(2),             //!< メタデータ以外をすべて暗号化
        ENCRYPT_ONLY_ATTACHED_FILE(3);          //!< 添付ファイルのみ
        
        ENCRYPT_COMPONENT(int value) {
          this.value = value;
        }
        public final int value;
        
        public int value() {
          return value;
        }
      };

      //! コンストラクター
      /*!
          \param filterType フィルター種別
      */
      public PtlEncrypt(FILTER_TYPE filterType) throws PtlException{
          // The filter kind is fixed here; no setter for it exists, and getFilterType only reports
          // it.
          init(filterType.value());
      }
      protected native void init(int filterType);

      //! クローン・ファクトリー
      /*!
          オリジナルから ID を除いた同じオブジェクトを生成する
          \param src ベース・オブジェクト
      */
      public PtlEncrypt(PtlEncrypt src) throws PtlException{
          init(src);
      }
      protected native void init(PtlEncrypt src);
      
      /**
       * Close and the finalizer both reach terminateSub, so settings that are never closed
       * explicitly are still released after garbage collection.
       */
      public  void  close(){
      	terminateSub();
      }
      protected void  finalize() throws Throwable{
      	terminateSub();
      }  	
      protected native void  terminateSub();


      //! フィルター種別を返します。
      /*!
          \return フィルター種別
      */
      public native FILTER_TYPE getFilterType() throws PtlException;

      //! 暗号化のビット数を返します。
      /*!
          \return 暗号化のビット数
      */
      public native int getKeyLength() throws PtlException;

      //! 暗号化のビット数を設定します。
      /*!
          \param keyLength 暗号化のビット数
      */
      public native void setKeyLength(int keyLength) throws PtlException;

      //! 暗号化対象のコンポーネント種別を返します。
      /*!
          \return 暗号化対象の構成要素
      */
      public native ENCRYPT_COMPONENT getEncryptComponent() throws PtlException;

      //! 暗号化対象のコンポーネント種別を設定します。
      /*!
          \param encryptType 暗号化対象の種別
      */
      public native void setEncryptComponent(ENCRYPT_COMPONENT encryptType) throws PtlException;

      //! 暗号化権限を返します。
      /*!
          \return 暗号化権限
      */
      public native PtlEncryptPermission getPermission() throws PtlException;

      //! 暗号化権限を設定します。
      /*!
          \param permission 暗号化権限
      */
      public native void setPermission(PtlEncryptPermission permission) throws PtlException;

}
