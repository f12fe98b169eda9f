/*
 * Converts input toward PDF/A-1b or PDF/A-2b and checks conformance. fixUpPDFA() and
 * validatePDFA() each take the target type and a PtlParamInput, so there is no separate load()
 * step. getErrors() returns the codes and messages found, and setSaveOption() with save() writes
 * the result. setICCProfileRGB() and setICCProfileCMYK() supply the default output profiles used
 * for PDF/A output. close() and finalize() release the native side through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * PDFFix-Upクラス
 *
 */
public class PtlPDFFixUp implements AutoCloseable {

    /**
     * Handle to the native fix-up engine, shared by every method here.
     */
    protected long m_obj;
    
    static {
        System.loadLibrary("PdfTk7JNI");
    }

    /**
     * 保存オプション
     */
    public enum SAVE_OPTION {
        /**
         * Offers only reconstruct (0) and linearize (1). These values equal those in
         * PtlPDFDocument.SAVE_OPTION, but the enums are separate types, so map between them by
         * value or by name.
         */
        SAVE_RECONSTRUCT(0),
        SAVE_LINEARIZE(1);

        public final int value;

        private SAVE_OPTION(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * PDF/Aタイプ
     */
    public enum PDFA_TYPE {
        /**
         * Only level B of parts 1 and 2 is offered. The values 102 and 202 equal PDFA_1B and
         * PDFA_2B in PtlPDFDocument.PDFA_TYPE, so a type read from getPDFAType() can be matched
         * here by value(). Any other value has no counterpart in this enum.
         */
        PDFA_1B(102),
        PDFA_2B(202);

        public final int value;

        private PDFA_TYPE(int val) {
            value = val;
        }

        public int value() { return this.value; }
    }

    /**
     * コンストラクタ
     *
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public PtlPDFFixUp()
        throws PtlException {
        // Only native init() runs; the input file is supplied later to fixUpPDFA() or
        // validatePDFA().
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
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public PtlPDFFixUp(final PtlPDFFixUp ref)
        throws PtlException {
        // Native init(ref) performs the copy, since m_obj is the only Java field.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlPDFFixUp ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Lets try-with-resources release the native engine. finalize() also calls terminateSub()
        // when the object is collected.
        this.terminateSub();
    }

    /**
     * 終了処理
     *
     */
    protected void finalize() throws Throwable {
        // Runs terminateSub() at collection, so an object already closed goes through it a second
        // time.
        this.terminateSub();
    }

    /**
     * 終了処理（native側）
     *
     */
    protected native void terminateSub();

    /**
     * 保存オプション
     * 
     * @param option SAVE_RECONSTRUCT/SAVE_LINEARIZEの保存オプション
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setSaveOption(final SAVE_OPTION option)
        throws PtlException;
    
    /**
     * 保存
     * 
     * @param param 出力パラメータ
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void save(final PtlParamOutput param)
        throws PtlException;
    
    /**
     * PDF/Aフィックスアップ
     * 
     * @param pdfaType 出力PDF/Aタイプ(PDFA_1B or PDFA_2B)
     * @param param 入力ファイル
     * @return フィックスアップ成功時true
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean fixUpPDFA(final PDFA_TYPE pdfaType, final PtlParamInput param)
        throws PtlException;
    
    /**
     * PDF/A検証
     * 
     * @param pdfaType 検証PDF/Aタイプ(PDFA_1B or PDFA_2B)
     * @param param 入力ファイル
     * @return pdfaTypeに準拠していればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean validatePDFA(final PDFA_TYPE pdfaType, final PtlParamInput param)
        throws PtlException;
    
    /**
     * エラー取得
     * 
     * @return エラーコード・エラーメッセージ
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlPDFFixUpErrors getErrors()
        throws PtlException;
    
    /**
     * PDF/A出力時のRGB用デフォルトオペレーションプロファイル設定
     * 
     * @param param パラメータ
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setICCProfileRGB(final PtlParamInput param)
        throws PtlException;
    
    /**
     * PDF/A出力時のCMYK用デフォルトオペレーションプロファイル設定
     * 
     * @param param パラメータ
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setICCProfileCMYK(final PtlParamInput param)
        throws PtlException;
}
