package app.ids;

import res.Resources2;
import providers.IdProvider;

/**
 * Maps each IdProvider method to one fixed field of Resources2.Ids. With no fields of its own, any
 * instance from either constructor returns the same values on every call.
 */
public final class ValueSetE implements IdProvider {
    public ValueSetE() {}

    /**
     * These method names match those in ValueSetD through ValueSetI, but each set returns its own
     * fields. Copying a body across sets would silently swap resources, since any int field
     * compiles in any method.
     */
    @Override
    public int Z() {
        return Resources2.Ids.Ql;
    }

    @Override
    public int b0() {
        return Resources2.Ids.wl;
    }

    /**
     * The class implements only IdProvider, so it defines none of d0, i, u, G, P, V, h0, g, c0, e0
     * or m that ValueSetD overrides.
     */
    @Override
    public int i0() {
        return Resources2.Ids.ml;
    }

    @Override
    public int s() {
        return Resources2.Ids.Rl;
    }

    @Override
    public int U() {
        return Resources2.Ids.Ul;
    }

    @Override
    public int N() {
        return Resources2.Ids.Il;
    }

    @Override
    public int h() {
        return Resources2.Ids.Kl;
    }

    @Override
    public int y() {
        return Resources2.Ids.Jl;
    }

    @Override
    public int J() {
        return Resources2.Ids.Bl;
    }

    @Override
    public int O() {
        return Resources2.Ids.Cl;
    }

    @Override
    public int e() {
        return Resources2.Ids.Dl;
    }

    @Override
    public int d() {
        return Resources2.Ids.Fl;
    }

    @Override
    public int R() {
        return Resources2.Ids.Hl;
    }

    @Override
    public int E() {
        return Resources2.Ids.Gl;
    }

    @Override
    public int M() {
        return Resources2.Ids.El;
    }

    @Override
    public int f() {
        return Resources2.Ids.zl;
    }

    @Override
    public int b() {
        return Resources2.Ids.Al;
    }

    @Override
    public int n() {
        return Resources2.Ids.yl;
    }

    @Override
    public int a() {
        return Resources2.Ids.Pl;
    }

    @Override
    public int H() {
        return Resources2.Ids.Ml;
    }

    @Override
    public int D() {
        return Resources2.Ids.Nl;
    }

    @Override
    public int L() {
        return Resources2.Ids.Ol;
    }

    @Override
    public int x() {
        return Resources2.Ids.ql;
    }

    @Override
    public int g0() {
        return Resources2.Ids.nl;
    }

    @Override
    public int w() {
        return Resources2.Ids.kl;
    }

    @Override
    public int p() {
        return Resources2.Ids.rl;
    }

    @Override
    public int W() {
        return Resources2.Ids.ol;
    }

    @Override
    public int Q() {
        return Resources2.Ids.hl;
    }

    @Override
    public int q() {
        return Resources2.Ids.il;
    }

    @Override
    public int T() {
        return Resources2.Ids.jl;
    }

    @Override
    public int Y() {
        return Resources2.Ids.sl;
    }

    @Override
    public int F() {
        return Resources2.Ids.Sl;
    }

    @Override
    public int l() {
        return Resources2.Ids.Vl;
    }

    @Override
    public int f0() {
        return Resources2.Ids.pl;
    }

    @Override
    public int C() {
        return Resources2.Ids.ll;
    }

    @Override
    public int c() {
        return Resources2.Ids.Tl;
    }

    @Override
    public int o() {
        return Resources2.Ids.Wl;
    }

    @Override
    public int A() {
        return Resources2.Ids.tl;
    }

    @Override
    public int r() {
        return Resources2.Ids.xl;
    }

    @Override
    public int B() {
        return Resources2.Ids.Ll;
    }

    @Override
    public int k() {
        return Resources2.Ids.vl;
    }

    @Override
    public int K() {
        return Resources2.Ids.ul;
    }

    public ValueSetE(int i) {}
}
