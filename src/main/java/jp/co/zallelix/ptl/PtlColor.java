/*
 * Wraps a colour held on the native side. It is built from a COLOR_TYPE code or copied, and
 * released through terminateSub from close or finalize. getType reports the colour kind, while
 * getCSType reports a PtlColorSpace.COLOR_SPACE_TYPE. The device codes line up between the two
 * enums: 1 is gray, 2 is RGB and 3 is CMYK in both.
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - 色空間（PtlColorSpace）に対する色
 */
public class PtlColor implements AutoCloseable
{
    static
    {
        System.loadLibrary("PdfTk7JNI");
    }
	
    public enum COLOR_TYPE
    {
        /**
         * TYPE_NONE is 0 and the device types follow from 1 to 3. No separation code exists, so
         * PtlColorSeparation uses TYPE_UNKNOWN (100).
         */
        TYPE_NONE(0),
        TYPE_DEVICE_GRAY(1),
        TYPE_DEVICE_RGB(2),
        TYPE_DEVICE_CMYK(3),
    	TYPE_UNKNOWN(100);
    	
        public final int value;
    	
        private COLOR_TYPE(int value)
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
     * @param type 色種別
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColor(COLOR_TYPE type)
            throws PtlException
    {
        // A null type throws NullPointerException before native init runs, because value() is
        // called on it.
        init(type.value());
    }

    /**
     * コンストラクタ実処理
     * @param type 色種別
     */
    protected native void init(int type);

    /**
     * コンストラクタ（コピー）
     * @param ptlColor 色
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColor(PtlColor ptlColor)
            throws PtlException
    {
        // Resolves to the native init(PtlColor) overload; every subclass copy constructor shown
        // ends here.
        init(ptlColor);
    }

    /**
     * コピーコンストラクタの実処理
     * @param color 色
     */
    protected native void init(PtlColor color);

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
        // An object already closed reaches terminateSub a second time here.
        terminateSub();
    }
    
    /**
     * 終了処理
     */
    protected native void terminateSub();

    /**
     * 色種別取得
     * @return 色種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native COLOR_TYPE getType()
        throws PtlException;
    
    /**
     * 色空間種別取得
     * @return 色空間種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlColorSpace.COLOR_SPACE_TYPE getCSType()
        throws PtlException;
    
}
