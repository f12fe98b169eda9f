/*
 * An RGB device colour with three components, each read and written through its own native getter
 * and setter. This is the colour type that PtlAnnot.setColor and setInteriorColor accept.
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - PtlColor：ＲＧＢ
 */
public class PtlColorDeviceRGB extends PtlColor
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceRGB()
            throws PtlException
    {
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_RGB);
    }

    /**
     * コンストラクタ（各種設定値）
     * @param r レッド
     * @param g グリーン
     * @param b ブルー
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceRGB(float r, float g, float b)
            throws PtlException
    {
        // Creates the TYPE_DEVICE_RGB (code 2) native colour first, so the setters have an object
        // to write into.
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_RGB);
        // Components are set in R, G, B order as separate native calls. If one throws,
        // construction fails and the object is released only by finalize.
        setR(r);
        setG(g);
        setB(b);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlDeviceRGB ＲＧＢ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceRGB(PtlColorDeviceRGB ptlDeviceRGB)
            throws PtlException
    {
        // Copies through PtlColor(PtlColor) and native init(PtlColor).
        super(ptlDeviceRGB);
    }

    /**
     * レッド取得
     * @return レッドの値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getR()
            throws PtlException;

    /**
     * レッド設定
     * @param r レッド
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setR(float r)
            throws PtlException;

    /**
     * グリーン取得
     * @return グリーンの値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getG()
            throws PtlException;

    /**
     * グリーン設定
     * @param g グリーン
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setG(float g)
            throws PtlException;

    /**
     * ブルー取得
     * @return ブルーの値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getB()
            throws PtlException;

    /**
     * ブルー設定
     * @param b ブルー
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setB(float b)
            throws PtlException;

}
