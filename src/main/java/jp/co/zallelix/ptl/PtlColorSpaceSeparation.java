/*
 * Wraps a Separation color space on the shared PtlColorSpace base; the no-argument form only sets
 * the type, while the five-argument form also hands a colorant name and r, g, b, alpha to native
 * init.
 */
package jp.co.zallelix.ptl;

/**
 * Represents a Separation color space.
 */
public class PtlColorSpaceSeparation extends PtlColorSpace {

	public PtlColorSpaceSeparation() throws PtlException
	{
		super(COLOR_SPACE_TYPE.TYPE_SEPARATION);
	}

	protected native void init(String colorant,float r,float g,float b,float alpha);
	public PtlColorSpaceSeparation(String colorant,float r,float g,float b,float alpha) throws PtlException
	{
		super(COLOR_SPACE_TYPE.TYPE_SEPARATION);
		init(colorant,r,g,b,alpha);
	}

	public PtlColorSpaceSeparation(PtlColorSpaceSeparation data) throws PtlException
	{
		super(data);
	}
}
