package app.ids;

import res.Resources2;
import providers.ExtraIdProvider;
import providers.IdProvider;

/**
 * Maps each provider method to one fixed field of Resources2.Ids. The class holds no fields, so
 * every instance, from either constructor, returns the same values, and no call changes anything.
 */
public final class ValueSetD implements IdProvider, ExtraIdProvider {
    public ValueSetD() {}

    /**
     * Every return is an int, so moving a field to the wrong method still compiles. Only this
     * mapping ties a method to its resource. None of these fields is returned by ValueSetE through
     * ValueSetI, so a body copied from another set would hand callers that set's resource.
     */
    @Override
    public int Z() {
        return Resources2.Ids.Ok;
    }

    @Override
    public int b0() {
        return Resources2.Ids.uk;
    }

    /**
     * d0 and the overrides i, u, G, P, V, h0, g, c0, e0 and m have no counterpart in ValueSetE,
     * which implements IdProvider alone. Every other method name here appears in all six ValueSet
     * classes, each bound to a different field.
     */
    @Override
    public int d0() {
        return Resources2.Ids.Tk;
    }

    @Override
    public int i0() {
        return Resources2.Ids.kk;
    }

    @Override
    public int s() {
        return Resources2.Ids.Pk;
    }

    @Override
    public int U() {
        return Resources2.Ids.Sk;
    }

    @Override
    public int N() {
        return Resources2.Ids.Gk;
    }

    @Override
    public int h() {
        return Resources2.Ids.Ik;
    }

    @Override
    public int y() {
        return Resources2.Ids.Hk;
    }

    @Override
    public int J() {
        return Resources2.Ids.zk;
    }

    @Override
    public int O() {
        return Resources2.Ids.Ak;
    }

    @Override
    public int e() {
        return Resources2.Ids.Bk;
    }

    @Override
    public int d() {
        return Resources2.Ids.Dk;
    }

    @Override
    public int R() {
        return Resources2.Ids.Fk;
    }

    @Override
    public int E() {
        return Resources2.Ids.Ek;
    }

    @Override
    public int M() {
        return Resources2.Ids.Ck;
    }

    @Override
    public int f() {
        return Resources2.Ids.xk;
    }

    @Override
    public int b() {
        return Resources2.Ids.yk;
    }

    @Override
    public int n() {
        return Resources2.Ids.wk;
    }

    @Override
    public int a() {
        return Resources2.Ids.Nk;
    }

    @Override
    public int H() {
        return Resources2.Ids.Kk;
    }

    @Override
    public int D() {
        return Resources2.Ids.Lk;
    }

    @Override
    public int L() {
        return Resources2.Ids.Mk;
    }

    @Override
    public int i() {
        return Resources2.Ids.Zk;
    }

    @Override
    public int u() {
        return Resources2.Ids.Wk;
    }

    @Override
    public int G() {
        return Resources2.Ids.Xk;
    }

    @Override
    public int P() {
        return Resources2.Ids.Vk;
    }

    @Override
    public int V() {
        return Resources2.Ids.Yk;
    }

    @Override
    public int x() {
        return Resources2.Ids.ok;
    }

    @Override
    public int g0() {
        return Resources2.Ids.lk;
    }

    @Override
    public int w() {
        return Resources2.Ids.ik;
    }

    @Override
    public int p() {
        return Resources2.Ids.pk;
    }

    @Override
    public int W() {
        return Resources2.Ids.mk;
    }

    @Override
    public int Q() {
        return Resources2.Ids.fk;
    }

    @Override
    public int q() {
        return Resources2.Ids.gk;
    }

    @Override
    public int T() {
        return Resources2.Ids.hk;
    }

    @Override
    public int Y() {
        return Resources2.Ids.qk;
    }

    @Override
    public int F() {
        return Resources2.Ids.Qk;
    }

    @Override
    public int l() {
        return Resources2.Ids.el;
    }

    @Override
    public int h0() {
        return Resources2.Ids.al;
    }

    @Override
    public int g() {
        return Resources2.Ids.cl;
    }

    @Override
    public int f0() {
        return Resources2.Ids.nk;
    }

    @Override
    public int C() {
        return Resources2.Ids.jk;
    }

    @Override
    public int c() {
        return Resources2.Ids.Rk;
    }

    @Override
    public int o() {
        return Resources2.Ids.fl;
    }

    @Override
    public int c0() {
        return Resources2.Ids.dl;
    }

    @Override
    public int A() {
        return Resources2.Ids.rk;
    }

    @Override
    public int r() {
        return Resources2.Ids.vk;
    }

    @Override
    public int B() {
        return Resources2.Ids.Jk;
    }

    @Override
    public int k() {
        return Resources2.Ids.tk;
    }

    @Override
    public int K() {
        return Resources2.Ids.sk;
    }

    @Override
    public int e0() {
        return Resources2.Ids.bl;
    }

    @Override
    public int m() {
        return Resources2.Ids.Uk;
    }

    public ValueSetD(int i) {}
}
