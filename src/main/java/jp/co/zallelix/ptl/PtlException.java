/*
 * Checked exception that pairs a message with an int code from PtlErrorCode.ERROR_CODE. Both
 * constructors are package-private, so only this package can create one.
 */
package jp.co.zallelix.ptl;

/**
 * PdfTkJavaAdapter例外クラス
 *
 */
public class PtlException extends Exception {

    private int m_errorCode;
    private String m_errorMsg;

    /**
     * Leaves the code at 0, which equals PDFTK_NO_ERROR, and leaves the message null.
     */
    PtlException() {
        super();
    }
    
    PtlException(int errorCode, String errorMsg) {
        super(errorMsg);

        m_errorCode = errorCode;
        m_errorMsg = errorMsg;
    }
    
    /**
     * エラーコード取得
     *
     * @return エラーコード（PtlErrorCode#ERROR_CODEのいずれか）
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * エラーメッセージ取得
     *
     * @return エラーメッセージ
     */
    public String getErrorMessage() {
        return m_errorMsg;
    }
}
