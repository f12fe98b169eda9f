/*
 * A list of PtlAnnot held on the native side, with 0-based indexes, so with getCount() of 3 the
 * indexes run from 0 to 2. It supports appending, indexed get and remove, and removeAll, and
 * isEmpty and getCount report its size. Like the other wrappers it is built by a native init and
 * released through terminateSub from close or finalize.
 */
package jp.co.zallelix.ptl;

/**
 * アノテーションリスト
 */
public class PtlAnnots implements AutoCloseable
{
    static
    {
        // Loads the native library on class initialization. If it is missing, UnsatisfiedLinkError
        // is raised.
        System.loadLibrary("PdfTk7JNI");
    }
	
    /**
     * Java code never writes this field; only the native methods do.
     */
    protected long m_obj;

    /**
     * コンストラクタ
     * @throws PtlException
     */
    public PtlAnnots()
            throws PtlException
    {
        // Unlike the typed wrappers, no type code is passed, because native init() takes no
        // argument.
        init();
    }

    /**
     * コンストラクタ実処理
     */
    protected native void init();

    /**
     * コンストラクタ（コピー）
     * @param ptlAnnots アノテーションリスト
     * @throws PtlException
     */
    public PtlAnnots(PtlAnnots ptlAnnots)
            throws PtlException
    {
        // The PtlAnnots static type selects the native init(PtlAnnots) overload.
        init(ptlAnnots);
    }

    /**
     * コピーコンストラクタの実処理
     * @param annots アノテーションリスト
     */
    protected native void init(PtlAnnots annots);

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
        // After close, this calls terminateSub a second time on the same object.
        terminateSub();
    }

    /**
     * 終了処理
     */
    protected native void terminateSub();

    /**
     * 空判定
     * @return 空の場合true、その他はfalse
     * @throws PtlException
     */
    public native boolean isEmpty()
            throws PtlException;

    /**
     * 要素数取得
     * @return 要素数
     * @throws PtlException
     */
    public native int getCount()
            throws PtlException;

    /**
     * 指定された要素番目のアノテーションを取得
     * インデックスは0起算。
     * @param index インデックス
     * @return アノテーション
     * @throws PtlException
     */
    public native PtlAnnot get(int index)
            throws PtlException;

    /**
     * アノテーションを末尾に追加
     * @param ptlAnnot アノテーション
     * @throws PtlException
     */
    public native void append(PtlAnnot ptlAnnot)
            throws PtlException;

    /**
     * 指定された要素番目のアノテーションを削除
     * インデックスは0起算。
     * @param index インデックス
     * @throws PtlException
     */
    public native void remove(int index)
            throws PtlException;

    /**
     * 全アノテーションを削除
     * @throws PtlException
     */
    public native void removeAll()
            throws PtlException;

}
