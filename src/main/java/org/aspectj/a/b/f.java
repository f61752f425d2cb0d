/*
 * Base for signatures whose modifiers, name and declaring type are either given up front or parsed
 * from fields of the encoded text on first use and then kept. toString output is cached per
 * formatter slot in a three-entry array held by a soft reference, so it is recomputed if the array
 * is collected.
 */
package org.aspectj.a.b;

import java.lang.ref.SoftReference;
import java.util.StringTokenizer;

/* Base signature whose parts are read lazily from a dash-separated encoded string
 */
abstract class f implements org.aspectj.lang.c {

	String g;
	ClassLoader j = null;
	String f;
	Class h_2;
	int e = -1;
	private String b_3;

	f(int modifiers, String name, Class declaringType) {
		this.e = modifiers;
		this.f = name;
		this.h_2 = declaringType;
	}

	/**
	 * Static, so once the cache cannot be created, caching is turned off for every instance.
	 */
	private static boolean a = true;

	static String[] k = new String[0];
	static Class[] l = new Class[0];

	a_2 i;

	private ClassLoader a() {
		if (j == null) {
			j = getClass().getClassLoader();
		}
		return j;
	}


	/**
	 * Returns field number which, counting from 0. Example: for "1-foo-Bar", which 1 gives "foo"
	 * and which 2 gives "Bar", since a missing next dash makes the field run to the end.
	 */
	String a(int which) {
		int nextDash = b_3.indexOf('-');
		int lastDash = -1;
		while (which > 0) {
			lastDash = nextDash;
			nextDash = b_3.indexOf('-', nextDash + 1);
			which--;
		}
		if (nextDash == -1) {
			nextDash = b_3.length();
		}
		return b_3.substring(lastDash + 1, nextDash);
	}
	protected abstract String a(h formatter);

	int b(int which) {
		return Integer.parseInt(a(which), 16);
	}

	String b(h formatter) {
		String cached = null;
		if (a) {
			// On the first call the cache is only created, so the text is computed and stored
			// rather than looked up.
			if (i == null) {
				try {
					i = new b();
				} catch (Throwable th) {
					a = false;
				}
			} else {
				cached = i.a(formatter.i);
			}
		}
		if (cached == null) {
			cached = a(formatter);
		}
		if (a) {
			i.a(formatter.i, cached);
		}
		return cached;
	}

	Class c(int which) {
		return org.aspectj.a.b.b.a(a(which), a());
	}

	Class[] d(int which) {
		String token = a(which);
		StringTokenizer st = new StringTokenizer(token, ":");
		int numClasses = st.countTokens();
		Class[] classes = new Class[numClasses];
		for (int i = 0; i < numClasses; i++) {
			classes[i] = org.aspectj.a.b.b.a(st.nextToken(),
					a());
		}
		return classes;
	}

	private interface a_2 {
		String a(int i);

		void a(int i, String string);

	}

	private final static class b implements a_2 {

		private SoftReference a;

		public b() {
			b();
		}

		private String[] a() {
			return (String[]) a.get();
		}

		private String[] b() {
			// Has three slots, so a formatter slot index outside 0 to 2 would throw.
			String[] array = new String[3];
			a = new SoftReference(array);
			return array;

		}

		@Override
		public String a(int i) {
			String[] array = a();
			return array == null ? null : array[i];
		}

		@Override
		public void a(int i, String string) {
			String[] array = a();
			if (array == null) {
				// After collection the array is replaced by an empty one, which drops the other
				// cached entries.
				array = b();
			}
			array[i] = string;
		}
	}

	public int e() {
		// -1 marks modifiers not yet read; field 0 is parsed as hexadecimal.
		if (e == -1) {
			e = b(0);
		}
		return e;
	}

	public String f() {
		if (f == null) {
			f = a(1);
		}
		return f;
	}

	public Class g() {
		if (h_2 == null) {
			h_2 = c(2);
		}
		return h_2;
	}

	public String h() {
		if (g == null) {
			g = g().getName();
		}
		return g;
	}

	@Override
	public final String toString() {
		return b(h.k);
	}

}
