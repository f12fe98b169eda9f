/*
 * Fixes the standard encryption settings to a 256-bit key with the AES method by passing both to
 * PtlEncryptStandard; the copy constructor defers entirely to that parent.
 */
package jp.co.zallelix.ptl;

/**
 * 標準暗号化辞書(256ビットAES)編集クラス
 *
 */
public class PtlEncryptStandard256AES extends PtlEncryptStandard {

    /**
     * コンストラクタ
     */
    public PtlEncryptStandard256AES()
        throws PtlException {
        super(256, PtlEncryptStandard.STANDARD_METHOD_TYPE.METHOD_AES);
    }

    /**
     * コピーコンストラクタ
     * @param ref コピー元オブジェクト
     */
    public PtlEncryptStandard256AES(PtlEncryptStandard256AES ref)
        throws PtlException {
        super(ref);
    }
}
