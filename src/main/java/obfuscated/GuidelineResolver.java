/*
 * Links a node h to anchors taken from the V0 entries of a kb, then derives a position for h from
 * them. d() picks, by the kb's A1() type, which anchor of each counted entry to record in h.l, and
 * links h with two anchors of b_3 through connect. a() reads h.l, so d() must run first; it takes
 * the smallest or largest g, adds B1() and passes the sum to h.d. e() hands h.g to b_3 through r1
 * or s1.
 */
package obfuscated;

import java.util.List;

public class GuidelineResolver extends b72 {

    public GuidelineResolver(tm widget) {
        super(widget);
    }

    /**
     * Links in the opposite direction to the entry links in d(): end goes into h.k and h into
     * end.l, so end is not added to the h.l list that a() scans.
     */
    private void connect(iw end) {
        this.h.k.add(end);
        end.l.add(this.h);
    }

    @Override
    public void f() {
        this.c = null;
        this.h.c();
    }

    @Override
    public boolean m() {
        return false;
    }

    /**
     * For g values 40, 25 and 60 in h.l with B1() of 8, types 0 and 2 pass 33 to h.d and the
     * others pass 68. With h.l empty, the minimum stays at its -1 start and the maximum at 0,
     * giving B1() - 1 or B1().
     */
    @Override
    public void a(final gw solver) {
        kb guideline = (kb) this.b_3;
        int orientation = guideline.A1();
        int minPosition = -1;
        int maxPosition = 0;
        for (iw dependency : (List<iw>) this.h.l) {
            int position = dependency.g;
            if (minPosition == -1 || position < minPosition) {
                minPosition = position;
            }
            if (maxPosition < position) {
                maxPosition = position;
            }
        }
        // Types 0 and 2 take the smallest position, the others the largest
        if (orientation == 0 || orientation == 2) {
            this.h.d(minPosition + guideline.B1());
        } else {
            this.h.d(maxPosition + guideline.B1());
        }
    }

    /**
     * Does nothing unless b_3 is a kb. Type 0 (LEFT) records each entry's e.h, type 1 (RIGHT) e.i,
     * type 2 (TOP) f.h and type 3 (BOTTOM) f.i; an entry is skipped when X() is 8 unless z1() is
     * true. Any other type sets only h.b.
     */
    @Override
    public void d() {
        if (b_3 instanceof kb) {
            h.b = true;
            kb guideline = (kb) b_3;
            int orientation = guideline.A1();
            boolean wrapContent = guideline.z1();
            // 8 is the gone visibility
            if (orientation == 0) {
                h.e = iw.a.LEFT;
                for (int i = 0; i < guideline.W0; i++) {
                    tm child = guideline.V0[i];
                    if (wrapContent || child.X() != 8) {
                        iw target = child.e.h;
                        target.k.add(h);
                        h.l.add(target);
                    }
                }
                connect(this.b_3.e.h);
                connect(this.b_3.e.i);
            } else if (orientation == 2) {
                h.e = iw.a.TOP;
                for (int i = 0; i < guideline.W0; i++) {
                    tm child = guideline.V0[i];
                    if (wrapContent || child.X() != 8) {
                        iw target = child.f.h;
                        target.k.add(h);
                        h.l.add(target);
                    }
                }
                connect(this.b_3.f.h);
                connect(this.b_3.f.i);
            } else if (orientation == 1) {
                h.e = iw.a.RIGHT;
                for (int i = 0; i < guideline.W0; i++) {
                    tm child = guideline.V0[i];
                    if (wrapContent || child.X() != 8) {
                        iw target = child.e.i;
                        target.k.add(h);
                        h.l.add(target);
                    }
                }
                connect(this.b_3.e.h);
                connect(this.b_3.e.i);
            } else if (orientation == 3) {
                h.e = iw.a.BOTTOM;
                for (int i = 0; i < guideline.W0; i++) {
                    tm child = guideline.V0[i];
                    if (wrapContent || child.X() != 8) {
                        iw target = child.f.i;
                        target.k.add(h);
                        h.l.add(target);
                    }
                }
                connect(this.b_3.f.h);
                connect(this.b_3.f.i);
            }
        }
    }

    /**
     * Types 0 and 1, the LEFT and RIGHT cases in d(), pass h.g to r1; every other type goes to s1.
     */
    @Override
    public void e() {
        if (this.b_3 instanceof kb) {
            int orientation = ((kb) this.b_3).A1();
            if (orientation == 0 || orientation == 1) {
                this.b_3.r1(this.h.g);
            } else {
                this.b_3.s1(this.h.g);
            }
        }
    }
}
