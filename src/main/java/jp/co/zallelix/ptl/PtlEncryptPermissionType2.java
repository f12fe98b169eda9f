package jp.co.zallelix.ptl;

//! 暗号化権限を表すクラスです。
/*!
*/
public class PtlEncryptPermissionType2 extends PtlEncryptPermission {

    //! 印刷権限を表す定数
    public enum PERMISSION_PRINT {
        /**
         * The print levels are ordered codes 0 to 2, with PERM_PRINT_HIGH, code 2, the widest;
         * only one level is set at a time.
         */
        PERM_PRINT_NOT_ALLOWED(0x0), //!< 印刷禁止
        PERM_PRINT_LOW  (0x1),     //!< 印刷許可:低解像度のみ
        PERM_PRINT_HIGH (0x2);    //!< 印刷許可:高解像度
    	
        PERMISSION_PRINT(int value) {
            this.value = value;
        }
        public final int value;
        
        public int value() {
            return value;
        }
    };

    //! 変更権限を表す定数
    public enum PERMISSION_MODIFY {
        /**
         * These codes differ from the Type1 modify enum of the same name. Here
         * PERM_MODIFY_ANNOTANDFORM is 3 and full access is 4, against 1 and 3 in Type1, so the two
         * enums cannot be exchanged, whether by code or by constant name.
         */
        PERM_MODIFY_NOT_ALLOWED(0x0)        , //!< 変更禁止
        PERM_MODIFY_ASSEMBLEDOC (0x1)      , //!< ページの追加と削除の許可(PdfType2 のみ指定可能)
        PERM_MODIFY_FILLFORM    (0x2) , //!< フォームの入力のみ可能
        PERM_MODIFY_ANNOTANDFORM(0x3)      , //!< 注釈とフォームのみ可能
        PERM_MODIFY_MODYFYDOC   (0x4);//!< すべての操作が可能
    	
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
    public PtlEncryptPermissionType2() throws PtlException{
        super(PERM_TYPE.PERM_TYPE2);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEncryptPermissionType2(PtlEncryptPermissionType2 src) throws PtlException{
        super(src);
    }

    //! 印刷権限を返します。
    /*!
        \return 印刷権限
    */
    public native PERMISSION_PRINT getPrint() throws PtlException;

    //! 印刷権限を設定します。
    /*!
        \param print 印刷権限
    */
    public native void setPrint(PERMISSION_PRINT print) throws PtlException;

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

    //! テキストアクセシビリティ権限を返します。
    /*!
        \return アクセシビリティ権限
    */
    public native boolean getAccessibility() throws PtlException;

    //! テキストアクセシビリティ権限を設定します。
    /*!
        \param fAccessibility アクセシビリティ権限
    */
    public native void setAccessibility(boolean fAccessibility) throws PtlException;
}
