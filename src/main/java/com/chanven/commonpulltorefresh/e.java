/*
 * A Runnable that runs at most once until it is reset. a(pending) calls run() on the first call,
 * only stores the task while the state is started, and once c has marked it done runs the pending
 * task directly.
 */
package com.chanven.commonpulltorefresh;

/**
 * 可恢复任务
 */
public abstract class e implements Runnable {

    // 任务状态：0 初始，1 已开始，2 已完成
    private byte b;
    private Runnable a;

    public void b(Runnable pending) {
        this.a = pending;
    }

    public void a() {
        a(null);
    }

    public void a(Runnable pending) {
        if (pending != null) {
            this.a = pending;
        }
        switch (b) {
            case 0:
                b = 1;
                run();
                break;
            case 2:
                c();
                break;
            default:
                break;
        }
    }

    /**
     * 恢复任务到初始状态
     */
    public void b() {
        b = 0;
    }

    public void c() {
        if (a != null) {
            a.run();
        }
        b = 2;
    }

}
