/*
 * A CMYK device colour whose four components are read and written one at a time through native
 * calls. A constructor can set all four at once after the native colour is created.
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - PtlColor：ＣＭＹＫ
 */
public class PtlColorDeviceCMYK extends PtlColor
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceCMYK()
            throws PtlException
    {
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_CMYK);
    }

    /**
     * コンストラクタ（各種設定値）
     * @param c C（シアン）
     * @param m Ｍ（マゼンダ）
     * @param y Ｙ（イエロー）
     * @param k Ｋ（ブラック）
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceCMYK(float c, float m, float y, float k)
            throws PtlException
    {
        // The native colour must exist before the setters below can write into it, so the super
        // call comes first.
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_CMYK);
        // The components are set in C, M, Y, K order, each by its own native call. If one throws,
        // construction fails and the partly set object is never returned, so its release is left
        // to finalize.
        setC(c);
        setM(m);
        setY(y);
        setK(k);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlDeviceCMYK ＣＭＹＫ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceCMYK(PtlColorDeviceCMYK ptlDeviceCMYK)
            throws PtlException
    {
        // Copies through PtlColor(PtlColor) and native init(PtlColor).
        super(ptlDeviceCMYK);
    }

    /**
     * Ｃ（シアン）取得
     * @return Ｃ（シアン）の値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getC()
            throws PtlException;

    /**
     * Ｃ（シアン）設定
     * @param c Ｃ（シアン）
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setC(float c)
            throws PtlException;

    /**
     * Ｍ（マゼンダ）取得
     * @return Ｍ（マゼンダ）の値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getM()
            throws PtlException;

    /**
     * Ｍ（マゼンダ）設定
     * @param m Ｍ（マゼンダ）
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setM(float m)
            throws PtlException;

    /**
     * Ｙ（イエロー）取得
     * @return Ｙ（イエロー）の値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getY()
            throws PtlException;

    /**
     * Ｙ（イエロー）設定
     * @param y Ｙ（イエロー）
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setY(float y)
            throws PtlException;

    /**
     * Ｋ（ブラック）取得
     * @return Ｋ（ブラック）の値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getK()
            throws PtlException;

    /**
     * Ｋ（ブラック）設定
     * @param k Ｋ（ブラック）
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setK(float k)
            throws PtlException;

}
