package app.ids;

import res.Resources2;
import providers.IdProvider;

/**
 * Maps each IdProvider method to one fixed field of Resources2.Ids. Because the class has no
 * fields, instances from either constructor behave identically, and repeated calls always give the
 * same result.
 */
public final class ValueSetF implements IdProvider {
    public ValueSetF() {}

    /**
     * The method names are shared with the other ValueSet classes, but the fields are not.
     * Bringing a return line over from another set compiles, since all are int, yet yields that
     * set's resource instead.
     */
    @Override
    public int Z() {
        return Resources2.Ids.Hm;
    }

    @Override
    public int b0() {
        return Resources2.Ids.nm;
    }

    /**
     * Like ValueSetE, this class implements IdProvider alone, so the eleven extra overrides found
     * in ValueSetD, such as d0, h0 and m, are absent here.
     */
    @Override
    public int i0() {
        return Resources2.Ids.dm;
    }

    @Override
    public int s() {
        return Resources2.Ids.Im;
    }

    @Override
    public int U() {
        return Resources2.Ids.Lm;
    }

    @Override
    public int N() {
        return Resources2.Ids.zm;
    }

    @Override
    public int h() {
        return Resources2.Ids.Bm;
    }

    @Override
    public int y() {
        return Resources2.Ids.Am;
    }

    @Override
    public int J() {
        return Resources2.Ids.sm;
    }

    @Override
    public int O() {
        return Resources2.Ids.tm;
    }

    @Override
    public int e() {
        return Resources2.Ids.um;
    }

    @Override
    public int d() {
        return Resources2.Ids.wm;
    }

    @Override
    public int R() {
        return Resources2.Ids.ym;
    }

    @Override
    public int E() {
        return Resources2.Ids.xm;
    }

    @Override
    public int M() {
        return Resources2.Ids.vm;
    }

    @Override
    public int f() {
        return Resources2.Ids.qm;
    }

    @Override
    public int b() {
        return Resources2.Ids.rm;
    }

    @Override
    public int n() {
        return Resources2.Ids.pm;
    }

    @Override
    public int a() {
        return Resources2.Ids.Gm;
    }

    @Override
    public int H() {
        return Resources2.Ids.Dm;
    }

    @Override
    public int D() {
        return Resources2.Ids.Em;
    }

    @Override
    public int L() {
        return Resources2.Ids.Fm;
    }

    @Override
    public int x() {
        return Resources2.Ids.hm;
    }

    @Override
    public int g0() {
        return Resources2.Ids.em;
    }

    @Override
    public int w() {
        return Resources2.Ids.bm;
    }

    @Override
    public int p() {
        return Resources2.Ids.im;
    }

    @Override
    public int W() {
        return Resources2.Ids.fm;
    }

    @Override
    public int Q() {
        return Resources2.Ids.Yl;
    }

    @Override
    public int q() {
        return Resources2.Ids.Zl;
    }

    @Override
    public int T() {
        return Resources2.Ids.am;
    }

    @Override
    public int Y() {
        return Resources2.Ids.jm;
    }

    @Override
    public int F() {
        return Resources2.Ids.Jm;
    }

    @Override
    public int l() {
        return Resources2.Ids.Mm;
    }

    @Override
    public int f0() {
        return Resources2.Ids.gm;
    }

    @Override
    public int C() {
        return Resources2.Ids.cm;
    }

    @Override
    public int c() {
        return Resources2.Ids.Km;
    }

    @Override
    public int o() {
        return Resources2.Ids.Nm;
    }

    @Override
    public int A() {
        return Resources2.Ids.km;
    }

    @Override
    public int r() {
        return Resources2.Ids.om;
    }

    @Override
    public int B() {
        return Resources2.Ids.Cm;
    }

    @Override
    public int k() {
        return Resources2.Ids.mm;
    }

    @Override
    public int K() {
        return Resources2.Ids.lm;
    }

    public ValueSetF(int i) {}
}
