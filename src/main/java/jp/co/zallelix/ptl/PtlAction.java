/*
 * Wraps a PDF action whose state lives on the native side. The only Java field is the long m_obj,
 * which no Java code here writes. An action is built from a type code, given as an ACTION_TYPE
 * constant or a raw int, or copied from another action. Each path goes through one of the native
 * init overloads, and release always goes through terminateSub.
 */
package jp.co.zallelix.ptl;

/**
 * アクション
 */
public class PtlAction implements AutoCloseable
{
    static
    {
        // Runs once when the class initializes, before any native method links. If the library is
        // not on java.library.path, loadLibrary throws UnsatisfiedLinkError and the class cannot
        // be used.
        System.loadLibrary("PdfTk7JNI");
    }
	
    /**
     * PDF ActionType
     */
    public enum ACTION_TYPE { 
        /**
         * The codes skip 3 and 5, so they do not follow ordinal(): TYPE_URI has ordinal 4 but
         * value 6. Use value() wherever a numeric code is needed.
         */
        TYPE_NONE(0),
        TYPE_GOTO(1),
        TYPE_GOTO_R(2),
        TYPE_LAUNCH(4),
        TYPE_URI(6),
		TYPE_UNKNOWN(100);
    	
        public final int value;
    	
        private ACTION_TYPE(int value)
        {
            this.value = value;
        }
        
        public int value()
        {
            return value;
        }
    };

    /**
     * Java code never assigns this field, so its content comes from the native methods.
     */
    protected long m_obj;
    
    /**
     * コンストラクタ
     * @param type ActionType
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAction(ACTION_TYPE type)
        throws PtlException
    {
        // A null type throws NullPointerException here, before native code is reached, because
        // value() is called on it.
        init(type.value());
    }

    /**
     * コンストラクタ(内部処理用)
     * @param type ActionType
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAction(int type)
        throws PtlException
    {
        // The int is passed on without any check against ACTION_TYPE, so a code such as 3 reaches
        // native init unchanged.
        init(type);
    }

    /**
     * ActionType
     */
    protected native void init(int type);

    /**
     * コンストラクタ（コピー）
     * @param ptlAction アクション
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAction(PtlAction ptlAction)
        throws PtlException
    {
        // Overload resolution picks the native init(PtlAction), not init(int), because the
        // argument's static type is PtlAction.
        init(ptlAction);
    }

    /**
     * コピーコンストラクタの実処理
     * @param ptlAction アクション
     */
    protected native void init(PtlAction ptlAction);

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
        // This is the same call as close, so an object that was closed reaches terminateSub a
        // second time when it is finalized.
        terminateSub();
    }

    /**
     * 終了処理
     */
    protected native void terminateSub();

    /**
     * 種別取得
     * @return 種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native ACTION_TYPE getType()
        throws PtlException;

}
