/*
 * Central wrapper for one PDF held by the native object behind m_obj. Data enters through load()
 * from a PtlParamInput and leaves through save() to a PtlParamOutput, with setSaveOption()
 * choosing how the file is written. setPassword() and setPKCS12() supply credentials for encrypted
 * input. The getters return separate wrapper objects for the pages, outlines, embedded files,
 * document properties and encryption. In-place operations cover watermarks, restrictions,
 * optimization, font embedding, annotation and form import or export, form reset and text search.
 * Failures surface as PtlException carrying a PtlErrorCode value. close() and finalize() release
 * the native document through terminateSub().
 */
package jp.co.zallelix.ptl;

/**
 * PDFドキュメントクラス
 *
 */
public class PtlPDFDocument implements AutoCloseable {

    /**
     * Handle to the native document. Every method here works on it, and it is set only by init()
     * or init(ref).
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
         * The values 0–2 match ordinal() exactly, unlike most enums in this package.
         * SAVE_RECONSTRUCT is the constant whose value is 0.
         */
        SAVE_RECONSTRUCT(0),
        SAVE_LINEARIZE(1),
        /**
         * SAVE_INCREMENTAL_UPDATE exists only in this enum; PtlPDFFixUp.SAVE_OPTION stops at
         * SAVE_LINEARIZE. The two enums are distinct types even where names and values match, so a
         * constant cannot be passed from one class to the other.
         */
        SAVE_INCREMENTAL_UPDATE(2);

        /**
         * Public and final; value() returns this same field.
         */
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
         * The values group by part: 1xx for PDF/A-1, 2xx for PDF/A-2 and 3xx for PDF/A-3. Within a
         * group they are not contiguous: PDFA_2U is 221 while PDFA_2B is 202. Convert by value,
         * because PDFA_2U has ordinal 4.
         */
        PDFA_1A(101),
        PDFA_1B(102),
        PDFA_2A(201),
        PDFA_2B(202),
        PDFA_2U(221),
        PDFA_3A(301),
        PDFA_3B(302),
        PDFA_3U(321),
        /**
         * PDFA_UNKNOWN at 1000 lies outside every group. A test such as value / 100 gives 10 for
         * it rather than 1–3, so check for it before deriving a part.
         */
        PDFA_UNKNOWN(1000);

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
    public PtlPDFDocument()
        throws PtlException {
        // Only native init() runs; reading an actual file is the separate load() step.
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
    public PtlPDFDocument(final PtlPDFDocument ref)
        throws PtlException {
        // The copy is made entirely by native init(ref). No Java field is copied here, since m_obj
        // is the only Java-side state.
        this.init(ref);
    }

    /**
     * 初期化(native側)
     *
     */
    protected native void init(final PtlPDFDocument ref);

    /**
     * 終了処理(継承用)
     *
     */
    public void close() {
        // Lets try-with-resources release the native document. Objects obtained from it, such as
        // PtlOutline or PtlFormFieldValues, are AutoCloseable wrappers with their own close().
        this.terminateSub();
    }

    /**
     * 終了処理
     *
     */
    protected void finalize() throws Throwable {
        // Runs terminateSub() when the object is collected, which happens even if close() was
        // already called.
        this.terminateSub();
    }

    /**
     * 終了処理（native側）
     *
     */
    protected native void terminateSub();

    /**
     * パスワードを設定
     * 
     * @param pass パスワード
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setPassword(final String pass)
        throws PtlException;

    /**
     * PKCS#12を設定
     * 
     * @param pkcs12 パラメータ入力オブジェクト
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setPKCS12(final PtlParamInput pkcs12)
        throws PtlException;

    /**
     * PDFドキュメントを読み込む
     * 
     * @param param 入力パラメータオブジェクト
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void load(final PtlParamInput param)
        throws PtlException;
    
    /**
     * 保存オプションを設定
     * 
     * @param option SAVE_RECONSTRUCT/SAVE_LINEARIZE/SAVE_INCREMENTAL_UPDATEの保存オプション
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setSaveOption(final SAVE_OPTION option)
        throws PtlException;
    
    /**
     * 保存
     * 
     * @param param 出力パラメータオブジェクト
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void save(final PtlParamOutput param)
        throws PtlException;
    
    /**
     * 暗号化状態か
     * 
     * @return 暗号化状態であればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean isEncrypted()
        throws PtlException;
    
    /**
     * 添付ファイルのみ暗号化状態か
     * 
     * @return 添付ファイルのみ暗号化状態ならtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean isEncryptedOnlyEmbeddedFiles()
        throws PtlException;
    
    /**
     * オーナー権限を持っているか
     * 
     * @return オーナー権限を持っていればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean hasOwnerAuthority()
        throws PtlException;
    
    /**
     * 暗号化を取得
     * 
     * @return 暗号化（PtlEncrypt実装クラスのオブジェクト)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlEncrypt getEncrypt()
        throws PtlException;
    
    /**
     * 暗号化を設定
     * 
     * @param encrypt 暗号化（PtlEncrypt実装クラスのオブジェクト)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setEncrypt(final PtlEncrypt encrypt)
        throws PtlException;
    
    /**
     * 暗号化を削除
     * 
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void removeEncrypt()
        throws PtlException;
    
    /**
     * 電子署名済か
     * 
     * @return 電子署名済であればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean isSignatured()
        throws PtlException;
    
    /**
     * PDF/A準拠か
     * 
     * @return PDF/A準拠であればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean isPDFA()
        throws PtlException;
    
    /**
     * PDF/Aタイプを取得
     * 
     * @return PDF/Aタイプ
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PDFA_TYPE getPDFAType()
        throws PtlException;

    /**
     * PDF/X準拠か
     * 
     * @return PDF/X準拠であればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean isPDFX()
        throws PtlException;
    
    /**
     * 文書プロパティを取得
     * 
     * @return 文書プロパティ(PtlDocProperty)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlDocProperty getDocProperty()
        throws PtlException;
    
    /**
     * ページ数を取得
     * 
     * @return ページ数
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native int getPageCount()
        throws PtlException;
    
    /**
     * ページコレクションを取得
     * 
     * @return ページコレクション(PtlPages)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlPages getPages()
        throws PtlException;
    
    /**
     * 目次が存在するか
     * 
     * @return 目次が存在すればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean hasOutlines()
        throws PtlException;
    
    /**
     * ルート目次を取得
     * 
     * @return ルート目次
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlOutline getRootOutline()
        throws PtlException;
    
    /**
     * 添付ファイルが存在するか
     * 
     * @return 添付ファイルが存在すればtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean hasEmbeddedFiles()
        throws PtlException;
    
    /**
     * 添付ファイルを取得
     * 
     * @return 添付ファイル
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlEmbeddedFiles getEmbeddedFiles()
        throws PtlException;
    
    /**
     * 透かし文字を追加
     * 
     * @param param 透かし文字パラメータ(PtlParamWaterMark)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void appendWaterMark(final PtlParamWaterMark param)
        throws PtlException;
    
    /**
     * 透かし文字を除去
     * 
     * @param waterMarkId 透かし文字ID
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void removeWaterMark(final String waterMarkId)
        throws PtlException;
    
    /**
     * 操作制限を設定
     * 
     * @param restriction PtlParamRestriction
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setRestriction(final PtlParamRestriction restriction)
        throws PtlException;
    
    /**
     * 最適化
     * 
     * @param param PtlParamOptimize
     * @return 処理結果
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean optimize(final PtlParamOptimize param)
        throws PtlException;
    
    /**
     * フォント埋め込み
     * 
     * @return フォント埋め込みを行えばtrue
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native boolean embedFonts()
        throws PtlException;
    
    /**
     * 注釈インポート(from FDF)
     * 
     * @param param PtlParamInput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void importAnnotsFromFDF(final PtlParamInput param)
        throws PtlException;
    
    /**
     * 注釈インポート(from PDF)
     * 
     * @param param PtlParamInput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void importAnnotsFromPDF(final PtlParamInput param)
        throws PtlException;
    
    /**
     * 注釈エクスポート(to FDF)
     * 
     * @param param PtlParamOutput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void exportAnnotsToFDF(final PtlParamOutput param)
        throws PtlException;
    
    /**
     * フォームフィールドのインポート(from FDF)
     * 
     * @param param PtlParamInput
     * @return フォームフィルドの取り込み結果（PtlFormFieldValues)     
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlFormFieldValues importFormFieldsFromFDF(final PtlParamInput param)
        throws PtlException;
    
    /**
     * フォームフィールドのエクスポート(to FDF)
     * 
     * @param param PtlParamOutput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void exportFormFieldsToFDF(final PtlParamOutput param)
        throws PtlException;

    /**
     * フォームフィールドのエクスポート(to XFDF)
     * 
     * @param param PtlParamOutput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void exportFormFieldsToXFDF(final PtlParamOutput param)
        throws PtlException;
    
    /**
     * フォームフィールドのインポート(from XFDF)
     * 
     * @param param PtlParamInput
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void importFormFieldsFromXFDF(final PtlParamInput param)
        throws PtlException;   
    
    /**
     * フォームのリセット
     * 
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void resetForm()
        throws PtlException;
    
    /**
     * 空データをエクスポートするか
     * 
     * @param flag 空データをエクスポートするか(true:エクスポートする)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native void setExportEmptyDataFlg(final boolean flag)
        throws PtlException;
    
    /**
     * テキスト検索/置き換え
     * 
     * @param param PtlParamSearchText
     * @return 検索結果(PtlSearchTextResults)
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native PtlSearchTextResults searchText(final PtlParamSearchText param)
        throws PtlException;
    
    /**
     * テキスト検索/置き換え
     * 
     * @param param PtlParamSearchText
     * @return 検索数
     * @throws PtlException PdfTkJavaAdapter例外クラス
     */
    public native int searchTextAndDoProcess(final PtlParamSearchText param)
        throws PtlException;
}
