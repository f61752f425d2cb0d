/*
 * Builds a singly linked chain of c_2 listeners that itself implements c_2, so one object can
 * stand for many. The static a appends a listener to the end of a chain unless that same instance
 * is already in it. Each callback walks from this node through b and forwards the call to every
 * non-null listener in order. New chains come from the factory b, since the constructor is
 * private.
 */
package com.chanven.commonpulltorefresh;

class d implements c_2 {
    private d() {
    }

    /**
     * Next node, or null at the tail.
     */
    private d b;
    /**
     * Listener of this node; within this code only a fresh head holds null here.
     */
    private c_2 a;

    /**
     * Null inputs are ignored. An empty head takes the listener itself. Otherwise the walk stops
     * at a node already holding the same instance (compared by identity, so duplicates are
     * skipped) or appends a new node after the tail. Example: adding L1, L2, L1 gives the chain L1
     * -> L2.
     */
    public static void a(d chain, c_2 listener) {
        if (listener == null) return;
        if (chain == null) return;
        if (chain.a == null) {
            // 如果链表头部handler为空的话，handler会被初始化为头部handler
            chain.a = listener;
        } else {
            // 否则找到头部handler的最后一个handler，将listener添加到后面
            while (chain.a(listener) == false) {
                if (chain.b == null) {
                    d newOne = new d();
                    newOne.a = listener;
                    chain.b = newOne;
                    break;
                } else {
                    chain = chain.b;
                }
            }
        }
    }

    /**
     * Identity comparison, not equals, decides whether a listener is already in the chain.
     */
    private boolean a(c_2 listener) {
        return this.a != null && this.a == listener;
    }

    public static d b() {
        return new d();
    }

    private c_2 c() {
        return this.a;
    }

    @Override
    public void a(PtrFrameLayout frame) {
        d handlerChain = this;
        do {
            c_2 listener = handlerChain.c();
            if (listener != null) {
                listener.a(frame);
            }
        } while ((handlerChain = handlerChain.b) != null);
    }

    @Override
    public void b(PtrFrameLayout frame) {
        d handlerChain = this;
        // Unlike the other callbacks, this one forwards nothing when the head holds no listener.
        if (a()) {
            do {
                c_2 listener = handlerChain.c();
                if (listener != null) {
                    listener.b(frame);
                }
            } while ((handlerChain = handlerChain.b) != null);
        }
    }

    @Override
    public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status,
            com.chanven.commonpulltorefresh.a.a_2 indicator) {
        d handlerChain = this;
        do {
            c_2 listener = handlerChain.c();
            if (listener != null) {
                listener.a(frame, isUnderTouch, status, indicator);
            }
        } while ((handlerChain = handlerChain.b) != null);
    }

    @Override
    public void c(PtrFrameLayout frame) {
        d handlerChain = this;
        do {
            c_2 listener = handlerChain.c();
            if (listener != null) {
                listener.c(frame);
            }
        } while ((handlerChain = handlerChain.b) != null);
    }

    @Override
    public void d(PtrFrameLayout frame) {
        d handlerChain = this;
        do {
            c_2 listener = handlerChain.c();
            if (listener != null) {
                listener.d(frame);
            }
        } while ((handlerChain = handlerChain.b) != null);
    }

    public boolean a() {
        return this.a != null;
    }
}
