/*
 * Supplies the tableB resource ids to code that works through IdProvider. Each numbered accessor
 * is paired with the res.Resources2.Ids field named tableB plus that number. Nothing is stored per
 * instance, so any object of the class returns the same values, and its methods can be called in
 * any order.
 */
package app.ids;

import providers.IdProvider;

public final class IdTableB implements IdProvider {
    /**
     * No setup is needed before the accessors are used, because they read Resources2.Ids directly
     * rather than anything held by the object.
     */
    public IdTableB() {}

    public IdTableB(int i) {}

    /**
     * Each idNN returns tableBIdNN; for example, id20 returns tableBId20. Both sides are int, so a
     * wrong suffix still compiles; check the numbers when editing.
     */
    @Override public int id20() { return res.Resources2.Ids.tableBId20; }
    @Override public int id08() { return res.Resources2.Ids.tableBId08; }
    @Override public int id07() { return res.Resources2.Ids.tableBId07; }
    @Override public int id24() { return res.Resources2.Ids.tableBId24; }
    @Override public int id10() { return res.Resources2.Ids.tableBId10; }
    @Override public int id04() { return res.Resources2.Ids.tableBId04; }
    @Override public int id03() { return res.Resources2.Ids.tableBId03; }
    @Override public int id22() { return res.Resources2.Ids.tableBId22; }
    @Override public int id13() { return res.Resources2.Ids.tableBId13; }
    /**
     * Each of id01 to id42 appears once. The listing order is irrelevant because calls bind by
     * method name.
     */
    @Override public int id01() { return res.Resources2.Ids.tableBId01; }
    @Override public int id18() { return res.Resources2.Ids.tableBId18; }
    @Override public int id15() { return res.Resources2.Ids.tableBId15; }
    @Override public int id21() { return res.Resources2.Ids.tableBId21; }
    @Override public int id23() { return res.Resources2.Ids.tableBId23; }
    @Override public int id12() { return res.Resources2.Ids.tableBId12; }
    @Override public int id38() { return res.Resources2.Ids.tableBId38; }
    @Override public int id37() { return res.Resources2.Ids.tableBId37; }
    @Override public int id30() { return res.Resources2.Ids.tableBId30; }
    @Override public int id31() { return res.Resources2.Ids.tableBId31; }
    @Override public int id05() { return res.Resources2.Ids.tableBId05; }
    @Override public int id33() { return res.Resources2.Ids.tableBId33; }
    @Override public int id26() { return res.Resources2.Ids.tableBId26; }
    @Override public int id32() { return res.Resources2.Ids.tableBId32; }
    @Override public int id14() { return res.Resources2.Ids.tableBId14; }
    @Override public int id34() { return res.Resources2.Ids.tableBId34; }
    @Override public int id28() { return res.Resources2.Ids.tableBId28; }
    @Override public int id27() { return res.Resources2.Ids.tableBId27; }
    @Override public int id40() { return res.Resources2.Ids.tableBId40; }
    @Override public int id36() { return res.Resources2.Ids.tableBId36; }
    @Override public int id35() { return res.Resources2.Ids.tableBId35; }
    @Override public int id16() { return res.Resources2.Ids.tableBId16; }
    @Override public int id39() { return res.Resources2.Ids.tableBId39; }
    @Override public int id25() { return res.Resources2.Ids.tableBId25; }
    @Override public int id19() { return res.Resources2.Ids.tableBId19; }
    @Override public int id09() { return res.Resources2.Ids.tableBId09; }
    @Override public int id06() { return res.Resources2.Ids.tableBId06; }
    @Override public int id41() { return res.Resources2.Ids.tableBId41; }
    @Override public int id42() { return res.Resources2.Ids.tableBId42; }
    @Override public int id11() { return res.Resources2.Ids.tableBId11; }
    @Override public int id02() { return res.Resources2.Ids.tableBId02; }
    @Override public int id17() { return res.Resources2.Ids.tableBId17; }
    /**
     * Values are returned unchanged, with no range check or fallback.
     */
    @Override public int id29() { return res.Resources2.Ids.tableBId29; }
}
