package jp.co.zallelix.ptl;

/**
 * 編集対象のパスを表すクラスです。
 */
public class PtlEditPath extends PtlEditElement{

	//! ペイント種別を表す定数
    public static final int PAINT_INVISIBLE   = 0;  //!< 不可視
    /**
     * The non-zero flags are distinct bits, so one path can report several at once: stroke plus
     * fill gives 3. Test a flag with a bitwise AND, as in (flags & PAINT_FILL) != 0, rather than
     * with equality; a result of 0 on its own means invisible.
     */
    public static final int PAINT_STROKE      = 1;  //!< 線画
    public static final int PAINT_FILL        = 2;  //!< ベタ
    public static final int PAINT_EOFILL      = 4;  //!< ベタ(偶数奇数ルール)


    //! コンストラクター
    /*!
    */
    public PtlEditPath() throws PtlException{
        super(ELEMENT_TYPE.TYPE_PATH);
    }

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditPath(PtlEditPath src) throws PtlException{
        super(src);
    }

    // 描画パス関連 ==========================================================================

    //! ペイント種別を返します。
    /*!
        線画とベタの両方のパスを持つことがあります。
        \return ペイント種別
    */
    public native int getPaintFlags() throws PtlException;

    //! 線アイテムの色を返します。
    /*!
        未設定の場合は取得時にデフォルト設定されます。
        \return 色
    */
    public native PtlColor getStrokeColor() throws PtlException;

    //! 線アイテムの色空間を返します。
    /*!
        \return 色空間
    */
    public native PtlColorSpace getStrokeColorSpace() throws PtlException;
    
    //! ベタアイテムの色を返します。
    /*!
        \return 色
    */
    public native PtlColor getFillColor() throws PtlException;
    //! ベタアイテムの色空間を返します。
    /*!
        \return 色空間
    */
    public native PtlColorSpace getFillColorSpace() throws PtlException;

    //! パス・アイテム・リストを返します。
    /*!
        \return パス・アイテム・リスト
    */
    public native PtlEditPathItems getPathItems() throws PtlException;

}
