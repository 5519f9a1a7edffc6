// Stand-in for the PLM client's reflective factory: builds a class by the constructor that fits the arguments.
package com.teamcenter.rac.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class Instancer {

	/** Loads the class and calls the constructor (of any access) whose parameters take the arguments' runtime types. */
	public static Object newInstanceEx2(String className, Object[] args) throws Exception {
		Object[] a = args == null ? new Object[0] : args;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class<?> c = Class.forName(className, true, loader == null ? Instancer.class.getClassLoader() : loader);
		for (Constructor<?> ctor : c.getDeclaredConstructors()) {
			if (fits(ctor.getParameterTypes(), a)) {
				ctor.setAccessible(true);
				try {
					return ctor.newInstance(a);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(className + " has no constructor for " + Arrays.toString(a));
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
