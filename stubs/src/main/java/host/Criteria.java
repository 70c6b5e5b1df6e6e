package host;

import com.liferay.portal.kernel.dao.orm.Criterion;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactory;
import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactory;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Part of the host stand-in in stubs/: the dynamic query, restriction ("eq") and order
 * factories, whose queries the stub services evaluate in memory on their records' getters.
 */
public class Criteria implements InvocationHandler {

	public static final Object FACTORY = Proxy.newProxyInstance(
		Criteria.class.getClassLoader(),
		new Class<?>[] {DynamicQueryFactory.class, RestrictionsFactory.class, OrderFactory.class},
		new Criteria(null, null));

	public static Criteria of(Object proxy) {
		return (Criteria)Proxy.getInvocationHandler(proxy);
	}

	public <T> List<T> apply(List<T> items) {
		List<Criteria> parts = _type.equals("query") ? _parts : List.of(this);

		// eq compares the string forms of property and value, so a Long 1 matches "1", unlike
		// Liferay's restriction, which compares typed values.
		List<T> list = items.stream().filter(
			x -> parts.stream().filter(part -> part._type.equals("eq")).allMatch(
				part -> Objects.equals(String.valueOf(part._get(x)), String.valueOf(part._value)))).collect(
					Collectors.toList());

		// Each order is its own stable sort, so the order added last becomes the primary one,
		// whereas in Liferay's dynamic query the first order added is primary.
		for (Criteria part : parts) {
			if (!part._type.equals("eq")) {
				Comparator<T> comparator = Comparator.comparing(x -> (Comparable<Object>)part._get(x));

				list.sort(part._type.equals("asc") ? comparator : comparator.reversed());
			}
		}

		return list;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
			case "forClass":
				return _proxy(DynamicQuery.class, new Criteria("query", null));
			case "eq":
				return _proxy(Criterion.class, new Criteria("eq", (String)args[0]).value(args[1]));
			case "asc":
			case "desc":
				return _proxy(Order.class, new Criteria(method.getName(), (String)args[0]));
			case "add":
			case "addOrder":
				_parts.add(of(args[0]));

				return proxy;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return _type + " " + _property + " " + _parts;
		}

		throw new UnsupportedOperationException("Not part of the host stand-in: " + method);
	}

	private Criteria(String type, String property) {
		_type = type;
		_property = property;
	}

	private Criteria value(Object value) {
		_value = value;

		return this;
	}

	private Object _get(Object item) {
		try {
			return item.getClass().getMethod(
				"get" + Character.toUpperCase(_property.charAt(0)) + _property.substring(1)).invoke(item);
		}
		catch (ReflectiveOperationException reflectiveOperationException) {
			throw new IllegalArgumentException(reflectiveOperationException);
		}
	}

	private static Object _proxy(Class<?> type, Criteria criteria) {
		return Proxy.newProxyInstance(Criteria.class.getClassLoader(), new Class<?>[] {type}, criteria);
	}

	private final List<Criteria> _parts = new ArrayList<>();
	private final String _property;
	private final String _type;
	private Object _value;

}
