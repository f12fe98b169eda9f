package jp.co.zallelix.ptl;

//! 暗号化権限を表すクラスです。
/*!
*/
public class PtlEncryptPermissionType1 extends PtlEncryptPermission{

    //! 変更権限を表す定数
    public enum PERMISSION_MODIFY {
        /**
         * Each setModify call chooses a single constant, so although PERM_MODIFY_MODYFYDOC has
         * code 3 it is a level of its own and not a combination of codes 1 and 2.
         */
        PERM_MODIFY_NOT_ALLOWED(0x0), //!< 変更不可
        PERM_MODIFY_ANNOTANDFORM(0x1),      //!< 注釈とフォームのみ可能
        PERM_MODIFY_ASSEMBLEANDFORM(0x2),      //!< ページの挿入と削除とフォームのみ可能(1.3のみ)
        PERM_MODIFY_MODYFYDOC(0x3);     //!< すべての操作が可能
    	
        PERMISSION_MODIFY(int value) {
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
     public PtlEncryptPermissionType1() throws PtlException{
         // The native object that the setters act on is created by this call to the base
         // constructor.
         super(PERM_TYPE.PERM_TYPE1);
     }

     //! クローン・ファクトリー
     /*!
         オリジナルから ID を除いた同じオブジェクトを生成する
         \param src ベース・オブジェクト
     */
     public PtlEncryptPermissionType1(PtlEncryptPermissionType1 src) throws PtlException{
         super(src);
     }

     //! 印刷権限を返します。
     /*!
         \return 印刷権限
     */
     public native boolean getPrint() throws PtlException;

     //! 印刷権限を設定します。
     /*!
         \param print 印刷を許可(true)／禁止(false)
     */
     public native void setPrint(boolean print) throws PtlException;

     //! 変更権限を返します。
     /*!
         \return 変更権限
     */
     public native PERMISSION_MODIFY getModify() throws PtlException;

     //! 変更権限を設定します。
     /*!
         \param modify 変更権限
     */
     public native void setModify(PERMISSION_MODIFY modify) throws PtlException;

     //! 抽出・複写権限を返します。
     /*!
         \return 複写権限
     */
     public native boolean getCopy() throws PtlException;

     //! 抽出・複写権限を設定します。
     /*!
         \param copy コピーを許可(true)／禁止(false)
     */
     public native void setCopy(boolean copy) throws PtlException;
}
