/*
 * Wraps a PDF colour space held on the native side, chosen by COLOR_SPACE_TYPE, by a raw int or by
 * copying. It is released through terminateSub from close or finalize, and getType reports the
 * kind back as an enum constant.
 */
package jp.co.zallelix.ptl;

/**
 * 色空間
 */
public class PtlColorSpace implements AutoCloseable
{
    static
    {
        System.loadLibrary("PdfTk7JNI");
    }
	
    /**
     * PDF ColorSpaceType
     */
    public enum COLOR_SPACE_TYPE { 
        /**
         * Codes 0 to 11 follow declaration order, so value() equals ordinal() except for
         * TYPE_UNKNOWN, which has ordinal 12 and value 100. Codes 1 to 3 match
         * PtlColor.COLOR_TYPE's device codes.
         */
        TYPE_NONE(0),
        TYPE_DEVICEGRAY(1),
        TYPE_DEVICERGB(2),
        TYPE_DEVICECMYK(3),
        TYPE_CALGRAY(4),
        TYPE_CALRGB(5),
        TYPE_LAB(6),
        TYPE_ICCBASED(7),
        TYPE_INDEXED(8),
        TYPE_PATTERN(9),
        TYPE_SEPARATION(10),
        TYPE_DEVICEN(11),
        TYPE_UNKNOWN(100);		
    	
        public final int value;
    	
        private COLOR_SPACE_TYPE(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    };

    protected long m_obj;

    /**
     * コンストラクタ
     * @param type 色空間種別
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSpace(COLOR_SPACE_TYPE type)
        throws PtlException
    {
        // A null type throws NullPointerException before native code runs.
        init(type.value());
    }

    /**
     * コンストラクタ(内部処理用)
     * @param type 色空間種別
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSpace(int type)
        throws PtlException
    {
        // The int is passed on unchecked, so a code such as 12 reaches native init as it is.
        init(type);
    }

    /**
     * コンストラクタ実処理
     * @param type 色空間種別
     */
    protected native void init(int type);
    
    /**
     * コンストラクタ（コピー）
     * @param ptlColorSpace 色空間
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorSpace(PtlColorSpace ptlColorSpace)
            throws PtlException
    {
        // The PtlColorSpace static type selects native init(PtlColorSpace).
        init(ptlColorSpace);
    }

    /**
     * コピーコンストラクタの実処理
     * @param colorSpace 色空間
     */
    protected native void init(PtlColorSpace colorSpace);

    /**
     * 解放処理
     */
    public void close()
    {
        terminateSub();
    }
    
    /**
     * finalizeメソッド
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        // After close, this calls terminateSub again on the same object.
        terminateSub();
    }
    
    /**
     * 終了処理
     */
    protected native void terminateSub();

    /**
     * 種別取得
     * @return 種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native COLOR_SPACE_TYPE getType()
        throws PtlException;

}
