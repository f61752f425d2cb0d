/*
 * Holds one join point: the executing object, the target, the arguments and the static part. It
 * can also hold a closure linked through a(closure), which c() runs with the closure's own state.
 * The nested a_2 is a static part holding an id, a name, a signature and a location.
 */
package org.aspectj.a.b;

class c implements org.aspectj.lang.b {

	Object a;
	Object b;
	Object[] c;
	org.aspectj.lang.a_2.a_3 d;

	private org.aspectj.a.a.a_2 e;

	public c(org.aspectj.lang.a_2.a_3 staticPart, Object _this,
			Object target, Object[] args) {

		this.d = staticPart;
		this.a = _this;
		this.b = target;
		this.c = args;
	}

	@Override
	public Object[] a() {
		// Null arguments are replaced by an empty array. Callers always get a fresh copy, so
		// changing it leaves the stored arguments unchanged.
		if (c == null) {
			c = new Object[] {};
		}
		Object[] argsCopy = new Object[c.length];
		System.arraycopy(c, 0, argsCopy, 0, c.length);
		return argsCopy;
	}

	@Override
	public org.aspectj.lang.c b() {
		return d.a();
	}

	@Override
	public Object c() throws Throwable {
		// Returns null when no closure has been linked.
		return (e == null) ? null : e.run(e.getState());
	}

	static class a_2 implements org.aspectj.lang.a_2.a_3 {

		String a;
		org.aspectj.lang.c b;
		org.aspectj.lang.a.d c;
		private int d;

		public a_2(int id, String name, org.aspectj.lang.c signature,
				org.aspectj.lang.a.d location) {
			this.a = name;
			this.b = signature;
			this.c = location;
			this.d = id;
		}

		@Override
		public org.aspectj.lang.c a() {
			return b;
		}

		public String b() {
			return a;
		}

		@Override
		public final String toString() {
			return a(h.k);
		}

		String a(h formatter) {
			String type = formatter.a(b());
			// Produces the formatted name followed by the signature's text in parentheses. The
			// signature must be an f, or this cast throws.
			String args = ((f) a()).b(formatter);
			return new StringBuffer().append(type).append("(").append(args) //$NON-NLS-1$
					.append(")").toString(); //$NON-NLS-1$
		}

	}

	@Override
	public void a(org.aspectj.a.a.a_2 closure) {
		this.e = closure;
	}
	

	@Override
	public final String toString() {
		return d.toString();
	}

}
