/*
 * Models an image element in an edited document and exposes it to Java through native calls. Two
 * enums give the fixed integer codes for mask kinds and output formats. The constructors fix the
 * image element type and can also pass build parameters to the native init. Once built, an image
 * can be queried for size, resolution and mask, switched to pass-through, written to an output, or
 * swapped for another image with setImage.
 */
package jp.co.zallelix.ptl;

/**
 * 編集対象のイメージを表すクラスです。
 */
public class PtlEditImage extends PtlEditElement{

    //! マスクの種別を表す定数
    public enum  MASK_TYPE {
      /**
       * Each constant carries an explicit code rather than its ordinal, so value() stays the same
       * if the constants are reordered; for example, MASK_EXPLICIT reports 3 and MASK_SOFT reports
       * 4.
       */
      MASK_NONE         (0),//!< マスクを持たない
      MASK_STENCIL      (1),//!< ステンシル・マスクを持つ(黒のみ描画)
      MASK_COLORKEY     (2),//!< カラー・キー・マスク
      MASK_EXPLICIT     (3),//!< マスク用イメージを持つ
      MASK_SOFT         (4); //!< ソフト・マスクを持つ
        
    	  MASK_TYPE(int value) {
            this.value = value;
        }
        public final int value;
        public int value() {
            return value;
        }
    };

    //! イメージの出力フォーマット
    public enum OUTPUT_FORMAT {
        /**
         * These follow the same pattern as the mask codes: FORMAT_AUTO is 0 and the concrete
         * formats count up from 1, so FORMAT_PNG.value() returns 3.
         */
        FORMAT_AUTO(0), //!< フィルタの種別により自動選択
        FORMAT_BMP(1),  //!< BMP 形式
        FORMAT_JPEG(2), //!< JPEG 形式
        FORMAT_PNG(3);  //!< PNG 形式
        
        OUTPUT_FORMAT(int value) {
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
    public PtlEditImage() throws PtlException{
        super(ELEMENT_TYPE.TYPE_IMAGE);
    }

    //! コンストラクター
    /*!
        \param param 構築用パラメーター
    */
    public PtlEditImage(PtlParamEditImage param) throws PtlException{
        // Unlike the no-argument constructor, this one passes the build parameters to the native
        // init after the base constructor has fixed the element type.
        super(ELEMENT_TYPE.TYPE_IMAGE);
        this.init(param);
    }
    protected native void init(PtlParamEditImage param);

    //! クローン・ファクトリー
    /*!
        オリジナルから ID を除いた同じオブジェクトを生成する
        \param src ベース・オブジェクト
    */
    public PtlEditImage(PtlEditImage src) throws PtlException{
        super(src);
    }

    // 画像 ==========================================================================

    //! X 方向の画素数を返します。
    /*!
        \return X 方向の画素数
    */
    public native int getWidth() throws PtlException;

    //! Y 方向の画素数を返します。
    /*!
        \return Y 方向の画素数
    */
    public native int getHeight() throws PtlException;

    //! PPI を返します
    /*!
        同じ PPI を X, Y 両方向に仮定しています。
        PPI の取得に失敗した場合は 72 を返します。
    */
    public native int getPPI() throws PtlException;

    //! マスクの種別を返します
    /*!
        \return マスクの種別
    */
    public native MASK_TYPE getMaskType() throws PtlException;



    //! パススルー設定
    /*!
        true が指定された場合、JPEG / JPEG2000 のイメージはオリジナルのまま
        書き出されます。
        入力元が JPEG / JPEG2000 ファイル以外の場合は意味をもちません。
         \param pathThrough パススルーの可否
    */
    public native void setPathThrough(boolean pathThrough) throws PtlException;

    //! ファイルに書き出します。
    /*!
        \param pOutput 出力先
        \param format フォーマット
    */
    public native void writeFile(PtlParamOutput pOutput, OUTPUT_FORMAT format) throws PtlException;

    // イメージの置換 =======================================================================

    //! イメージを置換します。
    /*!
        パラメーターに指定したファイルでオリジナルのイメージは置換されます。
        コンテナにイメージが既に追加済みで、このメソッドでイメージを新規に
        置換してもコンテナ内のイメージは新たに追加製したイメージには自動的
        置換されません。
        イメージの挿入のタイミングでコンテントが保持するリソースを編集しているためです。
        このメソッドでイメージを置換した場合、
        #PtlContent.replaceResource(java.lang.String, int, jp.co.zallelix.ptl.PtlEditResource)
         を
        使用して挿入済みのイメージを更新して下さい。
        イメージのフォーマットは置換前のオリジナルのフォーマットと同じでなくてはなりません。
         \param param 構築用パラメーター
    */
    public native void setImage(PtlParamEditImage param) throws PtlException;

}
