package jp.co.zallelix.ptl;

//! 公開鍵暗号化権限を表すクラスです。
/*!
*/
public class PtlEncryptPermissionPubKey extends PtlEncryptPermissionType2{

	 //! コンストラクター
    /*!
    */
    public PtlEncryptPermissionPubKey() throws PtlException{

    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPermissionPubKey(PtlEncryptPermissionPubKey src) throws PtlException{
        super(src);
    }

    //! 公開鍵暗号化のフル権限か否かを返します。
    /*!
        \return true: フル権限 false: 設定された権限にしたがう
    */
    public native boolean hasFullPermission() throws PtlException;

    //! 公開鍵暗号化のフル権限か否かを設定します。
    /*!
        #PtlRecipient を使って証明書で暗号化する場合に設定します。
        \param fullPermission true でフル権限の指定 false で
        権限属性に対する個別設定を有効化
    */
    public native void setFullPermission(boolean fullPermission) throws PtlException;
}
