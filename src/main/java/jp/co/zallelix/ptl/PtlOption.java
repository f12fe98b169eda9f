/*
 * Holds three display settings on the native object behind m_obj: the origin corner, the measuring
 * unit and the coordinate system. Each is read and written through a getter and setter pair typed
 * with the ORIGIN, UNIT or COOD enum. This class has no copy constructor, unlike the other
 * wrappers here, so the no-argument constructor is the only way to create one. close() and
 * finalize() release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * オプションクラス
 *
 */
public class PtlOption implements AutoCloseable {

    /**
     * Handle to the native option record, used by all six accessors.
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * 原点
     */
    public enum ORIGIN {
        /**
         * ORIGIN_BOTTOM_LEFT is 1 and ORIGIN_TOP_LEFT is 2, so each value equals ordinal() + 1. No
         * constant has value 0.
         */
        ORIGIN_BOTTOM_LEFT(1),
        ORIGIN_TOP_LEFT(2);

        public final int value;

        private ORIGIN(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * 単位
     */
    public enum UNIT {
        /**
         * Only millimetres (1) and points (2) are available; any other unit has to be converted by
         * the caller first.
         */
        UNIT_MM(1),
        UNIT_PT(2);

        public final int value;

        private UNIT(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * 座標系
     */
    public enum COOD {
        /**
         * COOD_VIEW is 1 and COOD_USER is 2, following the same ordinal() + 1 pattern as ORIGIN
         * and UNIT.
         */
        COOD_VIEW(1),
        COOD_USER(2);

        public final int value;

        private COOD(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }
    
    /**
     * コンストラクタ
     *
     * @throws PtlException 例外オブジェクト
     */
    public PtlOption()
        throws PtlException
    {
        // Native init() sets m_obj; this constructor does nothing else.
        this.init();
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init();

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // finalize() calls terminateSub() as well, so it runs again at collection after an
        // explicit close().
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
     * 原点取得
     *
     * @return 原点
     * @throws PtlException 例外オブジェクト
     */
    public native ORIGIN getOrigin()
        throws PtlException;

    /**
     * 原点設定
     *
     * @param origin 原点
     * @throws PtlException 例外オブジェクト
     */
    public native void setOrigin(final ORIGIN origin)
        throws PtlException;
    
    /**
     * 単位取得
     *
     * @return 単位
     * @throws PtlException 例外オブジェクト
     */
    public native UNIT getUnit()
        throws PtlException;   

    /**
     * 単位設定
     *
     * @param unit 単位
     * @throws PtlException 例外オブジェクト
     */
    public native void setUnit(final UNIT unit)
        throws PtlException;    

    /**
     * 座標系取得
     *
     * @return 座標系
     * @throws PtlException 例外オブジェクト
     */
    public native COOD getCood()
        throws PtlException;   

    /**
     * 座標系設定
     *
     * @param cood 座標系
     * @throws PtlException 例外オブジェクト
     */
    public native void setCood(final COOD cood)
        throws PtlException;    
}
