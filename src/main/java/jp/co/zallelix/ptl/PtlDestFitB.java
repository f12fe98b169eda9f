/*
 * Destination fixed to TYPE_FIT_B, with no coordinate accessors of its own.
 */
package jp.co.zallelix.ptl;

public class PtlDestFitB extends PtlDest {
	public PtlDestFitB() throws PtlException
	{
		super(DEST_TYPE.TYPE_FIT_B);
	}

	public PtlDestFitB(PtlDestFitB data) throws PtlException
	{
		super(data);
	}
}
