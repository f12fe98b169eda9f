/*
 * Builds a block of text in a native text box. The setters choose writing mode, outline and
 * background colors, opacity and fitting. writeString and writeStringNL add text, writeNL moves to
 * the next start position, and terminate ends the box. Releasing the native object is a separate
 * step done by close or finalization.
 */
package jp.co.zallelix.ptl;

/**
 * PtlTextBox
 */
public class PtlTextBox implements AutoCloseable{
	protected long				m_obj;			// 処理系参照用オブジェクトポインタ
	
	static {
		System.loadLibrary("PdfTk7JNI");
	}

	/**
	 * 書字方向
	 */
	public enum MODE {
		MODE_HORIZONTAL(0),
		MODE_VERTICAL(1);

		public final int value;

		MODE(int value) { this.value = value; }

		/**
		 * setWritingMode accepts only an int, so callers pass MODE.MODE_VERTICAL.value(), which is
		 * 1, or MODE.MODE_HORIZONTAL.value(), which is 0.
		 */
		public int value() { return value; }
	}
	
	/**
	 * コンストラクタ
	 * @throws PtlException
	 */
	public PtlTextBox() throws PtlException { init(); }
	/**
	 * This class never calls terminate itself: close and finalize reach only terminateSub.
	 */
	protected native void init();
	
	/**
	 * コンストラクタ copy constructor
	 * @throws PtlException
	 */
	public PtlTextBox(PtlTextBox ptlTextBox) throws PtlException { init(ptlTextBox); }
	protected native void init(PtlTextBox ptlTextBox);
	
	/**
	 * メモリの解放
	 */
	@Override
	public void close() { terminateSub(); }
	
	/**
	 * デストラクタ
	 */
	@Override
	protected void finalize() throws Throwable { terminateSub(); }
	
	// デストラクタ (共通呼び出し用)
	protected native void terminateSub();
	
	/**
	 * 縦書き横書き設定
	 * @param writingMode	PtlTextBox.MODE の値
	 */
	public native void setWritingMode(int writingMode) throws PtlException;

	/**
	 * テキストデータを追加
	 * @param str	追加する文字列
	 */
	public native void writeString(String str, PtlParamWriteStringTextBox paramWriteStringTextBox) throws PtlException;

	/**
	 * テキストデータを追加
	 * @param str	追加する文字列
	 */
	public native void writeStringNL(String str, PtlParamWriteStringTextBox paramWriteStringTextBox) throws PtlException;

	/**
	 * 次の文字列の開始位置指定 : 標準の行送りを使用
	 */
	public native void writeNL() throws PtlException;

	/**
	 * 次の文字列の開始位置指定 : 行送りでの指定を指定
	 */
	public native void writeNL(final float lineHeight) throws PtlException;

	/**
	 * テキストボックスの終了
	 */
	public native void terminate() throws PtlException;

	/**
	 * 文字の輪郭色を設定
	 * @param outlineColor
	 */
	public native void setOutlineColor(PtlColor outlineColor) throws PtlException;

	/**
	 * 背景色設定
	 * @param backColor
	 */
	public native void setBackColor(PtlColor backColor) throws PtlException;

	/**
	 * 不透明度
	 * @param opacity 0.0～1.0の不透明度
	 */
	public native void setOpacity(float opacity) throws PtlException;

	/**
	 * 枠内に文字を描画
	 * @param fit
	 */
	public native void fitToBBox(boolean fit) throws PtlException;

}
