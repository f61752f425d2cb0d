/*
 * Method signature that adds a return type and resolves itself to a reflective Method on demand.
 * a() first asks the declaring type for a declared method with this name and these parameter
 * types. If that fails, it searches the superclasses and interfaces, and it caches any method it
 * finds.
 */
package org.aspectj.a.b;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

class e extends org.aspectj.a.b.a_2
		implements org.aspectj.lang.a.c {

	Class d;
	private Method m;

	e(int modifiers, String name,
			Class declaringType, Class[] parameterTypes,
			String[] parameterNames, Class[] exceptionTypes, Class returnType) {
		super(modifiers, name, declaringType, parameterTypes,
				parameterNames, exceptionTypes);
		this.d = returnType;
	}

	/**
	 * Searches depth-first: the type's declared methods, then its superclass chain, then each
	 * interface in order, skipping types already visited. Returns null when nothing matches.
	 */
	private Method a(Class type, String name,
			Class[] parameterTypes, Set visitedTypes) {
		Method method = null;
		if (type == null) {
			method = null;
		} else {
			if (!visitedTypes.contains(type)) {
				visitedTypes.add(type);
				try {
					method = type
							.getDeclaredMethod(name, parameterTypes);
				} catch (NoSuchMethodException nsmEx) {
					// continue
				}
			}
			if (method == null) {
				method = a(type.getSuperclass(), name,
						parameterTypes, visitedTypes);
				if (method == null) {
					Class[] intfs = type.getInterfaces();
					if (intfs != null) {
						for (int i = 0; i < intfs.length; i++) {
							method = a(intfs[i], name,
									parameterTypes, visitedTypes);
							if (method != null)
								break;
						}
					}
				}
			}
		}
		return method;
	}

	@Override
	protected String a(h formatter) {
		StringBuffer s = new StringBuffer();
		String modifiers = formatter.a(e());
		s.append(modifiers);
		if (formatter.b) {
			s.append(formatter.a(d()));
		}
		if (formatter.b) {
			s.append(" ");
		}

		s.append(formatter.a(g(), h()));
		s.append(".");
		s.append(f());

		formatter.b(s, b());

		formatter.c(s, c());
		return s.toString();
	}

	@Override
	public Method a() {
		if (m == null) {
			Class[] paramTypes = b();
			Class decType = g();
			try {
				m = decType.getDeclaredMethod(f(),
						paramTypes);
			} catch (NoSuchMethodException noSEx) {
				Set visitedTypes = new HashSet();
				// The declaring type is marked visited in advance because its own declared lookup
				// just failed, so the search goes straight to its superclass and interfaces.
				visitedTypes.add(decType);
				m = a(decType, f(), paramTypes,
						visitedTypes);
			}

		}
		return m;
	}

	public Class d() {
		if (d == null) {
			// Read from field 6 of the encoded text when no return type was given.
			d = c(6);
		}
		return d;
	}
}
