/*
 * Gives one object that answers both IdProvider and ExtraIdProvider calls with the launchTarget
 * resource ids from res.Resources2.Ids. Each idNN returns launchTargetIdNN, and each extraIdNN
 * returns launchTargetExtraIdNN, so the two numberings read separate fields. The object holds no
 * state, so it can be passed wherever either interface is expected, and its methods need no call
 * order.
 */
package app.ids;

import providers.IdProvider;
import providers.ExtraIdProvider;

// Constant resource id table that also supplies the extra ids.
public final class StubLaunchTarget implements IdProvider, ExtraIdProvider {
    /**
     * Nothing is initialised; each accessor reads Resources2.Ids, so every instance returns the
     * same ids.
     */
    public StubLaunchTarget() {}

    public StubLaunchTarget(int i) {}

    @Override public int id35() { return res.Resources2.Ids.launchTargetId35; }
    @Override public int id18() { return res.Resources2.Ids.launchTargetId18; }
    @Override public int id11() { return res.Resources2.Ids.launchTargetId11; }
    @Override public int id15() { return res.Resources2.Ids.launchTargetId15; }
    @Override public int id09() { return res.Resources2.Ids.launchTargetId09; }
    @Override public int id07() { return res.Resources2.Ids.launchTargetId07; }
    @Override public int id06() { return res.Resources2.Ids.launchTargetId06; }
    @Override public int id38() { return res.Resources2.Ids.launchTargetId38; }
    @Override public int id27() { return res.Resources2.Ids.launchTargetId27; }
    @Override public int id23() { return res.Resources2.Ids.launchTargetId23; }
    @Override public int id20() { return res.Resources2.Ids.launchTargetId20; }
    @Override public int id19() { return res.Resources2.Ids.launchTargetId19; }
    @Override public int id25() { return res.Resources2.Ids.launchTargetId25; }
    @Override public int id22() { return res.Resources2.Ids.launchTargetId22; }
    @Override public int id02() { return res.Resources2.Ids.launchTargetId02; }
    @Override public int id03() { return res.Resources2.Ids.launchTargetId03; }
    @Override public int id05() { return res.Resources2.Ids.launchTargetId05; }
    @Override public int id29() { return res.Resources2.Ids.launchTargetId29; }
    @Override public int id12() { return res.Resources2.Ids.launchTargetId12; }
    @Override public int id16() { return res.Resources2.Ids.launchTargetId16; }
    @Override public int id10() { return res.Resources2.Ids.launchTargetId10; }
    @Override public int id14() { return res.Resources2.Ids.launchTargetId14; }
    @Override public int id17() { return res.Resources2.Ids.launchTargetId17; }
    @Override public int id32() { return res.Resources2.Ids.launchTargetId32; }
    @Override public int id28() { return res.Resources2.Ids.launchTargetId28; }
    @Override public int id31() { return res.Resources2.Ids.launchTargetId31; }
    @Override public int id33() { return res.Resources2.Ids.launchTargetId33; }
    @Override public int id34() { return res.Resources2.Ids.launchTargetId34; }
    @Override public int id21() { return res.Resources2.Ids.launchTargetId21; }
    @Override public int id04() { return res.Resources2.Ids.launchTargetId04; }
    @Override public int id26() { return res.Resources2.Ids.launchTargetId26; }
    @Override public int id13() { return res.Resources2.Ids.launchTargetId13; }
    @Override public int id36() { return res.Resources2.Ids.launchTargetId36; }
    @Override public int id30() { return res.Resources2.Ids.launchTargetId30; }
    @Override public int id40() { return res.Resources2.Ids.launchTargetId40; }
    @Override public int id39() { return res.Resources2.Ids.launchTargetId39; }
    @Override public int id37() { return res.Resources2.Ids.launchTargetId37; }
    @Override public int id41() { return res.Resources2.Ids.launchTargetId41; }
    /**
     * The extra accessors form a separate numbering, extraId01 to extraId11, each returning the
     * matching launchTargetExtraId field; for example, extraId08 returns launchTargetExtraId08.
     * Their position among the other methods has no effect.
     */
    @Override public int extraId08() { return res.Resources2.Ids.launchTargetExtraId08; }
    @Override public int extraId10() { return res.Resources2.Ids.launchTargetExtraId10; }
    @Override public int extraId05() { return res.Resources2.Ids.launchTargetExtraId05; }
    @Override public int extraId07() { return res.Resources2.Ids.launchTargetExtraId07; }
    @Override public int extraId02() { return res.Resources2.Ids.launchTargetExtraId02; }
    @Override public int extraId03() { return res.Resources2.Ids.launchTargetExtraId03; }
    @Override public int extraId11() { return res.Resources2.Ids.launchTargetExtraId11; }
    @Override public int extraId01() { return res.Resources2.Ids.launchTargetExtraId01; }
    @Override public int extraId09() { return res.Resources2.Ids.launchTargetExtraId09; }
    @Override public int extraId04() { return res.Resources2.Ids.launchTargetExtraId04; }
    /**
     * This is the last of the eleven extra accessors. The two numberings overlap from 01 to 11, so
     * id06 and extraId06 read different fields and must not be swapped.
     */
    @Override public int extraId06() { return res.Resources2.Ids.launchTargetExtraId06; }
    /**
     * The plain id accessors resume here. Together with the block above, they cover id01 to id42
     * once each.
     */
    @Override public int id42() { return res.Resources2.Ids.launchTargetId42; }
    @Override public int id24() { return res.Resources2.Ids.launchTargetId24; }
    @Override public int id01() { return res.Resources2.Ids.launchTargetId01; }
    /**
     * All the fields are int, so a wrong suffix would still compile; keep each method number equal
     * to its field number.
     */
    @Override public int id08() { return res.Resources2.Ids.launchTargetId08; }
}
