/*
 * Builds join-point objects and their static parts, and resolves type names to Class objects for
 * encoded signatures. Each instance is tied to one declaring type, takes that type's class loader,
 * and numbers the static parts it creates from 0 in creation order. Name resolution checks for the
 * wildcard, then primitive names, then loads the class. Method signatures are assembled from a hex
 * modifier string and colon-separated name lists.
 */
package org.aspectj.a.b;

import java.util.Hashtable;
import java.util.StringTokenizer;

public final class b {

	/**
	 * Maps primitive and void type names to their Class objects, since Class.forName cannot load
	 * them by these names.
	 */
	static Hashtable e = new Hashtable();
	static {
		e.put("void", Void.TYPE);
		e.put("boolean", Boolean.TYPE);
		e.put("byte", Byte.TYPE);
		e.put("char", Character.TYPE);
		e.put("short", Short.TYPE);
		e.put("int", Integer.TYPE);
		e.put("long", Long.TYPE);
		e.put("float", Float.TYPE);
		e.put("double", Double.TYPE);
	}

	static Class a(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {

			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static Class a(String name, ClassLoader loader) {
		Class type;

		// A "*" name resolves to null rather than to a class.
		if (name.equals("*")) { //$NON-NLS-1$
			type = null;
		} else {
			type = (Class) e.get(name);
			if (type == null) {
				try {
					// When a loader is given, the class is loaded without being initialized.
					type = (loader == null) ? Class.forName(name) : Class
							.forName(name, false, loader);
				} catch (ClassNotFoundException ex) {
					// A name that cannot be loaded resolves to the ClassNotFoundException class
					// itself, which is looked up once and then kept in f.
					if (f == null) {
						type = a("java.lang.ClassNotFoundException");
						f = type;
					} else {
						type = f;
					}
				}
			}
		}
		return type;
	}

	public static org.aspectj.lang.a_2 a(org.aspectj.lang.a_2.a_3 staticPart, Object _this, Object target) {
		// Every join point built without arguments shares this one empty array.
		return new c(staticPart, _this, target, g);
	}

	public static org.aspectj.lang.a_2 a(org.aspectj.lang.a_2.a_3 staticPart, Object _this, Object target, Object arg0) {
		return new c(staticPart, _this, target, new Object[] { arg0 });
	}

	public static org.aspectj.lang.a_2 a(org.aspectj.lang.a_2.a_3 staticPart, Object _this, Object target, Object arg0, Object arg1) {
		return new c(staticPart, _this, target, new Object[] { arg0, arg1 });
	}

	public static org.aspectj.lang.a_2 a(org.aspectj.lang.a_2.a_3 staticPart, Object _this, Object target, Object[] args) {
		return new c(staticPart, _this, target, args);
	}
	int d;
	String c;
	Class a;
	ClassLoader b;
	public b(String name, Class declaringType) {
		this.c = name;
		this.a = declaringType;
		this.d = 0;
		this.b = declaringType.getClassLoader();
	}

	private static Object[] g = new Object[] {};
	static Class f;


	public org.aspectj.lang.a_2.a_3 a(String sig, org.aspectj.lang.c sign,
			int kind) {
		// The post-increment gives the first static part id 0, the next one 1, and so on.
		return new c.a_2(d++, sig, sign,
				a(kind, -1));
	}

	public org.aspectj.lang.a.d a(int kind, int locationBase) {
		return new g(a, c, kind);
	}

	public org.aspectj.lang.a.c a(String modifiers, String methodOrConstructorName,
			String declaringTypeName, String paramTypeNames,
			String paramNames, String throwsNames, String returnTypeName) {
		// Modifiers are hexadecimal, so "11" gives 17. The lists are split on ':', so
		// "int:java.lang.String" yields int and String, and an empty string yields an empty array.
		int modifiersInt = Integer.parseInt(modifiers, 16);
		Class declaringType = a(declaringTypeName, b);

		StringTokenizer tok = new StringTokenizer(paramTypeNames, ":");
		int count = tok.countTokens();
		Class[] parameterTypes = new Class[count];
		for (int i = 0; i < count; i++)
			parameterTypes[i] = a(tok.nextToken(), b);

		tok = new StringTokenizer(paramNames, ":");
		count = tok.countTokens();
		String[] parameterNames = new String[count];
		for (int i = 0; i < count; i++)
			parameterNames[i] = tok.nextToken();

		tok = new StringTokenizer(throwsNames, ":");
		count = tok.countTokens();
		Class[] exceptionTypes = new Class[count];
		for (int i = 0; i < count; i++)
			exceptionTypes[i] = a(tok.nextToken(), b);

		Class returnType = a(returnTypeName, b);
		return new e(modifiersInt, methodOrConstructorName, declaringType,
				parameterTypes, parameterNames, exceptionTypes, returnType);
	}
}
