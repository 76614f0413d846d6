/*
 * Pins the coordinate shift and the identity-card rule to fixed cases. A point inside China moves
 * by known amounts and a point outside stays exact. Numbers with a wrong check character, a bad
 * date part, too few characters, or null are rejected.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    @Test
    public void evilTransformShiftsInsideChinaOnly() {
        EvilTransform t = new EvilTransform();
        t.transform(39.915, 116.404);
        assertEquals(39.91640428150164, t.mgLat, 1e-9);
        assertEquals(116.41024449916938, t.mgLon, 1e-9);
        t.transform(48.85, 2.35);
        assertEquals(48.85, t.mgLat, 0);
        assertEquals(2.35, t.mgLon, 0);
    }

    @Test
    public void idCardNeedsRealDateAndCheckCharacter() {
        assertTrue(IDCardUtil.isIDCard("11010519491231002X"));
        // isIDCard is static; calling it through an instance works too, and a lowercase x passes
        // as the check character.
        assertTrue(new IDCardUtil().isIDCard("11010519491231002x"));
        assertFalse(IDCardUtil.isIDCard("110105194912310021"));
        assertFalse(IDCardUtil.isIDCard("110105194902300020"));
        assertFalse(IDCardUtil.isIDCard("110105204912310026"));
        assertFalse(IDCardUtil.isIDCard("1101051949123100"));
        assertFalse(IDCardUtil.isIDCard(null));
    }
}
