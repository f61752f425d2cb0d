package org.aspectj.a.a;

public abstract class a_2 {

    protected Object[] preInitializationState;
    protected Object[] state;
    protected int bitflags = 0x00100000;

    public a_2() {

    }

    /**
     * The last element of state_ is read as the join point, so linking needs a non-empty array.
     */
    public a_2(Object[] state_) {
        state = state_;
    }

    public int getFlags() {
        return bitflags;
    }

    public Object[] getPreInitializationState() {
        return preInitializationState;
    }

    public Object[] getState() {
        return state;
    }

    public abstract Object run(Object[] state_) throws Throwable;

    public org.aspectj.lang.b linkClosureAndJoinPoint() {
        // The join point is kept as the last element of the state
        org.aspectj.lang.b thisJoinPoint = (org.aspectj.lang.b) state[state.length - 1];
        // Registers this closure with the join point before it is returned.
        thisJoinPoint.a(this);
        return thisJoinPoint;
    }

    public org.aspectj.lang.b linkClosureAndJoinPoint(int flags) {
        // The join point is kept as the last element of the state
        org.aspectj.lang.b thisJoinPoint = (org.aspectj.lang.b) state[state.length - 1];
        thisJoinPoint.a(this);
        // Flags are replaced only after linking; the no-argument overload keeps the current value.
        bitflags = flags;
        return thisJoinPoint;
    }
}
