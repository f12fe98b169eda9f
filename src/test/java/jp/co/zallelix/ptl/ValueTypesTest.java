/*
 * Tests the plain value classes: rectangles, points, sizes, quad-point lists, transform matrices,
 * dates, colours and colour spaces, destinations, actions, custom properties and PtlOption. Copy
 * constructors must give independent values. Bad indices, singular matrices and unset dates must
 * raise PtlException, with the error code read through Fixtures.code. PtlOption settings are
 * shared by every instance, so the tests that change them restore the defaults in finally blocks.
 */
package jp.co.zallelix.ptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.zallelix.ptl.PtlErrorCode.ERROR_CODE;

class ValueTypesTest {
    @Test
    void geometryValuesKeepWhatIsSet() throws Exception {
        PtlRect r = new PtlRect(1, 2, 3, 4);
        r.setTop(40);
        // The copy takes r's values at this point, so setting r's left afterwards does not reach
        // it.
        PtlRect copy = new PtlRect(r);
        r.setLeft(-1);
        assertEquals(1, copy.getLeft());
        assertEquals(40, copy.getTop());
        assertEquals(2, new PtlPoint(1, 2).getY());
        assertEquals(20, new PtlSize(10, 20).getHeight());
        PtlQuadPoints list = new PtlQuadPoints();
        list.append(new PtlQuadPoint(new PtlPoint(0, 0), new PtlPoint(1, 0), new PtlPoint(0, 1), new PtlPoint(1, 1)));
        assertEquals(1, list.getCount());
        assertEquals(1, list.get(0).getTopRight().getX());
        // A list with one entry accepts only index 0.
        assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> list.get(1))));
    }

    @Test
    void quadPointNormalizeOrdersCornersByPosition() throws Exception {
        // The corners are given scrambled. normalize() reassigns them by position, with the larger
        // y as top because the origin is at the bottom left.
        PtlQuadPoint q = new PtlQuadPoint(new PtlPoint(10, 0), new PtlPoint(0, 5), new PtlPoint(10, 5), new PtlPoint(0, 0));
        q.normalize();
        assertEquals(0, q.getTopLeft().getX());
        assertEquals(5, q.getTopLeft().getY());
        assertEquals(10, q.getTopRight().getX());
        assertEquals(5, q.getTopRight().getY());
        assertEquals(0, q.getBottomLeft().getX());
        assertEquals(0, q.getBottomLeft().getY());
        assertEquals(10, q.getBottomRight().getX());
        assertEquals(0, q.getBottomRight().getY());
    }

    @Test
    void transMatrixInvertAndConcat() throws Exception {
        PtlTransMatrix m = new PtlTransMatrix(2, 0, 0, 4, 10, 20);
        // Inverse of scale (2, 4) with shift (10, 20): the scale becomes 0.5 and 0.25 and the
        // shift -10/2 = -5 and -20/4 = -5. m itself stays unchanged.
        PtlTransMatrix inv = m.invert();
        assertEquals(0.5f, inv.getM11());
        assertEquals(-5f, inv.getDx());
        assertEquals(-5f, inv.getDy());
        assertEquals(2f, m.getM11());
        // concat changes m in place and applies the argument after m: dx 10 + 3 = 13, dy 20 + 7 =
        // 27.
        PtlTransMatrix p = m.concat(new PtlTransMatrix(1, 0, 0, 1, 3, 7));
        assertEquals(13f, p.getDx());
        assertEquals(13f, m.getDx());
        assertEquals(27f, m.getDy());
        PtlTransMatrix rot = new PtlTransMatrix(0, 1, -1, 0, 0, 0);
        // The shift is applied after the rotation, so it is not rotated: dx stays 5.
        rot.concat(new PtlTransMatrix(1, 0, 0, 1, 5, 0));
        assertEquals(5f, rot.getDx());
        // With the rotation first, the new m11 is 0*2 + 1*0 = 0.
        assertEquals(0f, new PtlTransMatrix(0, 1, -1, 0, 1, 0).concat(new PtlTransMatrix(2, 0, 0, 3, 0, 0)).getM11());
        // The determinant is 1*4 - 2*2 = 0, so there is no inverse.
        assertEquals(ERROR_CODE.INVALID_PARAMETER_VALUE,
            Fixtures.code(assertThrows(PtlException.class, () -> new PtlTransMatrix(1, 2, 2, 4, 0, 0).invert())));
    }

    @Test
    void dateValidityIsACalendarCheck() throws Exception {
        assertTrue(new PtlDate(2024, 2, 29, 23, 59, 59).isValid());
        assertFalse(new PtlDate(2023, 2, 29, 0, 0, 0).isValid());
        PtlDate d = new PtlDate(2024, 1, 31, 0, 0, 0);
        // The setter does not adjust the day, so 31 April is left as it is and reported invalid.
        d.setMonth(4);
        assertFalse(d.isValid());
        assertFalse(new PtlDate().isValid());
        // A date built with no values is invalid, and its getters throw NULL_VALUE instead of
        // returning a default.
        assertEquals(ERROR_CODE.NULL_VALUE, Fixtures.code(assertThrows(PtlException.class, () -> new PtlDate().getYear())));
    }

    @Test
    void coloursAndTheirSpaces() throws Exception {
        PtlColorDeviceRGB rgb = new PtlColorDeviceRGB(0.1f, 0.2f, 0.3f);
        assertEquals(0.2f, new PtlColorDeviceRGB(rgb).getG());
        assertEquals(PtlColor.COLOR_TYPE.TYPE_DEVICE_RGB, rgb.getType());
        assertEquals(PtlColorSpace.COLOR_SPACE_TYPE.TYPE_DEVICERGB, rgb.getCSType());
        assertEquals(PtlColorSpace.COLOR_SPACE_TYPE.TYPE_DEVICECMYK, new PtlColorDeviceCMYK(0, 0, 0, 1).getCSType());
        assertEquals(0.5f, new PtlColorDeviceGray(0.5f).getGray());
        assertEquals(PtlColor.COLOR_TYPE.TYPE_NONE, new PtlColorNone().getType());
        assertEquals(PtlColorSpace.COLOR_SPACE_TYPE.TYPE_UNKNOWN, new PtlColorUnKnown().getCSType());
        PtlColorSpaceSeparation spot = new PtlColorSpaceSeparation("Gold", 1, 0.8f, 0, 1);
        assertEquals(PtlColorSpace.COLOR_SPACE_TYPE.TYPE_SEPARATION, spot.getType());
        PtlColorSeparation sep = new PtlColorSeparation(spot, 0.5f);
        // The separation colour reports an unknown colour type while its colour space still
        // reports separation.
        assertEquals(PtlColor.COLOR_TYPE.TYPE_UNKNOWN, sep.getType());
        assertEquals(PtlColorSpace.COLOR_SPACE_TYPE.TYPE_SEPARATION, sep.getCSType());
    }

    @Test
    void destinationsAndActions() throws Exception {
        PtlDestXYZ xyz = new PtlDestXYZ();
        // Left starts out null, a set value clears that, and setLeftNull restores it.
        assertTrue(xyz.isLeftNull());
        xyz.setLeft(10);
        xyz.setPageNumber(2);
        assertFalse(xyz.isLeftNull());
        assertEquals(10, xyz.getLeft());
        xyz.setLeftNull();
        assertTrue(xyz.isLeftNull());
        assertEquals(PtlDest.DEST_TYPE.TYPE_XYZ, xyz.getType());
        assertEquals(PtlDest.DEST_TYPE.TYPE_FIT_BV, new PtlDestFitBV().getType());
        PtlDestFitR fitR = new PtlDestFitR();
        fitR.setTop(5);
        assertEquals(5, fitR.getTop());

        PtlActionGoTo goTo = new PtlActionGoTo();
        goTo.setDest(xyz);
        // The destination keeps the page number set on xyz.
        assertEquals(2, goTo.getDest().getPageNumber());
        assertEquals(PtlDest.DEST_TYPE.TYPE_XYZ, goTo.getDest().getType());
        assertEquals(PtlAction.ACTION_TYPE.TYPE_GOTO, goTo.getType());
        PtlActionGoToR remote = new PtlActionGoToR();
        remote.setFileName("other.pdf");
        remote.setNewWindowFlag(true);
        assertEquals("other.pdf", new PtlActionGoToR(remote).getFileName());
        assertTrue(remote.getNewWindowFlag());
        assertEquals(PtlAction.ACTION_TYPE.TYPE_LAUNCH, new PtlActionLaunch().getType());
        PtlActionURI uri = new PtlActionURI();
        uri.setURI("https://example.org/");
        assertEquals(PtlAction.ACTION_TYPE.TYPE_URI, uri.getType());
        assertEquals("https://example.org/", uri.getURI());
        PtlCustomProperty p = new PtlCustomProperty("Client", "ACME");
        assertEquals("ACME", p.getValue());
    }

    @Test
    void optionsAreSharedByEveryOption() throws Exception {
        // Every PtlOption shares the same settings, so setting the unit through a is seen through
        // b. The finally block puts the default back for later tests.
        PtlOption a = new PtlOption();
        PtlOption b = new PtlOption();
        assertEquals(PtlOption.ORIGIN.ORIGIN_BOTTOM_LEFT, b.getOrigin());
        assertEquals(PtlOption.UNIT.UNIT_PT, b.getUnit());
        assertEquals(PtlOption.COOD.COOD_USER, b.getCood());
        a.setUnit(PtlOption.UNIT.UNIT_MM);
        try {
            assertEquals(PtlOption.UNIT.UNIT_MM, b.getUnit());
        } finally {
            a.setUnit(PtlOption.UNIT.UNIT_PT);
        }
    }

    @Test
    void topLeftOriginCountsDownFromTheTopOfThePage(@TempDir Path dir) throws Exception {
        PtlOption option = new PtlOption();
        try (PtlPDFDocument doc = Fixtures.open(Fixtures.pdf(dir, "in.pdf", 1))) {
            PtlPage page = doc.getPages().get(0);
            // The crop is set in points from the bottom left, before the option changes.
            page.setCropBox(new PtlRect(50, 100, 450, 600));
            option.setOrigin(PtlOption.ORIGIN.ORIGIN_TOP_LEFT);
            option.setUnit(PtlOption.UNIT.UNIT_MM);
            PtlRect crop = page.getCropBox();
            // With the top-left origin and millimetres, top is 0, the 500 pt crop height (600 -
            // 100) reads as 500 x 25.4 / 72, about 176.39 mm, and left 50 pt reads as about 17.64
            // mm.
            assertEquals(0, crop.getTop(), 1e-3);
            assertEquals(500 * 25.4f / 72, crop.getBottom(), 1e-3);
            assertEquals(50 * 25.4f / 72, crop.getLeft(), 1e-3);
        } finally {
            option.setOrigin(PtlOption.ORIGIN.ORIGIN_BOTTOM_LEFT);
            option.setUnit(PtlOption.UNIT.UNIT_PT);
        }
    }
}
