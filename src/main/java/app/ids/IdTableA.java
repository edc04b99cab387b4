/*
 * Hands out the tableA set of resource ids through the IdProvider interface. Each numbered
 * accessor returns the res.Resources2.Ids field with the tableA prefix and the same number.
 * Instances have no fields and differ in nothing, and their methods need no call order.
 */
package app.ids;

import providers.IdProvider;

// Constant resource id table; each accessor returns a fixed id from Resources2.Ids.
public final class IdTableA implements IdProvider {
    /**
     * Keeps nothing. Callers select the tableA set by using this class as their IdProvider, so
     * replacing it with another implementation changes every id at once.
     */
    public IdTableA() {}

    public IdTableA(int i) {}

    /**
     * The field suffix must match the method number; for example, id35 returns tableAId35. Both
     * sides are int, so a mismatch would still compile but would give callers the wrong id.
     */
    @Override public int id35() { return res.Resources2.Ids.tableAId35; }
    @Override public int id20() { return res.Resources2.Ids.tableAId20; }
    @Override public int id39() { return res.Resources2.Ids.tableAId39; }
    @Override public int id25() { return res.Resources2.Ids.tableAId25; }
    @Override public int id23() { return res.Resources2.Ids.tableAId23; }
    @Override public int id19() { return res.Resources2.Ids.tableAId19; }
    @Override public int id07() { return res.Resources2.Ids.tableAId07; }
    @Override public int id34() { return res.Resources2.Ids.tableAId34; }
    @Override public int id30() { return res.Resources2.Ids.tableAId30; }
    @Override public int id18() { return res.Resources2.Ids.tableAId18; }
    @Override public int id24() { return res.Resources2.Ids.tableAId24; }
    @Override public int id21() { return res.Resources2.Ids.tableAId21; }
    @Override public int id05() { return res.Resources2.Ids.tableAId05; }
    @Override public int id33() { return res.Resources2.Ids.tableAId33; }
    @Override public int id03() { return res.Resources2.Ids.tableAId03; }
    @Override public int id37() { return res.Resources2.Ids.tableAId37; }
    @Override public int id29() { return res.Resources2.Ids.tableAId29; }
    /**
     * Values pass through unchanged, with no bounds check or default, so callers see exactly what
     * Resources2.Ids defines.
     */
    @Override public int id40() { return res.Resources2.Ids.tableAId40; }
    @Override public int id13() { return res.Resources2.Ids.tableAId13; }
    @Override public int id31() { return res.Resources2.Ids.tableAId31; }
    @Override public int id26() { return res.Resources2.Ids.tableAId26; }
    @Override public int id38() { return res.Resources2.Ids.tableAId38; }
    @Override public int id32() { return res.Resources2.Ids.tableAId32; }
    @Override public int id14() { return res.Resources2.Ids.tableAId14; }
    @Override public int id28() { return res.Resources2.Ids.tableAId28; }
    @Override public int id22() { return res.Resources2.Ids.tableAId22; }
    /**
     * The 42 accessors cover id01 to id42 exactly once. Their scattered order has no effect, since
     * the interface binds each one by name.
     */
    @Override public int id01() { return res.Resources2.Ids.tableAId01; }
    @Override public int id27() { return res.Resources2.Ids.tableAId27; }
    @Override public int id08() { return res.Resources2.Ids.tableAId08; }
    @Override public int id12() { return res.Resources2.Ids.tableAId12; }
    @Override public int id36() { return res.Resources2.Ids.tableAId36; }
    @Override public int id16() { return res.Resources2.Ids.tableAId16; }
    @Override public int id09() { return res.Resources2.Ids.tableAId09; }
    @Override public int id06() { return res.Resources2.Ids.tableAId06; }
    @Override public int id15() { return res.Resources2.Ids.tableAId15; }
    @Override public int id41() { return res.Resources2.Ids.tableAId41; }
    @Override public int id42() { return res.Resources2.Ids.tableAId42; }
    @Override public int id11() { return res.Resources2.Ids.tableAId11; }
    @Override public int id02() { return res.Resources2.Ids.tableAId02; }
    @Override public int id17() { return res.Resources2.Ids.tableAId17; }
    @Override public int id04() { return res.Resources2.Ids.tableAId04; }
    /**
     * Any abstract method added to IdProvider also needs a body here, because a final,
     * non-abstract class cannot leave one unimplemented. Without it, the compiler reports an
     * error.
     */
    @Override public int id10() { return res.Resources2.Ids.tableAId10; }
}
