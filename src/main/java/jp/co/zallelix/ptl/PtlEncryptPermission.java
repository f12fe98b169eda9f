package jp.co.zallelix.ptl;

//! 暗号化権限を表す抽象クラスです。
/*!
        このクラスは抽象クラスです。実体となるインスタンスオブジェクトを
        生成にすることはできません。<br>
        具象クラスとして以下の派生クラスが規定されています。<br>
        <ul>
        <li>PtlEncryptPermissionType1<br>PDF1.3,1.4,1.5互換タイプ権限
        <li>PtlEncryptPermissionType2<br>PDF1.6互換タイプ権限
        <li>PtlEncryptPermissionPubKey<br>公開鍵暗号化の権限
        </ul>
*/
public class PtlEncryptPermission implements AutoCloseable{

	static {
        System.loadLibrary("PdfTk7JNI");
    }

    protected long m_obj; //!<プログラム用

    /**
     * The subclasses pass these fixed codes, 1 and 2, to the native init rather than ordinals.
     */
    public enum  PERM_TYPE {
        PERM_TYPE1(1),
        PERM_TYPE2(2);
        
        PERM_TYPE(int value) {
            this.value = value;
        }
        public final int value;
        
        public int value() {
            return value;
        }
    }

    
    //! コンストラクター
    /*!
        \param type 権限種別
    */
    public PtlEncryptPermission(PERM_TYPE type) throws PtlException{
        this.init(type.value());
    }
    protected native void init(int type);

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPermission(PtlEncryptPermission src) throws PtlException{
        init(src);
    }
    protected native void init(PtlEncryptPermission src);
    
    public  void  close(){
    	terminateSub();
    }
    protected void  finalize() throws Throwable{
    	terminateSub();
    }  	
    protected native void  terminateSub();
    

    //! 暗号化権限種別を返します。
    /*!
        \return 暗号化権限種別
    */
    public native PERM_TYPE getType() throws PtlException;
    
}
