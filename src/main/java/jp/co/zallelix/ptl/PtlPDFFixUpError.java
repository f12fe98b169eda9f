/*
 * Wraps one PDF fix-up error that lives in the PdfTk7JNI native library. The constructor calls
 * native init, and the getters fetch the error's code and message texts by native calls. Both
 * close and finalize hand release to native terminateSub. The nested enum lists the known numeric
 * codes in topic ranges: general below 100, document-level 100-165, content and resources 200-274,
 * and then annotations, forms, actions, metadata, marking, embedded files, optional content,
 * alternate presentations and requirements, each block starting on a round hundred. Using only the
 * nested enum does not initialise the outer class, so it needs no native library.
 */
package jp.co.zallelix.ptl;

@SuppressWarnings({ "serial", "unused" })
public class PtlPDFFixUpError implements AutoCloseable {

    /* SYSTEM */
    static {
        // Runs once when the class is initialised, before any instance can reach a native method.
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // cannot be used. PtlPDFFixUpErrors loads the same library name, and a repeat load in the
        // same class loader is ignored.
        System.loadLibrary("PdfTk7JNI");
    }
    // No Java code in this class reads or writes it. It is left entirely to the native methods, so
    // it is the wrapper's only tie to its native counterpart.
    protected long m_obj;  /* native object pointer */
    /* SYSTEM END */

    /* FIELD */
    public static enum FIXUP_PDF_ERROR_CODE {
        // General errors
        FIXUP_PDF_ERR_INTERNAL ( -1 ),              // internal error
        /**
         * Values are explicit and not contiguous, so ordinal() and value differ. This constant has
         * ordinal 1 but value 15, and the next jump runs from 16 straight to 21.
         */
        FIXUP_PDF_ERR_GET_PAGE ( 15 ),              // getting a page failed
        FIXUP_PDF_ERR_GET_PAGECONTENT ( 16 ),       // getting a page content failed
        FIXUP_PDF_ERR_REMOVE_ELEMENT ( 21 ),        // removing an element failed
        /**
         * Codes 22, 23 and 24 form one run with a code for each output colour family, in the order
         * RGB, CMYK, Gray.
         */
        FIXUP_PDF_ERR_CREATE_OUTPUTINTENTS_FOR_RGB ( 22 ),   // creating RGB OutputIntents failed
        FIXUP_PDF_ERR_CREATE_OUTPUTINTENTS_FOR_CMYK ( 23 ),  // creating CMYK OutputIntents failed
        FIXUP_PDF_ERR_CREATE_OUTPUTINTENTS_FOR_GRAY ( 24 ),  // creating Gray OutputIntents failed
        FIXUP_PDF_ERR_CREATE_DEFAULT_CMYK_ICCBASED ( 25 ),   // creating default CMYK ICCBased color space failed
        /**
         * Codes 40 and 41 split one ICC profile step into two failures: opening the profile, and
         * then loading it.
         */
        FIXUP_PDF_ERR_OPEN_ICCPROFILE ( 40 ),                // opening ICCProfile failed
        FIXUP_PDF_ERR_LOAD_ICCPROFILE ( 41 ),                // loading ICCProfile failed

        /**
         * Codes 90 and 91 close the general block, and everything from 100 up concerns the
         * document's content.
         */
        FIXUP_PDF_ERR_NOT_ENOUGH_MEMORY ( 90 ),     // Not enough memory
        /**
         * Distinct from FIXUP_PDF_ERR_UNKNWON at 10000. The two constants carry different values,
         * so a caller matching one of them does not catch the other.
         */
        FIXUP_PDF_ERR_UNKNOWN ( 91 ),               // unknown error

        // General aspects
        // PDF version
        FIXUP_PDF_ERR_UNSUPPORTED_PDFVER ( 100 ),           // PDF version is not supported
        /**
         * Two version thresholds get their own codes, 1.4 at 101 and 1.7 at 102, beside 100 for an
         * unsupported version in general.
         */
        FIXUP_PDF_ERR_PDFVER_GT_1_4 ( 101 ),                // PDF version is greater than 1.4
        FIXUP_PDF_ERR_PDFVER_GT_1_7 ( 102 ),                // PDF version is greater than 1.7
        // Others
        FIXUP_PDF_ERR_FILE_HEADER ( 103 ),                  // invalid file header
        /**
         * Codes 103 to 118 cover file structure and syntax: header, trailer, encryption,
         * signatures, compressed objects, hex strings, names, streams, the xref table and indirect
         * object separators.
         */
        FIXUP_PDF_ERR_FILE_TRAILER_ID ( 104 ),              // invalid file trailer ID
        FIXUP_PDF_ERR_ENCRYPTED ( 105 ),                    // PDF is encrypted
        FIXUP_PDF_ERR_SIGNATURED ( 106 ),                   // PDF is signatured
        FIXUP_PDF_ERR_HAS_COMPRESSED_OBJECT ( 107 ),        // has compressed object
        FIXUP_PDF_ERR_HEXSTRING_HAS_ODD_DIDITS ( 108 ),     // hex string has odd number of digits
        FIXUP_PDF_ERR_HEXSTRING_HAS_INVALID_CHAR ( 109 ),   // hex string has invalid chars(outside of '0' - '9', 'A' - 'F', and 'a' - 'f')
        FIXUP_PDF_ERR_NAME_IS_NOT_UTF8 ( 110 ),             // name is not utf8
        FIXUP_PDF_ERR_STREAM_IS_INVALID_FORMAT ( 111 ),     // stream is invalid format
        FIXUP_PDF_ERR_XREF_TABLE_IS_INVALID_FORMAT ( 112 ), // xref table is invalid format
        /**
         * The six separator codes differ only in the trailing digit of the name, and that digit
         * equals value minus 113. For example, SEPARATOR3 is 113 + 3 = 116.
         */
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR0 ( 113 ),  // indirect object has invalid separator0
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR1 ( 114 ),  // indirect object has invalid separator1
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR2 ( 115 ),  // indirect object has invalid separator2
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR3 ( 116 ),  // indirect object has invalid separator3
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR4 ( 117 ),  // indirect object has invalid separator4
        FIXUP_PDF_ERR_INDIRECT_OBJECT_HAS_INVALID_SEPARATOR5 ( 118 ),  // indirect object has invalid separator5

        // Document info
        FIXUP_PDF_ERR_DOCINFO_CREATION_DATE ( 119 ),        // DocInfo's CreationDate is invalid
        /**
         * Codes 119 and 120 test each date on its own. Codes 127 and 128 below compare the same
         * two dates against metadata.
         */
        FIXUP_PDF_ERR_DOCINFO_MOD_DATE ( 120 ),             // DocInfo's ModDate is invalid

        // differences between metadata and docinfo
        FIXUP_PDF_ERR_TITLE_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 121 ),              // Title differs between DocInfo and metadata
        /**
         * Codes 121 to 128 follow one pattern, with one code per key in the order Title, Author,
         * Subject, Keywords, Creator, Producer, CreationDate, ModDate. So Author, the second key,
         * is 121 + 1 = 122.
         */
        FIXUP_PDF_ERR_AUTHOR_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 122 ),             // Author differs between DocInfo and metadata
        FIXUP_PDF_ERR_SUBJECT_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 123 ),            // Subject differs between DocInfo and metadata
        FIXUP_PDF_ERR_KEYWORDS_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 124 ),           // Keywords differ between DocInfo and metadata
        FIXUP_PDF_ERR_CREATOR_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 125 ),            // Creator differs between DocInfo and metadata
        FIXUP_PDF_ERR_PRODUCER_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 126 ),           // Producer differs between DocInfo and metadata
        FIXUP_PDF_ERR_CREATION_DATE_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 127 ),      // CreationDate differs between DocInfo and metadata
        FIXUP_PDF_ERR_MOD_DATE_IS_DIFFERENT_BETWEEN_DOCINFO_AND_METADATA ( 128 ),           // ModDate differs between DocInfo and metadata

        // Document catalog
        FIXUP_PDF_ERR_HAS_EMBEDDEDFILES ( 129 ),            // Embedded Files are present
        /**
         * Codes 129 to 134 concern entries found in the document catalog: embedded files, optional
         * content properties and the Perms dictionary.
         */
        FIXUP_PDF_ERR_HAS_OCPROPERTIES ( 130 ),             // OCProperties are present
        FIXUP_PDF_ERR_PERMS_HAS_INVALID_KEY ( 131 ),        // Perms Dictionary has invalid key
        /**
         * Codes 132 to 134 share the DocMDP condition and differ only in which Digest entry the
         * Reference holds: Location, Method or Value.
         */
        FIXUP_PDF_ERR_PERMS_HAS_DOCMDP_AND_REFERENCE_HAS_DIGESTLOCATION ( 132 ),        // Perms Dictionary has DocMDP and its Reference has DigestLocation
        FIXUP_PDF_ERR_PERMS_HAS_DOCMDP_AND_REFERENCE_HAS_DIGESTMETHOD ( 133 ),          // Perms Dictionary has DocMDP and its Reference has DigestMethod
        FIXUP_PDF_ERR_PERMS_HAS_DOCMDP_AND_REFERENCE_HAS_DIGESTVALUE ( 134 ),           // Perms Dictionary has DocMDP and its Reference has DigestValue

        // Other size limits
        FIXUP_PDF_ERR_INTEGER_VALUE_IS_TOO_SMALL ( 135 ),       // integer value is too small
        /**
         * Numbers get paired codes, integers 135/136 and reals 137/138. Strings and names get only
         * a too-long code, 139 and 140.
         */
        FIXUP_PDF_ERR_INTEGER_VALUE_IS_TOO_LARGE ( 136 ),       // integer value is too large
        FIXUP_PDF_ERR_REAL_VALUE_IS_TOO_SMALL ( 137 ),          // real value is too small
        FIXUP_PDF_ERR_REAL_VALUE_IS_TOO_LARGE ( 138 ),          // real value is too large
        FIXUP_PDF_ERR_STRING_LENGTH_IS_TOO_LONG ( 139 ),        // string is too long
        FIXUP_PDF_ERR_NAME_LENGTH_IS_TOO_LONG ( 140 ),          // name is too long
        /**
         * Codes 141 to 145 count entries, nesting depth or components, or cap a CID value, instead
         * of measuring a number's size.
         */
        FIXUP_PDF_ERR_TOO_MANY_DICTINARY_ENTYRIES ( 141 ),      // too many entries of dictionary object
        FIXUP_PDF_ERR_TOO_MANY_ARRAY_ENTYRIES ( 142 ),          // too many entries of array object
        FIXUP_PDF_ERR_TOO_MANY_NESTED_GSTATES ( 143 ),          // too many nested save-states
        FIXUP_PDF_ERR_TOO_MANY_DEVICEN_NUMCOMPS ( 144 ),        // too many DeviceN components
        FIXUP_PDF_ERR_CID_VALUE_IS_TOO_LARGE ( 145 ),           // CID value is too large

        // page boxes
        FIXUP_PDF_ERR_MEDIABOX_WIDTH_IS_TOO_SMALL ( 146 ),              // MediaBox's width is too small
        /**
         * Codes 146 to 155 run box by box, width before height, in the order MediaBox, CropBox,
         * BleedBox, TrimBox, ArtBox.
         */
        FIXUP_PDF_ERR_MEDIABOX_HEIGHT_IS_TOO_SMALL ( 147 ),             // MediaBox's height is too small
        FIXUP_PDF_ERR_CROPBOX_WIDTH_IS_TOO_SMALL ( 148 ),               // CropBox's width is too small
        FIXUP_PDF_ERR_CROPBOX_HEIGHT_IS_TOO_SMALL ( 149 ),              // CropBox's height is too small
        FIXUP_PDF_ERR_BLEEDBOX_WIDTH_IS_TOO_SMALL ( 150 ),              // BleedBox's width is too small
        FIXUP_PDF_ERR_BLEEDBOX_HEIGHT_IS_TOO_SMALL ( 151 ),             // BleedBox's height is too small
        FIXUP_PDF_ERR_TRIMBOX_WIDTH_IS_TOO_SMALL ( 152 ),               // TrimBox's width is too small
        FIXUP_PDF_ERR_TRIMBOX_HEIGHT_IS_TOO_SMALL ( 153 ),              // TrimBox's height is too small
        FIXUP_PDF_ERR_ARTBOX_WIDTH_IS_TOO_SMALL ( 154 ),                // ArtBox's width is too small
        FIXUP_PDF_ERR_ARTBOX_HEIGHT_IS_TOO_SMALL ( 155 ),               // ArtBox's height is too small

        /**
         * The too-large codes repeat the box order of the too-small codes, so each is its
         * too-small partner plus 10. TrimBox width, for example, is 152 when too small and 162
         * when too large.
         */
        FIXUP_PDF_ERR_MEDIABOX_WIDTH_IS_TOO_LARGE ( 156 ),              // MediaBox's width is too large
        FIXUP_PDF_ERR_MEDIABOX_HEIGHT_IS_TOO_LARGE ( 157 ),             // MediaBox's height is too large
        FIXUP_PDF_ERR_CROPBOX_WIDTH_IS_TOO_LARGE ( 158 ),               // CropBox's width is too large
        FIXUP_PDF_ERR_CROPBOX_HEIGHT_IS_TOO_LARGE ( 159 ),              // CropBox's height is too large
        FIXUP_PDF_ERR_BLEEDBOX_WIDTH_IS_TOO_LARGE ( 160 ),              // BleedBox's width is too large
        FIXUP_PDF_ERR_BLEEDBOX_HEIGHT_IS_TOO_LARGE ( 161 ),             // BleedBox's height is too large
        FIXUP_PDF_ERR_TRIMBOX_WIDTH_IS_TOO_LARGE ( 162 ),               // TrimBox's width is too large
        FIXUP_PDF_ERR_TRIMBOX_HEIGHT_IS_TOO_LARGE ( 163 ),              // TrimBox's height is too large
        FIXUP_PDF_ERR_ARTBOX_WIDTH_IS_TOO_LARGE ( 164 ),                // ArtBox's width is too large
        FIXUP_PDF_ERR_ARTBOX_HEIGHT_IS_TOO_LARGE ( 165 ),               // ArtBox's height is too large

        // contents plus resources 200 - 299
        FIXUP_PDF_ERR_CONTENT_HAS_UNKNOWN_OPERATOR ( 200 ), // content has unknown operator
        /**
         * Every code from here through 274, including the transparency and font codes, falls
         * within the 200 block.
         */
        FIXUP_PDF_ERR_PAGE_HAS_NO_RESOURCES ( 201 ),        // page has no resources
        FIXUP_PDF_ERR_USES_INHERITED_RESOURCES ( 202 ),     // use inherited resources
        /**
         * Codes 203 to 205 concern TR, HTP and TR2 entries, and 206 and 207 then check the
         * halftone dictionary itself.
         */
        FIXUP_PDF_ERR_HAS_TR ( 203 ),                       // has TR
        FIXUP_PDF_ERR_HAS_HTP ( 204 ),                      // has HTP
        FIXUP_PDF_ERR_HAS_NO_DEFAULT_TR2 ( 205 ),           // has TR2 other than Default
        FIXUP_PDF_ERR_HALFTONETYPE_IS_NOT_1_OR_5 ( 206 ),   // halftone dictionary's HalftoneType is not 1, nor 5
        FIXUP_PDF_ERR_HALFTONE_HAS_HALFTONENAME ( 207 ),    // halftone dictionary has HalftoneName
        FIXUP_PDF_ERR_INVALID_RENDERING_INTENT ( 208 ),     // rendering intent is not valid

        FIXUP_PDF_ERR_FLATNESS_IS_OUT_OF_RANGE ( 209 ),     // flatness is out of range

        /**
         * Codes 210 to 213 repeat one check across four drawing uses, in the order stroke, fill,
         * image, shading.
         */
        FIXUP_PDF_ERR_ICCBASED_CMYK_STROKE_USES_OPM ( 210 ),    // ICCBased CMYK is used for stroking with OPM
        FIXUP_PDF_ERR_ICCBASED_CMYK_FILL_USES_OPM ( 211 ),      // ICCBased CMYK is used for filling with OPM
        FIXUP_PDF_ERR_ICCBASED_CMYK_IMAGE_USES_OPM ( 212 ),     // ICCBased CMYK is used for drawing image with OPM
        FIXUP_PDF_ERR_ICCBASED_CMYK_SHADING_USES_OPM ( 213 ),   // ICCBased CMYK is used in shading with OPM
        FIXUP_PDF_ERR_DEVICEN_NAMES_UNMACH_ATTRIBUTES ( 214 ),  // DeviceN/Names does not match with DeviceN/Attributes
        FIXUP_PDF_ERR_SEPARATION_IS_INCONSISTANT ( 215 ),   // Separation is inconsistent
        /**
         * Codes 216 to 218 each test one entry of an image, and 219 to 222 flag a construct or
         * filter whose mere use is reported.
         */
        FIXUP_PDF_ERR_IMAGE_HAS_ALTERNATE ( 216 ),          // image has 'Alternates' entry
        FIXUP_PDF_ERR_IMAGE_HAS_OPI ( 217 ),                // image has 'OPI' entry
        FIXUP_PDF_ERR_INTERPOLATE_NOT_FALSE ( 218 ),        // image's 'Interpolate' is not false
        FIXUP_PDF_ERR_HAS_POSTSCRIPT ( 219 ),               // PostScript is used
        FIXUP_PDF_ERR_HAS_REFERENCE ( 220 ),                // reference xobject is used
        FIXUP_PDF_ERR_HAS_LZWDECODE ( 221 ),                // LZWDecode filter is used
        FIXUP_PDF_ERR_HAS_JPXDECODE ( 222 ),                // JPXDecode filter is used
        /**
         * Code 223 compares the declared length with the stream data, while 224 to 226 only test
         * whether a key is present in the stream dictionary.
         */
        FIXUP_PDF_ERR_STREAM_LENGTH ( 223 ),                // /Length does not match with real stream data
        FIXUP_PDF_ERR_STREAM_HAS_F ( 224 ),                 // stream dictionary has F
        FIXUP_PDF_ERR_STREAM_HAS_FFILTER ( 225 ),           // stream dictionary has FFilter
        FIXUP_PDF_ERR_STREAM_HAS_FDECODEPARMS ( 226 ),      // stream dictionary has FDecodeParms

        // use of output intents
        FIXUP_PDF_ERR_USE_DEVICE_COLOR_BUT_NO_PDFA_OUTPUTINTENTS ( 227 ),                   // Device color is used but there is no output intents
        /**
         * Codes 227 and 228 differ only in whether device colour is used directly or as an
         * alternate. The same direct and ALT split recurs in 232 to 235.
         */
        FIXUP_PDF_ERR_ALT_USE_DEVICE_COLOR_BUT_NO_PDFA_OUTPUTINTENTS ( 228 ),               // Alternate Device color is used but there is no output intents
        FIXUP_PDF_ERR_PLURAL_PDFA_OUTPUTINTENTS ( 229 ),                                    // More than one PDF/A output intents are present
        FIXUP_PDF_ERR_PLURAL_PDFA_OUTPUTINTENTS_USES_DIFFERENT_ICCPROFILES ( 230 ),         // More than one PDF/A output intents use different ICCProfiles
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_HAS_NO_VALID_ICCPROFILE ( 231 ),                   // PDF/A output intents has no valid ICCProfiles
        /**
         * Codes 232 to 237 pair RGB with CMYK in three contexts: direct use 232/233, alternate
         * 234/235 and transparency 236/237. The even value is always the RGB case.
         */
        FIXUP_PDF_ERR_USE_RGB_BUT_PDFA_OUTPUTINTENTS_IS_NOT_RGB ( 232 ),                    // RGB is used but output intents is not RGB
        FIXUP_PDF_ERR_USE_CMYK_BUT_PDFA_OUTPUTINTENTS_IS_NOT_CMYK ( 233 ),                  // CMYK is used but output intents is not CMYK
        FIXUP_PDF_ERR_ALT_USE_RGB_BUT_PDFA_OUTPUTINTENTS_IS_NOT_RGB ( 234 ),                // ALT RGB is used but output intents is not RGB
        FIXUP_PDF_ERR_ALT_USE_CMYK_BUT_PDFA_OUTPUTINTENTS_IS_NOT_CMYK ( 235 ),              // ALT CMYK is used but output intents is not CMYK
        FIXUP_PDF_ERR_TRANS_USE_RGB_BUT_PDFA_OUTPUTINTENTS_IS_NOT_RGB ( 236 ),              // RGB is used in transparency but output intents is not RGB
        FIXUP_PDF_ERR_TRANS_USE_CMYK_BUT_PDFA_OUTPUTINTENTS_IS_NOT_CMYK ( 237 ),            // CMYK is used in transparency but output intents is not CMYK

        // conditions of an ICCProfile
        FIXUP_PDF_ERR_ICCPROFILE_INVALID_NUM_OF_COMPONENTS ( 238 ),             // ICCProfile has invalid number of components
        /**
         * Two version thresholds are reported separately, 4 at 239 and 5 at 240, the same way the
         * PDF version has two thresholds at 101 and 102.
         */
        FIXUP_PDF_ERR_ICCPROFILE_VERSION_GE_4 ( 239 ),                          // ICCProfile version is greater or equal to 4
        FIXUP_PDF_ERR_ICCPROFILE_VERSION_GE_5 ( 240 ),                          // ICCProfile version is greater or equal to 5
        FIXUP_PDF_ERR_ICCPROFILE_INVALID_COLOR_SPACE ( 241 ),                   // ICCProfile's colorspace is invalid
        FIXUP_PDF_ERR_ICCPROFILE_INVALID_DEVICE_CLASS ( 242 ),                  // ICCProfile's device class is invalid
        /**
         * Codes 243 to 247 repeat the five general ICC profile checks of 238 to 242 for the PDF/A
         * output intent profile, in the same order. Each is its general partner plus 5, so the
         * version 4 check moves from 239 to 244.
         */
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_ICCPROFILE_INVALID_NUM_OF_COMPONENTS ( 243 ),  // PDF/A OutputIntents has invalid number of components
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_ICCPROFILE_VERSION_GE_4 ( 244 ),       // PDF/A OutputIntents version is greater or equal to 4
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_ICCPROFILE_VERSION_GE_5 ( 245 ),       // PDF/A OutputIntents version is greater or equal to 5
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_ICCPROFILE_INVALID_COLOR_SPACE ( 246 ),    // PDF/A OutputIntents's colorspace is invalid
        FIXUP_PDF_ERR_PDFA_OUTPUTINTENTS_ICCPROFILE_INVALID_DEVICE_CLASS ( 247 ),   // PDF/A OutputIntents's device class is invalid

        // Transparency
        FIXUP_PDF_ERR_HAS_SMASK ( 248 ),                // SMask is used
        /**
         * Code 248 is a soft mask and 249 a transparency group. Codes 250 and 251 then test
         * opacity separately for fill and stroke.
         */
        FIXUP_PDF_ERR_HAS_TRANSPARANCY_GROUP ( 249 ),   // has transparency group

        FIXUP_PDF_ERR_FILL_CA_LESS_THAN_1 ( 250 ),      // fill opacity less than 1.0
        FIXUP_PDF_ERR_STROKE_CA_LESS_THAN_1 ( 251 ),    // stroke opacity less than 1.0

        /**
         * Codes 252 and 253 each pair a missing item with missing PDF/A output intents: no
         * transparency group at all, or a group without CS.
         */
        FIXUP_PDF_ERR_HAS_NOT_TRANSPARANCY_GROUP_AND_HAS_NOT_PDFA_OUTPUTINTENTS ( 252 ),    // has no transparency group and no PDF/A output intents
        FIXUP_PDF_ERR_TRANSPARANCY_GROUP_HAS_NOT_CS_AND_PDFA_OUTPUTINTENTS ( 253 ),         // transparency group has no CS and no PDF/A output intents

        FIXUP_PDF_ERR_INVALID_BLENDMODE ( 254 ),        // blend mode is invalid

        // fonts
        FIXUP_PDF_ERR_TR_NOT_3_BUT_TYPE1_FONT_IS_NO_EMBEDDED ( 255 ),
        /**
         * Codes 255 to 260 share one pattern and differ only in the font type named after
         * TR_NOT_3_BUT_, in the order TYPE1, TRUETYPE, TYPE3, MMTYPE1, CIDFONTTYPE0, CIDFONTTYPE2.
         * This constant is the second of the run.
         */
        FIXUP_PDF_ERR_TR_NOT_3_BUT_TRUETYPE_FONT_IS_NO_EMBEDDED ( 256 ),
        FIXUP_PDF_ERR_TR_NOT_3_BUT_TYPE3_FONT_IS_NO_EMBEDDED ( 257 ),
        FIXUP_PDF_ERR_TR_NOT_3_BUT_MMTYPE1_FONT_IS_NO_EMBEDDED ( 258 ),
        FIXUP_PDF_ERR_TR_NOT_3_BUT_CIDFONTTYPE0_FONT_IS_NO_EMBEDDED ( 259 ),
        FIXUP_PDF_ERR_TR_NOT_3_BUT_CIDFONTTYPE2_FONT_IS_NO_EMBEDDED ( 260 ),
        /**
         * Code 261 is a CIDToGIDMap that is absent, while 262 is one that is present but not
         * valid. The same absent-versus-invalid split appears for CIDSet at 271 and 272.
         */
        FIXUP_PDF_ERR_CIDTYPE2_HAS_NOT_CIDTOGIDMAP ( 261 ),                 // CIDFontType2 has no CIDToGIDMap
        FIXUP_PDF_ERR_CIDTYPE2_HAS_NO_VALID_CIDTOGIDMAP ( 262 ),            // CIDFontType2 has no valid CIDToGIDMap
        /**
         * Code 263 is the general incompatibility, and 264 to 266 name the CIDSystemInfo entry
         * involved: Registry, Ordering or Supplement.
         */
        FIXUP_PDF_ERR_CIDSYSTEMINFO_AND_CMAP_ARE_NOT_COMATIBLE ( 263 ),         // CIDSystemInfo and CMap are not compatible
        FIXUP_PDF_ERR_CIDSYSTEMINFO_AND_CMAP_ARE_NOT_COMATIBLE_REGISTRY ( 264 ),    // CIDSystemInfo Registry and CMap are not compatible
        FIXUP_PDF_ERR_CIDSYSTEMINFO_AND_CMAP_ARE_NOT_COMATIBLE_ORDERING ( 265 ),    // CIDSystemInfo Ordering and CMap are not compatible
        FIXUP_PDF_ERR_CIDSYSTEMINFO_AND_CMAP_ARE_NOT_COMATIBLE_SUPPLEMENT ( 266 ),  // CIDSystemInfo Supplement and CMap are not compatible

        /**
         * Codes 267 and 268 cover the CMap itself and the writing mode, apart from the
         * CIDSystemInfo checks above.
         */
        FIXUP_PDF_ERR_CUSTOM_CMAP_IS_NOT_EMBEDDED ( 267 ),                      // custom CMap is not embedded
        FIXUP_PDF_ERR_WMODE_IS_INCONSISTENT ( 268 ),                            // WMode is inconsistent

        /**
         * Codes 269 and 270 apply only to Type1 font descriptors. Codes 271 and 272 apply to
         * subset fonts of any type.
         */
        FIXUP_PDF_ERR_TYPE1_FONT_HAS_NOT_CIDSET ( 269 ),                        // CIDSet is not present in Type1 font descriptor
        FIXUP_PDF_ERR_TYPE1_CHARSET_IS_INSUFFICIANT ( 270 ),                    // CharSet of Type1 font is insufficient

        FIXUP_PDF_ERR_SUBSET_FONT_HAS_NOT_CIDSET ( 271 ),                       // CIDSet is not present in subset font descriptor
        FIXUP_PDF_ERR_SUBSET_FONT_HAS_NO_VALID_CIDSET ( 272 ),                  // CIDSet is not valid in subset font descriptor

        /**
         * The two TrueType codes split on the symbolic flag. A non-symbolic font fails on a wrong
         * encoding, and a symbolic one fails on having an encoding at all.
         */
        FIXUP_PDF_ERR_NON_SYMBOLIC_TRUETYPE_FONT_HAS_INVALID_ENCODING ( 273 ),  // non-symbolic TrueType font has invalid encoding
        FIXUP_PDF_ERR_SYMBOLIC_TRUETYPE_FONT_HAS_ENCODING ( 274 ),              // symbolic TrueType font has encoding

        // Annotations 300 - 399
        FIXUP_PDF_ERR_ANNOT_TYPE_INAPPROPRIATE ( 300 ),         // annotation type is inappropriate
        /**
         * Annotation codes run from 300 to 318 without a gap, covering type, opacity, flags,
         * colour entries and appearances in that order.
         */
        FIXUP_PDF_ERR_ANNOT_TYPE_UNKNOWN ( 301 ),               // unknown type annotations
        FIXUP_PDF_ERR_ANNOT_CA_LESS_THAN_1 ( 302 ),             // less than 1 opacity of an annotation
        FIXUP_PDF_ERR_ANNOT_HAS_NOT_FLAG_ENTRY ( 303 ),         // Annotation has no flag entry
        /**
         * Code 304 reports a flag that is off, and 305 to 308 report flags that are on.
         */
        FIXUP_PDF_ERR_ANNOT_FLAG_NO_PRINT ( 304 ),              // Print is off in Annotation Flag
        FIXUP_PDF_ERR_ANNOT_FLAG_INVISIBLE_ON ( 305 ),          // Invisible is on in Annotation Flag
        FIXUP_PDF_ERR_ANNOT_FLAG_HIDDEN_ON ( 306 ),             // Hidden is on in Annotation Flag
        FIXUP_PDF_ERR_ANNOT_FLAG_NOVIEW_ON ( 307 ),             // NoView is on in Annotation Flag
        FIXUP_PDF_ERR_ANNOT_FLAG_TOGGLENOVIEW_ON ( 308 ),       // ToggleNoView is on in Annotation Flag

        /**
         * Codes 309 and 310 cover the C entry, and 311 to 313 cover the IC entry. Only IC also has
         * a code, 311, for its own colour not being RGB.
         */
        FIXUP_PDF_ERR_ANNOT_HAS_C_BUT_NO_PDFA_OUTPUTINTENTS ( 309 ),    // C is used but no pdf/a output intents are present
        FIXUP_PDF_ERR_ANNOT_HAS_C_BUT_PDFA_OUTPUTINTENTS_IS_NOT_RGB ( 310 ),    // C is used but pdf/a output intents is not rgb
        FIXUP_PDF_ERR_ANNOT_HAS_IC_BUT_IS_NOT_RGB ( 311 ),      // IC is used but not rgb
        FIXUP_PDF_ERR_ANNOT_HAS_IC_BUT_NO_PDFA_OUTPUTINTENTS ( 312 ),   // IC is used but no pdf/a output intents are present
        FIXUP_PDF_ERR_ANNOT_HAS_IC_BUT_PDFA_OUTPUTINTENTS_IS_NOT_RGB ( 313 ),   // IC is used but pdf/a output intents is not rgb

        // AP entry(Appearance)
        FIXUP_PDF_ERR_ANNOT_HAS_NO_APPEARANCES ( 314 ),                 // annotation has no AP entry
        /**
         * Code 314 is no AP entry at all, 315 is an AP without N, and 316 is too many appearance
         * states.
         */
        FIXUP_PDF_ERR_ANNOT_APPEARANCES_HAS_NO_N ( 315 ),               // annotation has appearances but no N entry
        FIXUP_PDF_ERR_ANNOT_HAS_PLURAL_APPEARANCE_STATES ( 316 ),       // annotation has plural appearance states

        // forms:AP
        FIXUP_PDF_ERR_FORM_FIELD_HAS_NO_APPEARANCES ( 317 ),            // form fields have no appearances
        /**
         * This widget code is the opposite of 316: it reports a button that lacks plural
         * appearance states.
         */
        FIXUP_PDF_ERR_WIDGET_BUTTON_HAS_NO_PLURAL_APPEARANCE_STATES ( 318 ),    // widget button has no plural appearance states

        // Forms 400-499
        FIXUP_PDF_ERR_FORM_FIELD_HAS_ACTION ( 400 ),                    // forms fields have action
        /**
         * Form codes 400 to 403 cover field actions, additional actions, XFA and NeedAppearances.
         */
        FIXUP_PDF_ERR_FORM_FIELD_HAS_ADITIONAL_ACTION ( 401 ),          // forms fields have additional action
        FIXUP_PDF_ERR_FORM_HAS_XFA ( 402 ),                             // acroform has XFA resource
        FIXUP_PDF_ERR_NEEDAPPEARANCES_TRUE ( 403 ),                     // needappearances in acroform is true

        // actions 500-599
        FIXUP_PDF_ERR_HAS_ACTION_UNKNOWN ( 500 ),                       // unknown action
        /**
         * Codes 501 to 514 each name one action type after HAS_ACTION_. Code 500 covers an action
         * outside this list, and 515 a named action outside the standard set.
         */
        FIXUP_PDF_ERR_HAS_ACTION_GOTOE ( 501 ),
        FIXUP_PDF_ERR_HAS_ACTION_LAUNCH ( 502 ),
        FIXUP_PDF_ERR_HAS_ACTION_SOUND ( 503 ),
        FIXUP_PDF_ERR_HAS_ACTION_MOVIE ( 504 ),
        FIXUP_PDF_ERR_HAS_ACTION_HIDE ( 505 ),
        FIXUP_PDF_ERR_HAS_ACTION_RESETFORM ( 506 ),
        FIXUP_PDF_ERR_HAS_ACTION_IMPORTDATA ( 507 ),
        FIXUP_PDF_ERR_HAS_ACTION_JAVASCRIPT ( 508 ),
        FIXUP_PDF_ERR_HAS_ACTION_SETOCGSTATE ( 509 ),
        FIXUP_PDF_ERR_HAS_ACTION_RENDITION ( 510 ),
        FIXUP_PDF_ERR_HAS_ACTION_TRANS ( 511 ),
        FIXUP_PDF_ERR_HAS_ACTION_GOTO3DVIEW ( 512 ),
        FIXUP_PDF_ERR_HAS_ACTION_NOP ( 513 ),
        FIXUP_PDF_ERR_HAS_ACTION_SETSTATE ( 514 ),
        FIXUP_PDF_ERR_HAS_ACTION_NAMED_NOSTANDARD ( 515 ),              // non-standard named action

        /**
         * Codes 516 and 517 move from individual actions to additional actions held by the catalog
         * or by a page.
         */
        FIXUP_PDF_ERR_CATALOG_HAS_ADITIONAL_ACTION ( 516 ),             // Catalog has additional action
        FIXUP_PDF_ERR_PAGE_HAS_ADITIONAL_ACTION ( 517 ),                // Page has additional action

        // Metadata  600-699
        FIXUP_PDF_ERR_HAS_NO_METADATA ( 600 ),                                  // has no metadata
        /**
         * Metadata codes 600 to 605 go from no metadata, to its pdfaid part and conformance, to a
         * pdfxid entry, and then to page-level metadata.
         */
        FIXUP_PDF_ERR_HAS_NO_PDFA_ENTRY ( 601 ),                                // has no metadata pdfaid
        FIXUP_PDF_ERR_INVALID_PDFA_PART ( 602 ),                                // invalid pdfaid part number
        FIXUP_PDF_ERR_INVALID_PDFA_CONFORMANCE ( 603 ),                         // invalid pdfaid conformance
        FIXUP_PDF_ERR_METADATA_HAS_PDFX ( 604 ),                                // metadata has pdfxid entry
        FIXUP_PDF_ERR_PAGE_METADATA_HAS_FILTER ( 605 ),                         // page metadata has filter entry

        // mark and tag 700-799
        FIXUP_PDF_ERR_CATALOG_HAS_NO_MARKINFO ( 700 ),                        // has no markinfo
        /**
         * Codes 700 to 702 check the catalog's MarkInfo, its Marked value and its StructTreeRoot.
         */
        FIXUP_PDF_ERR_MARKINFO_MARKED_IS_NOT_TRUE ( 701 ),                    // MarkInfo's marked is not true
        FIXUP_PDF_ERR_CATALOG_HAS_NO_STRUCTTREEROOT ( 702 ),                  // has no structtreeroot

        // Embedded File 800-899
        FIXUP_PDF_ERR_EMBEDDEDFILE_HAS_NO_F ( 800 ),                        // This embedded file has no F entry
        /**
         * Codes 800 and 801 test the file specification entries, and 802 and 803 test the embedded
         * file's own content.
         */
        FIXUP_PDF_ERR_EMBEDDEDFILE_HAS_NO_UF ( 801 ),                       // This embedded file has no UF entry
        FIXUP_PDF_ERR_EMBEDDEDFILE_IS_NOT_PDF ( 802 ),              // This embedded file is not PDF
        FIXUP_PDF_ERR_EMBEDDEDFILE_IS_NOT_COMPLIANT ( 803 ),        // This embedded file is not compliant

        // Optional content 900 - 999
        FIXUP_PDF_ERR_OPTIONAL_CONTENT_HAS_NO_NAME ( 900 ),             // OC has no name
        /**
         * The optional content block holds only 900 and 901, just as the next two blocks hold only
         * 1000 and 1001 and only 1100.
         */
        FIXUP_PDF_ERR_OPTIONAL_CONTENT_HAS_AS ( 901 ),                  // OC has AS

        // Alternate Presentations 1000 - 1099
        FIXUP_PDF_ERR_CATALOG_HAS_ALTERNATE_PRESENTATIONS ( 1000 ),     //  catalog has alternate presentations
        FIXUP_PDF_ERR_PAGE_HAS_PRESSTEPS ( 1001 ),                      //  page has PresSteps

        // Requirement 1100 - 1199
        FIXUP_PDF_ERR_CATALOG_HAS_REQUIREMENTS ( 1100 ),                        //  catalog has requirement

        // unknown error
        FIXUP_PDF_ERR_UNKNWON ( 10000 );


        /**
         * This field is public and final, so reading it directly gives the same int as value(). It
         * is fixed per constant when the enum is initialised.
         */
        public final int value;
        /**
         * Enum constructors are implicitly private, so the set of constants and their values
         * cannot grow outside this declaration.
         */
        FIXUP_PDF_ERROR_CODE(int value){
            this.value = value;
        }
        /**
         * No reverse lookup exists here. To map an int, such as the result of getErrorCode, to a
         * constant, a caller must scan values() and compare each constant's value.
         */
        public int value(){
            return value;
        }
    }; /* static enum FIXUP_PDF_ERROR_CODE */
    /* FIELD END */

    /* CONSTRUCTOR */
    public PtlPDFFixUpError() throws PtlException {
        // All setup is delegated to native init. The object holds no Java state beyond m_obj.
        init();
    }
    /* CONSTRUCTOR END */

    /* SYSTEM */
    protected native void init();
    // Because the class is AutoCloseable, a try-with-resources block calls this method at its end.
    // It declares no checked exception, so callers need no catch here.
    @Override
    public void close(){
        terminateSub();
    }
    // Reached when the collector finalizes the object, so terminateSub runs even for instances
    // never closed. On one object that was closed, it is reached a second time.
    @Override
    protected void finalize() throws Throwable {
        terminateSub();
    }
    // This is the single release path shared by close and finalize.
    protected native void terminateSub();

    /* SYSTEM END */

    /* FUNCTION */
    public native int getErrorCode() throws PtlException;
    // The message texts come from native calls separate from the one for the code, and each call
    // can throw PtlException on its own.
    public native String getErrorMessage() throws PtlException;
    // This is a second message variant, fetched by its own native call and not derived from
    // getErrorMessage.
    public native String getErrorMessageJP() throws PtlException;
    /* FUNCTION END */
};
