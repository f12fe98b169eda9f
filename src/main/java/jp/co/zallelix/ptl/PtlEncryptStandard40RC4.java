/*
 * Fixes the standard encryption settings to a 40-bit key with the RC4 method by passing both to
 * PtlEncryptStandard; the copy constructor defers entirely to that parent.
 */
package jp.co.zallelix.ptl;

/**
 * 標準暗号化辞書(40ビットRC4)編集クラス
 *
 */
public class PtlEncryptStandard40RC4 extends PtlEncryptStandard {

    /**
     * コンストラクタ
     */
    public PtlEncryptStandard40RC4()
        throws PtlException {
        super(40, PtlEncryptStandard.STANDARD_METHOD_TYPE.METHOD_RC4);
    }

    /**
     * コピーコンストラクタ
     * @param ref コピー元オブジェクト
     */
    public PtlEncryptStandard40RC4(PtlEncryptStandard40RC4 ref)
        throws PtlException {
        super(ref);
    }
}
