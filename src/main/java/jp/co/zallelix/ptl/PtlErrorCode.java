/*
 * Defines every numeric error code a PtlException can carry, as enum constants that each pair a
 * name with a fixed int. The numbers are stable identifiers, not positions. Groups start at 0, 10,
 * 100, 110, 200, 500 and 2000, with gaps between and inside them. Code must therefore compare
 * getErrorCode() against value() rather than against ordinal(). The outer class only serves as a
 * namespace for the enum.
 */
package jp.co.zallelix.ptl;

/**
 * エラー情報クラス
 *
 */
public class PtlErrorCode {

    /**
     * エラーコード
     */
    public enum ERROR_CODE {
        /**
         * Zero is the only non-failure code; every other constant has a positive value.
         */
        PDFTK_NO_ERROR(0),

        /* license error */
        CANNOT_FIND_LICENSE_FILE(10),
        LICENSE_FILE_IS_EXPIRED(11),
        LICENSE_FILE_IS_INVALID(12),
        LICENSE_FILE_IS_FOR_OTHER_PLATFORM(13),
        LICENSE_FILE_IS_FOR_OTHER_PRODUCT(14),
        
        /* read error */
        INVALID_PDF(100),
        CANNOT_READ_PDF(101),
        CANNOT_WRITE_PDF(102),
        CANNOT_WRITE_TOO_LARGE_PDF(103),
        
        /* pdf error */
        INVALID_USER_PASSWORD(110),
        INVALID_OWNER_PASSWORD(111),
        INVALID_PASSWORD(112),
        HAS_NO_AUTHORITY(113),
        IS_NOT_ENCRYPTED(114),
        UNSUPPORTED_SECURITY_HANDLER(115),
        UNSUPPORTED_SECURITY_ALGORITHM(116),
        IS_SIGNATURED(117),
        HAS_XFA(118),
        
        /* function error */
        INVALID_PARAMETER_VALUE(200),
        INVALID_PAGE_NUMBER(201),
        PARAMETER_HAS_NO_TEXT(202),
        PARAMETER_HAS_NO_FONT(203),
        PARAMETER_HAS_NO_VALID_DATA(204),
        CANNOT_USE_THIS_FUNCTION(205),

        NEED_PASSWORD(210),
        NEED_USER_PASSWORD(211),
        NEED_OWNER_PASSWORD(212),
        INVALID_ENCRYPT_KEYLENGTH(213),
        INVALID_ENCRYPT_PERMISSION(214),
        INVALID_ENCRYPT_COMPONENT(215),
        INVALID_ENCRYPT_METHOD(216),

        NEED_PKCS12(217),

        CANNOT_READ_ATTACHED_FILE(220),
        CANNOT_WRITE_ATTACHED_FILE(221),
        NO_ATTACHED_FILE(222),
        ATTACHED_FILE_HAS_NO_NAME(223),

        CANNOT_READ_IMAGE_FILE(230),
        CANNOT_WRITE_IMAGE_FILE(231),
        UNSUPPORTED_IMAGE(232),
        UNSUPPORTED_IMAGE_FOR_STENCIL_MASK(233),
        STENCIL_MASK_IS_NOT_SINGLE(234),
        UNSUPPORTED_IMAGE_FOR_COLORKEY_MASK(235),
        UNSUPPORTED_IMAGE_FOR_EXPLICIT_MASK(236),
        EXPLICIT_MASK_IS_NOT_SINGLE(237),
        UNSUPPORTED_IMAGE_FOR_SOFT_MASK(238),
        /**
         * The numbering jumps from 238 to 240 and from 241 to 245, so the ordinal and the value
         * drift apart here. For example, IMAGE_PROCESSING_ERROR has value 240, not 239.
         */
        IMAGE_PROCESSING_ERROR(240),
        CANNOT_READ_ICCPROFILE(241),

        FONT_PROCESSING_ERROR(245),

        CANNOT_INSERT_PAGE(250),
        CANNOT_DELETE_PAGE(251),
        NO_PAGES(252),

        FREE_DOCPROPERTY_ERROR(260),
        FREE_OPENMODE_ERROR(261),
        FREE_EMBEDDEDFILES_ERROR(262),
        FREE_PAGES_ERROR(263),
        FREE_PAGE_ERROR(264),

        CANNOT_SET_TO_ROOT_OUTLINE(270),
        CANNOT_SET_TO_FREE_OUTLINE(271),

        INVALID_FDF(280),
        CANNOT_READ_FDF(281),
        CANNOT_WRITE_FDF(282),

        CANNOT_READ_PKCS12(290),
        CANNOT_READ_X509(291),

        /* other error*/
        LINEARIZE_PROCESSING_ERROR(500),
        NULL_VALUE(700),
        NO_OBJECT(800),
        NOT_ENOUGH_MEMORY(900),
        INTERNAL_ERROR(901),
        OTHER_ERROR(902),
        NOT_IMPLEMENTED(999),

        /* Java function error */
        JAVA_INTERFACE_OTHER_INTERNAL_ERRORS(2000),
        /**
         * The 2000 range sits far above all other groups, so a test such as code >= 2000 separates
         * these constants from the rest.
         */
        JAVA_INTERFACE_COULD_NOT_CREATE_NATIVE_OBJECT(2001),
        JAVA_INTERFACE_COULD_NOT_GET_NATIVE_OBJECT(2002),
        JAVA_INTERFACE_COULD_NOT_THROW_JAVA_EXCEPTION(2003),
        JAVA_INTERFACE_COULD_NOT_CREATE_JAVA_OBJECT(2004),
        JAVA_INTERFACE_COULD_NOT_GET_JAVA_CLASS(2005),
        JAVA_INTERFACE_COULD_NOT_GET_JAVA_METHOD(2006),
        JAVA_INTERFACE_COULD_NOT_GET_JAVA_FIELD(2007);

        /**
         * The field is public and final, so reading value directly and calling value() give the
         * same number.
         */
        public final int value;
        
        private ERROR_CODE(int val) {
            value = val;
        }

        public int value() { return this.value; } 
    }

    /**
     * The private constructor keeps the class from being instantiated; only the nested enum is
     * meant to be used.
     */
    private PtlErrorCode() {
    }
}
