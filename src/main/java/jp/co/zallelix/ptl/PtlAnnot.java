/*
 * Wraps a PDF annotation held on the native side, built from an ANNOT_TYPE, a raw int code or
 * another annotation. Each path goes through a native init overload, and close and finalize
 * release it through terminateSub. The FLAG_ constants are distinct single bits, so they combine
 * with | before going to setAnnotFlags: FLAG_PRINT | FLAG_READONLY gives 4 | 64 = 68. A value from
 * getAnnotFlags is tested with &, for example 68 & FLAG_READONLY is nonzero. getColor and
 * getInteriorColor are declared to return the base PtlColor, while their setters accept only
 * PtlColorDeviceRGB, so a caller checks getType() before treating a result as a specific subclass.
 * Border width can be given either as a BORDER_LINE_WIDTH step or as a float through the Native
 * methods.
 */
package jp.co.zallelix.ptl;

/**
 * 注釈
 */
public class PtlAnnot implements AutoCloseable
{
    static
    {
        // Loads the native library once, when the class initializes. A missing library raises
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("PdfTk7JNI");
    }
	
    /**
     * PDF AnnotType
     */
    public enum ANNOT_TYPE { 
        /**
         * Codes 1 to 28 follow declaration order, so for listed types value() is ordinal()+1:
         * TYPE_LINK has ordinal 1 and value 2. TYPE_UNKNOWN breaks the pattern with ordinal 28 and
         * value 100.
         */
        TYPE_TEXT(1),
        TYPE_LINK(2),
        TYPE_FREE_TEXT(3),
        TYPE_LINE(4),
        TYPE_SQUARE(5),
        TYPE_CIRCLE(6),
        TYPE_POLYGON(7),
        TYPE_POLYLINE(8),
        TYPE_HIGHLIGHT(9),
        TYPE_UNDERLINE(10),
        TYPE_SQUIGGLY(11),
        TYPE_STRIKEOUT(12),
        TYPE_STAMP(13),
        TYPE_CARET(14),
        TYPE_INK(15),
        TYPE_POPUP(16),
        TYPE_FILE_ATTACHMENT(17),
        TYPE_SOUND(18),
        TYPE_MOVIE(19),
        TYPE_WIDGET(20),
        TYPE_SCREEN(21),
        TYPE_PRINTER_MARK(22),
        TYPE_TRAP_NETWORK(23),
        TYPE_WATERMARK(24),
        TYPE_3D(25),
        TYPE_REDACT(26),
        TYPE_PROJECTION(27),
        TYPE_RICHMEDIA(28),
        TYPE_UNKNOWN(100);		
    	
        public final int value;
    	
        private ANNOT_TYPE(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    };

    /**
     * ボーダースタイル：線のスタイル
     */
    public enum BORDER_STYLE
    {
        /**
         * Border styles are numbered from 1 to 5, so no BORDER_STYLE maps to code 0.
         */
        BORDER_SOLID(1),		/** 実線 */
        BORDER_DASHED(2),		/** 点線 */
        BORDER_BEVELED(3),		/** ベベル風 */
        BORDER_INSET(4),		/** へこみ風 */
        BORDER_UNDERLINE(5);	/** 下線 */

        public final int value;

        private BORDER_STYLE(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * ボーダースタイル：線幅
     */
    public enum BORDER_LINE_WIDTH
    {
        /**
         * 線幅を指定しないことを表す。
         */
        BORDER_WIDTH_NONE(0),
        /**
         * BORDER_WIDTH_NONE is 0 and the named widths follow as 1 to 3, so here value() equals
         * ordinal(). These are steps, not measurements; a numeric width goes through
         * setBorderWidthNative instead.
         */
        BORDER_WIDTH_THIN(1),
        BORDER_WIDTH_MIDDLE(2),
        BORDER_WIDTH_THICK(3);
        
        public final int value;

        private BORDER_LINE_WIDTH(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }
    
    /** AnnotFlag : Invisible */
    public final static int FLAG_INVISIBLE = 1; // 0x001
    /** AnnotFlag : Hidden */
    public final static int FLAG_HIDDEN = 2; //  0x002
    /** AnnotFlag : Print */
    public final static int FLAG_PRINT = 4; //  0x004
    /** AnnotFlag : NoZoom */
    public final static int FLAG_NOZOOM = 8; //  0x008
    /** AnnotFlag : NoRotate */
    public final static int FLAG_NOROTATE = 16; //  0x010
    /** AnnotFlag : NoView */
    public final static int FLAG_NOVIEW = 32; //  0x020
    /** AnnotFlag : ReadOnly */
    public final static int FLAG_READONLY = 64; //  0x040
    /** AnnotFlag : Locked */
    public final static int FLAG_LOCKED = 128; //  0x080
    /** AnnotFlag : ToggleNoView */
    public final static int FLAG_TOGGLE_NOVIEW = 256; //  0x100
    /** AnnotFlag : LockedContents */
    public final static int FLAG_LOCKED_CONTENTS = 512; //  0x200

    /**
     * Java code never assigns this field; it is left to the native init overloads and the other
     * native methods.
     */
    protected long m_obj;


    /**
     * コンストラクタ
     * @param type 注釈のタイプ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnot(ANNOT_TYPE type)
        throws PtlException
    {
        // A null type fails with NullPointerException before native code runs, because value() is
        // called on it.
        init(type.value());
    }

    /**
     * コンストラクタ(内部処理用)
     * @param type 注釈のタイプ
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnot(int type)
        throws PtlException
    {
        // No check against ANNOT_TYPE is made, so a code such as 0 or 29 goes to native init
        // unchanged.
        init(type);
    }

    /**
     * AnnotType
     */
    protected native void init(int type);

    /**
     * コンストラクタ(コピー)
     * @param ptlAnnot 注釈
     * @throws PtlException PDF Tool Library 例外
     */
    public PtlAnnot(PtlAnnot ptlAnnot)
        throws PtlException
    {
        // The argument's static type selects the native init(PtlAnnot) overload. Every subclass
        // copy constructor shown ends up here.
        init(ptlAnnot);
    }

    /**
     * コピーコンストラクタの実処理
     * @param annot 注釈
     */
    protected native void init(PtlAnnot annot);

    /**
     * 解放処理
     */
    public void close()
    {
        // Releases through the same native call that finalize uses.
        terminateSub();
    }

    /**
     * finalizeメソッド
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        // For an object already closed, this makes a second terminateSub call on the same
        // instance.
        terminateSub();
    }

    /**
     * 終了処理
     */
    protected native void terminateSub();

    /**
     * 注釈種別取得
     * @return 注釈種別
     * @throws PtlException PDF Tool Library 例外
     */
    public native ANNOT_TYPE getType()
        throws PtlException;

    /**
     * マークアップ注釈かどうかを返す
     * @return マークアップ注釈の場合にtrue
     * @throws PtlException PDF Tool Library 例外
     */
    public native boolean isMarkup()
        throws PtlException;
    
    /**
     * 位置取得
     * @return 位置
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlRect getRect()
        throws PtlException;

    /**
     * 位置設定
     * @param rect 位置
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setRect(PtlRect rect)
        throws PtlException;

    /**
     * テキスト内容取得
     * @return テキスト内容
     * @throws PtlException PDF Tool Library 例外
     */
    public native String getTextContents()
        throws PtlException;

    /**
     * テキスト内容設定
     * @param contents テキスト内容
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setTextContents(String contents)
        throws PtlException;

    /**
     * 日付取得
     * @return 日付
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlDate getDate()
        throws PtlException;

    /**
     * 日付設定
     * @param date 日付
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setDate(PtlDate date)
        throws PtlException;

    /**
     * アノテーションフラグ取得
     * @return アノテーションフラグ
     * @throws PtlException PDF Tool Library 例外
     */
    public native int getAnnotFlags()
        throws PtlException;
    
    /**
     * アノテーションフラグ設定
     * @param flags アノテーションフラグ
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setAnnotFlags(int flags)
        throws PtlException;
    
    /**
     * 色取得
     * @return 色
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlColor getColor()
        throws PtlException;
    
    /**
     * 色設定
     * @param color 色
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setColor(PtlColorDeviceRGB color)
        throws PtlException;
    
    /**
     * 塗りつぶし色取得
     * @return 塗りつぶし色
     * @throws PtlException PDF Tool Library 例外
     */
    public native PtlColor getInteriorColor()
        throws PtlException;
    
    /**
     * 塗りつぶし色設定
     * @param color 塗りつぶし色
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setInteriorColor(PtlColorDeviceRGB color)
        throws PtlException;
    
    /**
     * ボーダースタイル取得
     * @return ボーダースタイル
     * @throws PtlException PDF Tool Library 例外
     */
    public native BORDER_STYLE getBorderStyle()
        throws PtlException;

    /**
     * ボーダースタイル設定
     * @param border_style ボーダースタイル
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setBorderStyle(BORDER_STYLE border_style)
        throws PtlException;
    
    /**
     * ボーダー線幅取得
     * @return ボーダー線幅
     * @throws PtlException PDF Tool Library 例外
     */
    public native BORDER_LINE_WIDTH getBorderWidth()
        throws PtlException;

    /**
     * ボーダー線幅設定
     * @param border_width ボーダー線幅
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setBorderWidth(BORDER_LINE_WIDTH border_width)
        throws PtlException;

    /**
     * 注釈矩形のボーダー線の幅を数値で設定する。
     * 
     * @param borderWidth ボーダー線の幅
     * @throws PtlException PDF Tool Library 例外
     */
    public native void setBorderWidthNative(float borderWidth) throws PtlException;

    /**
     * 注釈矩形のボーダー線の幅を数値で取得する。
     * 
     * @return ボーダー線の幅
     * @throws PtlException PDF Tool Library 例外
     */
    public native float getBorderWidthNative() throws PtlException;
}
