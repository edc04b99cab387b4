package providers;

/**
 * Further resource ids a table may add.
 */
public interface OtherIdProvider {
    // short-named
    int a0();
    int j0();
    int I();
    int S();
    int X();
    int j();
    int t();
    int v();
    int z();
}
