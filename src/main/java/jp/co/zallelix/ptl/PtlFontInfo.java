/*
 * Reports the name, type, encoding kind, encoding name and embedded state of a single font through
 * native calls on the handle m_obj. Instances come from the constructors or from
 * PtlFontInfos.get(). Every getter can throw PtlException instead of returning a value. FONT_TYPE
 * and ENCODING_TYPE give each kind a fixed int, and both use 100 for the unknown case. close() and
 * finalize() both release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/** フォント情報クラス
 *
 */
public class PtlFontInfo implements AutoCloseable {

    /**
     * Handle to the native font record. It is filled by init() or init(ref) and used by every
     * getter.
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * フォントタイプ
     */
    public enum FONT_TYPE {
        /**
         * The known types are numbered 1–6 in declaration order, so for them value equals
         * ordinal() + 1. FONT_UNKNOWN breaks that rule with value 100 at ordinal 6.
         */
        FONT_TRUETYPE(1),
        FONT_TYPE1(2),
        FONT_MMType1(3),
        FONT_TYPE3(4),
        FONT_CID_TRUETYPE(5),
        FONT_CID_TYPE1(6),
        FONT_UNKNOWN(100);          //unknown

        /**
         * Public and final; value() returns this same field.
         */
        public final int value;

        private FONT_TYPE(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * エンコーディングタイプ
     */
    public enum ENCODING_TYPE {
        /**
         * Known encodings are 1–3 and ENCODING_UNKNOWN is 100, so ENCODING_UNKNOWN has ordinal 3
         * but value 100. Conversions must go by value.
         */
        ENCODING_NAME(1),
        ENCODING_CUSTOM(2),
        ENCODING_BUILTIN(3),
        ENCODING_UNKNOWN(100);      //unknown

        public final int value;

        private ENCODING_TYPE(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlFontInfo()
        throws PtlException
    {
        // Native init() sets up m_obj; this constructor does no other work.
        this.init();
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init();

    /**
     * コピーコンストラクタ
     *
     * @param ref コピー元オブジェクト
     * @throws PtlException 例外オブジェクト
     */
    public PtlFontInfo(final PtlFontInfo ref)
        throws PtlException
    {
        // The copy is made entirely by native init(ref), since m_obj is the only Java field.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlFontInfo ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Lets try-with-resources release the native side. finalize() calls terminateSub() again
        // when the object is collected.
        this.terminateSub();
    }

    /**
     * 終了処理
     *
     */
    protected void finalize() throws Throwable {
        this.terminateSub();
    }

    /**
     * 終了処理（native側）
     *
     */
    protected native void terminateSub();
    
    /**
     * フォント名取得
     *
     * @return フォント名
     * @throws PtlException 例外オブジェクト
     */
    public native String getFontName()
        throws PtlException;
    
    /**
     * フォントタイプ取得
     *
     * @return フォントタイプ
     * @throws PtlException 例外オブジェクト
     */
    public native FONT_TYPE getFontType()
        throws PtlException;

    /**
     * エンコーディングタイプ取得
     *
     * @return エンコーディングタイプ
     * @throws PtlException 例外オブジェクト
     */
    public native ENCODING_TYPE getEncodingType()
        throws PtlException;

    /**
     * エンコーディング名取得
     *
     * @return エンコーディング名
     * @throws PtlException 例外オブジェクト
     */
    public native String getEncodingName()
        throws PtlException;

    /**
     * フォント埋め込み判定
     *
     * @return 埋め込み済であればtrue
     * @throws PtlException 例外オブジェクト
     */
    public native boolean isEmbedded()
        throws PtlException;
}
