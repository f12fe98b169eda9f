/*
 * Destination fixed to TYPE_FIT, with no coordinate accessors of its own.
 */
package jp.co.zallelix.ptl;

public class PtlDestFit extends PtlDest {
	public PtlDestFit() throws PtlException
	{
		super(DEST_TYPE.TYPE_FIT);
	}

	public PtlDestFit(PtlDestFit data) throws PtlException
	{
		super(data);
	}
}
