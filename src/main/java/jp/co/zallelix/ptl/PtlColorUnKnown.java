/*
 * Color object of type TYPE_UNKNOWN whose state lives entirely in the PtlColor base; its copy
 * constructor is package-private, so only code in this package can duplicate one.
 */
package jp.co.zallelix.ptl;

/**
 * Represents color of unknown type.
 */
public class PtlColorUnKnown extends PtlColor {

	/**
	 * Constructors a new PtlColorUnKnown.
	 * @exception PtlException
	 */
	public PtlColorUnKnown() throws PtlException
	{
		super(COLOR_TYPE.TYPE_UNKNOWN);
	}

	/**
	 * Executes a copy constructor.
	 * @param data A <code>PtlColorUnKnown</code> object.
	 * @exception PtlException
	 */
	PtlColorUnKnown(PtlColorUnKnown data) throws PtlException
	{
		super(data);
	}
};
