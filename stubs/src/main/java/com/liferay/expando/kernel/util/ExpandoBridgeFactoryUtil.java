package com.liferay.expando.kernel.util;

import com.liferay.expando.kernel.model.ExpandoBridge;

import java.lang.reflect.Proxy;

/**
 * Part of the host stand-in in stubs/: takes the place of the kernel's class of this name, which
 * stands ahead of the kernel on the class path. The kernel's class looks its factory up through
 * petra's ReflectionUtil, which does not start on Java 17 (it reads Field.modifiers). This one
 * answers a bridge without custom fields; the portal stand-in gives it no attributes.
 */
public class ExpandoBridgeFactoryUtil {

	public static ExpandoBridge getExpandoBridge(long companyId, String className) {
		return (ExpandoBridge)Proxy.newProxyInstance(
			ExpandoBridge.class.getClassLoader(), new Class<?>[] {ExpandoBridge.class},
			(proxy, method, args) -> {
				throw new UnsupportedOperationException("Not part of the host stand-in: " + method);
			});
	}
}
