/*
 * A single-component gray device colour, read and written through native getGray and setGray.
 */
package jp.co.zallelix.ptl;

/**
 * 色情報 - PtlColor：グレー
 */
public class PtlColorDeviceGray extends PtlColor
{
    /**
     * コンストラクタ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceGray()
            throws PtlException
    {
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_GRAY);
    }

    /**
     * コンストラクタ（各種設定値）
     * @param gray グレー
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceGray(float gray)
            throws PtlException
    {
        // The native colour is created as TYPE_DEVICE_GRAY (code 1) before setGray writes into it.
        super(PtlColor.COLOR_TYPE.TYPE_DEVICE_GRAY);
        setGray(gray);
    }

    /**
     * コンストラクタ（コピー）
     * @param ptlDeviceGray グレー
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlColorDeviceGray(PtlColorDeviceGray ptlDeviceGray)
            throws PtlException
    {
        // Copies through PtlColor(PtlColor) and native init(PtlColor).
        super(ptlDeviceGray);
    }

    /**
     * グレー取得
     * @return グレーの値
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getGray()
            throws PtlException;

    /**
     * グレー設定
     * @param gray グレー
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setGray(float gray)
            throws PtlException;

}
