package providers;

import android.content.res.Resources;

/**
 * Extra resource ids a table may add. The id tables in app.ids answer either the numbered accessors
 * or the short-named ones; an accessor a table does not supply answers Resources.ID_NULL
 * (no resource).
 */
public interface ExtraIdProvider {
    // numbered
    default int extraId01() { return Resources.ID_NULL; }
    default int extraId02() { return Resources.ID_NULL; }
    default int extraId03() { return Resources.ID_NULL; }
    default int extraId04() { return Resources.ID_NULL; }
    default int extraId05() { return Resources.ID_NULL; }
    default int extraId06() { return Resources.ID_NULL; }
    default int extraId07() { return Resources.ID_NULL; }
    default int extraId08() { return Resources.ID_NULL; }
    default int extraId09() { return Resources.ID_NULL; }
    default int extraId10() { return Resources.ID_NULL; }
    default int extraId11() { return Resources.ID_NULL; }
    // short-named
    default int c0() { return Resources.ID_NULL; }
    default int d0() { return Resources.ID_NULL; }
    default int e0() { return Resources.ID_NULL; }
    default int h0() { return Resources.ID_NULL; }
    default int G() { return Resources.ID_NULL; }
    default int P() { return Resources.ID_NULL; }
    default int V() { return Resources.ID_NULL; }
    default int g() { return Resources.ID_NULL; }
    default int i() { return Resources.ID_NULL; }
    default int m() { return Resources.ID_NULL; }
    default int u() { return Resources.ID_NULL; }
}
