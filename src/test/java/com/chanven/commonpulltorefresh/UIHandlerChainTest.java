package com.chanven.commonpulltorefresh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UIHandlerChainTest {

    private static class Recorder implements c_2 {
        private final String name;
        private final List<String> log;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void a(PtrFrameLayout frame) {
            log.add(name + ":reset");
        }

        @Override
        public void b(PtrFrameLayout frame) {
            log.add(name + ":prepare");
        }

        @Override
        public void c(PtrFrameLayout frame) {
            log.add(name + ":begin");
        }

        @Override
        public void d(PtrFrameLayout frame) {
            log.add(name + ":complete");
        }

        @Override
        public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                      com.chanven.commonpulltorefresh.a.a_2 indicator) {
            log.add(name + ":move");
        }
    }

    /** Each listener is told once, in the order added, however often it was added. */
    @Test
    public void chainTellsEachListenerOnceInOrder() {
        List<String> log = new ArrayList<String>();
        Recorder x = new Recorder("x", log);
        Recorder y = new Recorder("y", log);
        d chain = d.b();
        d.a(chain, x);
        d.a(chain, y);
        d.a(chain, y);
        d.a(chain, x);

        chain.c(null);
        chain.d(null);

        List<String> expected = new ArrayList<String>();
        expected.add("x:begin");
        expected.add("y:begin");
        expected.add("x:complete");
        expected.add("y:complete");
        assertEquals(expected, log);
    }

    /**
     * The refresh-complete hook runs its task on the first a(); once the task calls c(), the
     * pending step runs, and every later a() runs it again until b() resets the hook.
     */
    @Test
    public void hookRunsPendingStepOnlyAfterItsTaskEnds() {
        final List<String> log = new ArrayList<String>();
        e hook = new e() {
            @Override
            public void run() {
                log.add("task");
            }
        };
        hook.b(new Runnable() {
            @Override
            public void run() {
                log.add("pending");
            }
        });

        hook.a();
        hook.a();
        assertEquals(1, log.size());
        hook.c();
        hook.a();
        assertEquals(3, log.size());
        assertEquals("pending", log.get(2));
        hook.b();
        hook.a();
        assertEquals("task", log.get(3));
    }
}
