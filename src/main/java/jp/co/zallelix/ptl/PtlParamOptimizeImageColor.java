/*
 * Colour-image variant of PtlParamOptimizeImageDownSampling. Construction passes
 * OPTIMIZE_IMAGE_COLOR up to the superclass, and compression and quality are then set by native
 * calls that take enum codes.
 */
package jp.co.zallelix.ptl;

public class PtlParamOptimizeImageColor extends PtlParamOptimizeImageDownSampling {
	public static enum COMPRESS_TYPE {
		/**
		 * COMPRESS_SAME maps to 0, while the QUALITY_TYPE codes start at 1.
		 */
		COMPRESS_SAME(0), COMPRESS_AUTO(1), COMPRESS_JPEG2K(2), COMPRESS_JPEG(3), COMPRESS_ZLIB(4);

		public final int value;

		COMPRESS_TYPE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	public static enum QUALITY_TYPE {
		QUALITY_MIN(1), QUALITY_LOW(2), QUALITY_MIDDLE(3), QUALITY_HIGH(4), QUALITY_MAX(5);

		public final int value;

		QUALITY_TYPE(final int newValue) {
			value = newValue;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * The superclass constructor receives the colour kind, which tags the object as colour
	 * settings.
	 */
	public PtlParamOptimizeImageColor() throws PtlException {
		super(OPTIMIZE_IMAGE_TYPE.OPTIMIZE_IMAGE_COLOR);
	}

	public PtlParamOptimizeImageColor(PtlParamOptimizeImageColor another) throws PtlException {
		super(another);
	}

	public native void setCompress(COMPRESS_TYPE type) throws PtlException;

	public native void setQuality(QUALITY_TYPE type) throws PtlException;

}
