/*
 * Maps each numbered IdProvider accessor to the static int in res.Resources2.Ids that has the
 * fileFilters prefix and the same two-digit number, so a caller holding an IdProvider gets the
 * fileFilters values without knowing their field names. The class keeps no fields, so every
 * instance answers identically and the accessors need no setup or call order.
 */
package app.ids;

import providers.IdProvider;

// Constant resource id table; each accessor returns a fixed id from Resources2.Ids.
public final class FileFilters implements IdProvider {
    /**
     * Nothing is initialised; each accessor takes its value from Resources2.Ids, not from the
     * instance.
     */
    public FileFilters() {}

    public FileFilters(int i) {}

    @Override public int id20() { return res.Resources2.Ids.fileFiltersId20; }
    @Override public int id18() { return res.Resources2.Ids.fileFiltersId18; }
    @Override public int id25() { return res.Resources2.Ids.fileFiltersId25; }
    @Override public int id10() { return res.Resources2.Ids.fileFiltersId10; }
    @Override public int id24() { return res.Resources2.Ids.fileFiltersId24; }
    /**
     * The methods are in no numeric order, and callers reach them by name, so reordering or
     * appending is harmless. Each idNN must still return the field ending in the same NN; for
     * example, id01 returns fileFiltersId01.
     */
    @Override public int id01() { return res.Resources2.Ids.fileFiltersId01; }
    @Override public int id22() { return res.Resources2.Ids.fileFiltersId22; }
    @Override public int id21() { return res.Resources2.Ids.fileFiltersId21; }
    @Override public int id34() { return res.Resources2.Ids.fileFiltersId34; }
    @Override public int id14() { return res.Resources2.Ids.fileFiltersId14; }
    @Override public int id26() { return res.Resources2.Ids.fileFiltersId26; }
    @Override public int id28() { return res.Resources2.Ids.fileFiltersId28; }
    @Override public int id27() { return res.Resources2.Ids.fileFiltersId27; }
    @Override public int id13() { return res.Resources2.Ids.fileFiltersId13; }
    @Override public int id05() { return res.Resources2.Ids.fileFiltersId05; }
    @Override public int id23() { return res.Resources2.Ids.fileFiltersId23; }
    @Override public int id15() { return res.Resources2.Ids.fileFiltersId15; }
    @Override public int id12() { return res.Resources2.Ids.fileFiltersId12; }
    @Override public int id32() { return res.Resources2.Ids.fileFiltersId32; }
    @Override public int id40() { return res.Resources2.Ids.fileFiltersId40; }
    @Override public int id19() { return res.Resources2.Ids.fileFiltersId19; }
    @Override public int id17() { return res.Resources2.Ids.fileFiltersId17; }
    @Override public int id11() { return res.Resources2.Ids.fileFiltersId11; }
    @Override public int id30() { return res.Resources2.Ids.fileFiltersId30; }
    @Override public int id08() { return res.Resources2.Ids.fileFiltersId08; }
    @Override public int id35() { return res.Resources2.Ids.fileFiltersId35; }
    @Override public int id36() { return res.Resources2.Ids.fileFiltersId36; }
    @Override public int id42() { return res.Resources2.Ids.fileFiltersId42; }
    @Override public int id39() { return res.Resources2.Ids.fileFiltersId39; }
    @Override public int id04() { return res.Resources2.Ids.fileFiltersId04; }
    @Override public int id41() { return res.Resources2.Ids.fileFiltersId41; }
    @Override public int id37() { return res.Resources2.Ids.fileFiltersId37; }
    @Override public int id16() { return res.Resources2.Ids.fileFiltersId16; }
    @Override public int id09() { return res.Resources2.Ids.fileFiltersId09; }
    @Override public int id33() { return res.Resources2.Ids.fileFiltersId33; }
    @Override public int id31() { return res.Resources2.Ids.fileFiltersId31; }
    @Override public int id38() { return res.Resources2.Ids.fileFiltersId38; }
    @Override public int id03() { return res.Resources2.Ids.fileFiltersId03; }
    @Override public int id07() { return res.Resources2.Ids.fileFiltersId07; }
    @Override public int id06() { return res.Resources2.Ids.fileFiltersId06; }
    @Override public int id02() { return res.Resources2.Ids.fileFiltersId02; }
    /**
     * This is the last of 42 accessors, which cover id01 through id42 once each. The value is
     * whatever Resources2.Ids holds, with no range check or fallback.
     */
    @Override public int id29() { return res.Resources2.Ids.fileFiltersId29; }
}
