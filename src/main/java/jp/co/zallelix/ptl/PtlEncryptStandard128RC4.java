/*
 * Fixes the standard encryption settings to a 128-bit key with the RC4 method by passing both to
 * PtlEncryptStandard; the copy constructor defers entirely to that parent.
 */
package jp.co.zallelix.ptl;

/**
 * 標準暗号化辞書(128ビットRC4)編集クラス
 *
 */
public class PtlEncryptStandard128RC4 extends PtlEncryptStandard {

    /**
     * コンストラクタ
     */
    public PtlEncryptStandard128RC4()
        throws PtlException {
        super(128, PtlEncryptStandard.STANDARD_METHOD_TYPE.METHOD_RC4);
    }

    /**
     * コピーコンストラクタ
     * @param ref コピー元オブジェクト
     */
    public PtlEncryptStandard128RC4(PtlEncryptStandard128RC4 ref)
        throws PtlException {
        super(ref);
    }
}
