package app.ids;

import res.Resources2;
import providers.ExtraIdProvider;
import providers.IdProvider;
import providers.OtherIdProvider;

/**
 * Implements three provider interfaces and maps every method to one fixed field of Resources2.Ids.
 * The class has no fields, so instances from either constructor are interchangeable and calls have
 * no side effects.
 */
public final class ValueSetH implements IdProvider, ExtraIdProvider,
OtherIdProvider {
    public ValueSetH() {}

    /**
     * All the method names of ValueSetE appear here too, but bound to fields no other ValueSet
     * class returns. Because every return is an int, a field placed under the wrong method still
     * compiles, so keep each pairing as it stands.
     */
    @Override
    public int Z() {
        return Resources2.Ids.yo;
    }

    @Override
    public int b0() {
        return Resources2.Ids.co;
    }

    /**
     * As in ValueSetD, d0 together with i, u, G, P, V, h0, g, c0, e0 and m extends the set beyond
     * the methods that ValueSetE carries.
     */
    @Override
    public int d0() {
        return Resources2.Ids.Do;
    }

    @Override
    public int i0() {
        return Resources2.Ids.Rn;
    }

    @Override
    public int s() {
        return Resources2.Ids.zo;
    }

    @Override
    public int U() {
        return Resources2.Ids.Co;
    }

    @Override
    public int N() {
        return Resources2.Ids.po;
    }

    @Override
    public int h() {
        return Resources2.Ids.so;
    }

    @Override
    public int y() {
        return Resources2.Ids.ro;
    }

    @Override
    public int J() {
        return Resources2.Ids.io;
    }

    @Override
    public int O() {
        return Resources2.Ids.jo;
    }

    @Override
    public int e() {
        return Resources2.Ids.ko;
    }

    @Override
    public int d() {
        return Resources2.Ids.mo;
    }

    @Override
    public int R() {
        return Resources2.Ids.oo;
    }

    @Override
    public int E() {
        return Resources2.Ids.no;
    }

    @Override
    public int M() {
        return Resources2.Ids.lo;
    }

    @Override
    public int f() {
        return Resources2.Ids.go;
    }

    @Override
    public int b() {
        return Resources2.Ids.ho;
    }

    @Override
    public int n() {
        return Resources2.Ids.fo;
    }

    @Override
    public int a() {
        return Resources2.Ids.xo;
    }

    @Override
    public int H() {
        return Resources2.Ids.uo;
    }

    @Override
    public int D() {
        return Resources2.Ids.vo;
    }

    @Override
    public int L() {
        return Resources2.Ids.wo;
    }

    @Override
    public int i() {
        return Resources2.Ids.Ko;
    }

    @Override
    public int u() {
        return Resources2.Ids.Ho;
    }

    @Override
    public int G() {
        return Resources2.Ids.Io;
    }

    @Override
    public int P() {
        return Resources2.Ids.Go;
    }

    @Override
    public int V() {
        return Resources2.Ids.Jo;
    }

    @Override
    public int x() {
        return Resources2.Ids.Vn;
    }

    @Override
    public int g0() {
        return Resources2.Ids.Sn;
    }

    @Override
    public int w() {
        return Resources2.Ids.Pn;
    }

    @Override
    public int p() {
        return Resources2.Ids.Wn;
    }

    @Override
    public int W() {
        return Resources2.Ids.Tn;
    }

    @Override
    public int Q() {
        return Resources2.Ids.Mn;
    }

    @Override
    public int q() {
        return Resources2.Ids.Nn;
    }

    @Override
    public int T() {
        return Resources2.Ids.On;
    }

    @Override
    public int Y() {
        return Resources2.Ids.Xn;
    }

    @Override
    public int F() {
        return Resources2.Ids.Ao;
    }

    @Override
    public int l() {
        return Resources2.Ids.Po;
    }

    @Override
    public int h0() {
        return Resources2.Ids.Lo;
    }

    @Override
    public int g() {
        return Resources2.Ids.No;
    }

    @Override
    public int f0() {
        return Resources2.Ids.Un;
    }

    @Override
    public int C() {
        return Resources2.Ids.Qn;
    }

    @Override
    public int c() {
        return Resources2.Ids.Bo;
    }

    @Override
    public int o() {
        return Resources2.Ids.Qo;
    }

    @Override
    public int c0() {
        return Resources2.Ids.Oo;
    }

    /**
     * X, t, j0, S, z, v, I, j and a0 appear in no other ValueSet class. Along with the
     * OtherIdProvider declaration, they make this the widest of the six sets.
     */
    @Override
    public int X() {
        return Resources2.Ids.bo;
    }

    @Override
    public int A() {
        return Resources2.Ids.Yn;
    }

    @Override
    public int r() {
        return Resources2.Ids.eo;
    }

    @Override
    public int B() {
        return Resources2.Ids.to;
    }

    @Override
    public int k() {
        return Resources2.Ids.ao;
    }

    @Override
    public int K() {
        return Resources2.Ids.Zn;
    }

    @Override
    public int e0() {
        return Resources2.Ids.Mo;
    }

    @Override
    public int t() {
        return Resources2.Ids.Kn;
    }

    @Override
    public int j0() {
        return Resources2.Ids.Jn;
    }

    @Override
    public int S() {
        return Resources2.Ids.Eo;
    }

    @Override
    public int z() {
        return Resources2.Ids.In;
    }

    @Override
    public int v() {
        return Resources2.Ids.Hn;
    }

    @Override
    public int I() {
        return Resources2.Ids.Gn;
    }

    @Override
    public int j() {
        return Resources2.Ids.qo;
    }

    @Override
    public int a0() {
        return Resources2.Ids.Ln;
    }

    @Override
    public int m() {
        return Resources2.Ids.Fo;
    }

    public ValueSetH(int i) {}
}
