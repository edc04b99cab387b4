package app.ids;

import res.Resources2;
import providers.IdProvider;

/**
 * Maps each IdProvider method to one fixed field of Resources2.Ids. The class is stateless, so any
 * instance, from either constructor, returns identical values and can be shared without guarding.
 */
public final class ValueSetG implements IdProvider {
    public ValueSetG() {}

    /**
     * Each method keeps the same name as in the other ValueSet classes while pointing at a field
     * only this set returns. A field attached to the wrong method still type-checks as int, so
     * only the mapping itself keeps them apart.
     */
    @Override
    public int Z() {
        return Resources2.Ids.yn;
    }

    @Override
    public int b0() {
        return Resources2.Ids.en;
    }

    /**
     * This class implements only IdProvider, so d0, i, u, G, P, V, h0, g, c0, e0 and m are not
     * defined here.
     */
    @Override
    public int i0() {
        return Resources2.Ids.Um;
    }

    @Override
    public int s() {
        return Resources2.Ids.zn;
    }

    @Override
    public int U() {
        return Resources2.Ids.Cn;
    }

    @Override
    public int N() {
        return Resources2.Ids.qn;
    }

    @Override
    public int h() {
        return Resources2.Ids.sn;
    }

    @Override
    public int y() {
        return Resources2.Ids.rn;
    }

    @Override
    public int J() {
        return Resources2.Ids.jn;
    }

    @Override
    public int O() {
        return Resources2.Ids.kn;
    }

    @Override
    public int e() {
        return Resources2.Ids.ln;
    }

    @Override
    public int d() {
        return Resources2.Ids.nn;
    }

    @Override
    public int R() {
        return Resources2.Ids.pn;
    }

    @Override
    public int E() {
        return Resources2.Ids.on;
    }

    @Override
    public int M() {
        return Resources2.Ids.mn;
    }

    @Override
    public int f() {
        return Resources2.Ids.hn;
    }

    @Override
    public int b() {
        return Resources2.Ids.in;
    }

    @Override
    public int n() {
        return Resources2.Ids.gn;
    }

    @Override
    public int a() {
        return Resources2.Ids.xn;
    }

    @Override
    public int H() {
        return Resources2.Ids.un;
    }

    @Override
    public int D() {
        return Resources2.Ids.vn;
    }

    @Override
    public int L() {
        return Resources2.Ids.wn;
    }

    @Override
    public int x() {
        return Resources2.Ids.Ym;
    }

    @Override
    public int g0() {
        return Resources2.Ids.Vm;
    }

    @Override
    public int w() {
        return Resources2.Ids.Sm;
    }

    @Override
    public int p() {
        return Resources2.Ids.Zm;
    }

    @Override
    public int W() {
        return Resources2.Ids.Wm;
    }

    @Override
    public int Q() {
        return Resources2.Ids.Pm;
    }

    @Override
    public int q() {
        return Resources2.Ids.Qm;
    }

    @Override
    public int T() {
        return Resources2.Ids.Rm;
    }

    @Override
    public int Y() {
        return Resources2.Ids.an;
    }

    @Override
    public int F() {
        return Resources2.Ids.An;
    }

    @Override
    public int l() {
        return Resources2.Ids.Dn;
    }

    @Override
    public int f0() {
        return Resources2.Ids.Xm;
    }

    @Override
    public int C() {
        return Resources2.Ids.Tm;
    }

    @Override
    public int c() {
        return Resources2.Ids.Bn;
    }

    @Override
    public int o() {
        return Resources2.Ids.En;
    }

    @Override
    public int A() {
        return Resources2.Ids.bn;
    }

    @Override
    public int r() {
        return Resources2.Ids.fn;
    }

    @Override
    public int B() {
        return Resources2.Ids.tn;
    }

    @Override
    public int k() {
        return Resources2.Ids.dn;
    }

    @Override
    public int K() {
        return Resources2.Ids.cn;
    }

    public ValueSetG(int i) {}
}
