package app.ids;

import res.Resources2;
import providers.IdProvider;

/**
 * Maps each IdProvider method to one fixed field of Resources2.Ids. With no state, every instance
 * from either constructor returns the same ids on every call.
 */
public final class ValueSetI implements IdProvider {
    public ValueSetI() {}

    /**
     * The names match the other ValueSet classes, but each field is returned only by this set.
     * Swapping bodies with another set compiles, since all are int, and would change which
     * resource callers receive.
     */
    @Override
    public int Z() {
        return Resources2.Ids.Bp;
    }

    @Override
    public int b0() {
        return Resources2.Ids.hp;
    }

    /**
     * This class implements IdProvider alone, so it has none of the overrides ValueSetD and
     * ValueSetH add, such as d0, h0 and m.
     */
    @Override
    public int i0() {
        return Resources2.Ids.Xo;
    }

    @Override
    public int s() {
        return Resources2.Ids.Cp;
    }

    @Override
    public int U() {
        return Resources2.Ids.Fp;
    }

    @Override
    public int N() {
        return Resources2.Ids.tp;
    }

    @Override
    public int h() {
        return Resources2.Ids.vp;
    }

    @Override
    public int y() {
        return Resources2.Ids.up;
    }

    @Override
    public int J() {
        return Resources2.Ids.mp;
    }

    @Override
    public int O() {
        return Resources2.Ids.np;
    }

    @Override
    public int e() {
        return Resources2.Ids.op;
    }

    @Override
    public int d() {
        return Resources2.Ids.qp;
    }

    @Override
    public int R() {
        return Resources2.Ids.sp;
    }

    @Override
    public int E() {
        return Resources2.Ids.rp;
    }

    @Override
    public int M() {
        return Resources2.Ids.pp;
    }

    @Override
    public int f() {
        return Resources2.Ids.kp;
    }

    @Override
    public int b() {
        return Resources2.Ids.lp;
    }

    @Override
    public int n() {
        return Resources2.Ids.jp;
    }

    @Override
    public int a() {
        return Resources2.Ids.Ap;
    }

    @Override
    public int H() {
        return Resources2.Ids.xp;
    }

    @Override
    public int D() {
        return Resources2.Ids.yp;
    }

    @Override
    public int L() {
        return Resources2.Ids.zp;
    }

    @Override
    public int x() {
        return Resources2.Ids.bp;
    }

    @Override
    public int g0() {
        return Resources2.Ids.Yo;
    }

    @Override
    public int w() {
        return Resources2.Ids.Vo;
    }

    @Override
    public int p() {
        return Resources2.Ids.cp;
    }

    @Override
    public int W() {
        return Resources2.Ids.Zo;
    }

    @Override
    public int Q() {
        return Resources2.Ids.So;
    }

    @Override
    public int q() {
        return Resources2.Ids.To;
    }

    @Override
    public int T() {
        return Resources2.Ids.Uo;
    }

    @Override
    public int Y() {
        return Resources2.Ids.dp;
    }

    @Override
    public int F() {
        return Resources2.Ids.Dp;
    }

    @Override
    public int l() {
        return Resources2.Ids.Gp;
    }

    @Override
    public int f0() {
        return Resources2.Ids.ap;
    }

    @Override
    public int C() {
        return Resources2.Ids.Wo;
    }

    @Override
    public int c() {
        return Resources2.Ids.Ep;
    }

    @Override
    public int o() {
        return Resources2.Ids.Hp;
    }

    @Override
    public int A() {
        return Resources2.Ids.ep;
    }

    @Override
    public int r() {
        return Resources2.Ids.ip;
    }

    @Override
    public int B() {
        return Resources2.Ids.wp;
    }

    @Override
    public int k() {
        return Resources2.Ids.gp;
    }

    @Override
    public int K() {
        return Resources2.Ids.fp;
    }

    public ValueSetI(int i) {}
}
