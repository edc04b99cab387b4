/*
 * Declares resource-id accessors as default methods, each answering Resources.ID_NULL, so an
 * implementing table overrides only the ids it has and every other call reports no resource.
 * Callers read ints from whichever table they hold and must treat ID_NULL as absent rather than
 * pass it to a lookup such as Resources.getString, which throws Resources.NotFoundException for
 * it. Nothing is stored; each call returns either the override or the default.
 */
package providers;

import android.content.res.Resources;

/**
 * A table of resource ids. The id tables in app.ids answer either the numbered accessors
 * or the short-named ones; an accessor a table does not supply answers Resources.ID_NULL
 * (no resource).
 */
public interface IdProvider {
    // numbered
    default int id01() { return Resources.ID_NULL; }
    /**
     * The defaults keep each accessor independent: a table that overrides id01 and id03 still
     * answers ID_NULL here, so a gap in the numbering compiles and shows up only at run time.
     */
    default int id02() { return Resources.ID_NULL; }
    default int id03() { return Resources.ID_NULL; }
    default int id04() { return Resources.ID_NULL; }
    default int id05() { return Resources.ID_NULL; }
    default int id06() { return Resources.ID_NULL; }
    default int id07() { return Resources.ID_NULL; }
    default int id08() { return Resources.ID_NULL; }
    default int id09() { return Resources.ID_NULL; }
    default int id10() { return Resources.ID_NULL; }
    default int id11() { return Resources.ID_NULL; }
    default int id12() { return Resources.ID_NULL; }
    default int id13() { return Resources.ID_NULL; }
    default int id14() { return Resources.ID_NULL; }
    default int id15() { return Resources.ID_NULL; }
    /**
     * Because every accessor has a body, adding one to this interface leaves all existing tables
     * compiling unchanged; they answer ID_NULL for it until they override it.
     */
    default int id16() { return Resources.ID_NULL; }
    default int id17() { return Resources.ID_NULL; }
    default int id18() { return Resources.ID_NULL; }
    default int id19() { return Resources.ID_NULL; }
    default int id20() { return Resources.ID_NULL; }
    default int id21() { return Resources.ID_NULL; }
    default int id22() { return Resources.ID_NULL; }
    default int id23() { return Resources.ID_NULL; }
    default int id24() { return Resources.ID_NULL; }
    default int id25() { return Resources.ID_NULL; }
    default int id26() { return Resources.ID_NULL; }
    default int id27() { return Resources.ID_NULL; }
    default int id28() { return Resources.ID_NULL; }
    default int id29() { return Resources.ID_NULL; }
    default int id30() { return Resources.ID_NULL; }
    default int id31() { return Resources.ID_NULL; }
    default int id32() { return Resources.ID_NULL; }
    default int id33() { return Resources.ID_NULL; }
    default int id34() { return Resources.ID_NULL; }
    default int id35() { return Resources.ID_NULL; }
    default int id36() { return Resources.ID_NULL; }
    default int id37() { return Resources.ID_NULL; }
    default int id38() { return Resources.ID_NULL; }
    default int id39() { return Resources.ID_NULL; }
    default int id40() { return Resources.ID_NULL; }
    default int id41() { return Resources.ID_NULL; }
    /**
     * This is the highest number. A table method named id43 without a matching declaration here is
     * an ordinary method that callers holding an IdProvider cannot reach.
     */
    default int id42() { return Resources.ID_NULL; }
    // short-named
    default int b0() { return Resources.ID_NULL; }
    /**
     * None of the short names occurs in OtherIdProvider, so one class can implement both
     * interfaces without a signature clash; the abstract methods there must be written, while
     * these may be skipped.
     */
    default int f0() { return Resources.ID_NULL; }
    default int g0() { return Resources.ID_NULL; }
    default int i0() { return Resources.ID_NULL; }
    default int A() { return Resources.ID_NULL; }
    default int B() { return Resources.ID_NULL; }
    default int C() { return Resources.ID_NULL; }
    default int D() { return Resources.ID_NULL; }
    default int E() { return Resources.ID_NULL; }
    default int F() { return Resources.ID_NULL; }
    default int H() { return Resources.ID_NULL; }
    default int J() { return Resources.ID_NULL; }
    default int K() { return Resources.ID_NULL; }
    default int L() { return Resources.ID_NULL; }
    default int M() { return Resources.ID_NULL; }
    default int N() { return Resources.ID_NULL; }
    default int O() { return Resources.ID_NULL; }
    default int Q() { return Resources.ID_NULL; }
    default int R() { return Resources.ID_NULL; }
    default int T() { return Resources.ID_NULL; }
    default int U() { return Resources.ID_NULL; }
    default int W() { return Resources.ID_NULL; }
    default int Y() { return Resources.ID_NULL; }
    default int Z() { return Resources.ID_NULL; }
    /**
     * Java names are case-sensitive, so a() through y() are separate from A() through Z() above.
     * Overriding one leaves its case twin, such as O() for o(), at ID_NULL.
     */
    default int a() { return Resources.ID_NULL; }
    default int b() { return Resources.ID_NULL; }
    default int c() { return Resources.ID_NULL; }
    default int d() { return Resources.ID_NULL; }
    default int e() { return Resources.ID_NULL; }
    default int f() { return Resources.ID_NULL; }
    default int h() { return Resources.ID_NULL; }
    default int k() { return Resources.ID_NULL; }
    default int l() { return Resources.ID_NULL; }
    default int n() { return Resources.ID_NULL; }
    default int o() { return Resources.ID_NULL; }
    default int p() { return Resources.ID_NULL; }
    default int q() { return Resources.ID_NULL; }
    default int r() { return Resources.ID_NULL; }
    default int s() { return Resources.ID_NULL; }
    default int w() { return Resources.ID_NULL; }
    default int x() { return Resources.ID_NULL; }
    /**
     * Because ID_NULL is the absent value, callers cannot tell a missing override from one that
     * returns ID_NULL on purpose.
     */
    default int y() { return Resources.ID_NULL; }
}
