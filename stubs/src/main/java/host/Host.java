/*
 * Sets the portal's static utilities to dynamic proxies that answer only the methods the portlet
 * calls and throw UnsupportedOperationException for any other. It then registers each OSGI-INF
 * descriptor's component in the embedded framework and drives the portlet one job at a time
 * through mock requests. The static setup runs once per JVM, while the Portal proxy answers
 * through the Host constructed last. Each Host keeps its own portlet session and HTTP session
 * across its jobs.
 */
package host;

import com.liferay.petra.string.StringPool;
import com.liferay.portal.json.JSONArrayImpl;
import com.liferay.portal.json.JSONObjectImpl;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactory;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.OrderFactory;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactory;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.Jdk14LogFactoryImpl;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.PortletApp;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.module.util.SystemBundleUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.Http;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.WebKeys;

import com.liferay.portletmvc4spring.test.mock.web.portlet.MockActionResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockMultipartActionRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortalContext;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockPortletSession;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderResponse;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockRenderURL;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceRequest;
import com.liferay.portletmvc4spring.test.mock.web.portlet.MockResourceResponse;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.logging.ConsoleHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.portlet.ActionRequest;
import javax.portlet.MimeResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

import org.osgi.framework.BundleContext;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The example that does the Liferay host's part for this portlet outside a running portal (part
 * of the host stand-in in stubs/). It sets the kernel's static utilities to small stand-ins,
 * registers the module's components from its bnd-written OSGI-INF descriptors in an embedded OSGi
 * framework, initializes the portlet and calls it as the portal would, one job after another in
 * one session of the signed-in user. It prints what the portal would show: the JSP that is
 * included with the request attributes it gets, the JSON body of a resource, the redirects and
 * the session's errors and messages. JSPs are not rendered.
 *
 * Usage: Host user data.json job [name=value ...] [+ job [name=value ...]]...
 * user: a screenName of the data file's "users" (any other name is not signed in).
 * job: view, search, reupload-form or reupload; a parameter value @path uploads that file.
 */
public class Host {

	public static final String PORTLET_ID = "amfscp_pos_transaction_web_portlet";

	public static void main(String[] args) throws Exception {
		try {
			Host host = new Host(args[0], Paths.get(args[1]));

			for (int i = 2; i < args.length; i++) {
				int end = i;

				while ((end < args.length) && !args[end].equals("+")) {
					end++;
				}

				Map<String, String> parameters = new LinkedHashMap<>();

				for (String parameter : Arrays.copyOfRange(args, i + 1, end)) {
					parameters.put(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
				}

				System.out.println(host.run(args[i], parameters));

				i = end;
			}
		}
		finally {
			FelixSystemBundleProvider.stop();
		}
	}

	public Host(String screenName, Path dataFile) throws Exception {
		Data data = Data.load(dataFile);

		JSONObject user = data.record("users", "screenName", screenName);

		_signedIn = user != null;
		_locale = Locale.forLanguageTag(_signedIn ? user.optString("languageId", "en_US").replace('_', '-') : "en-US");
		_user = _proxy(User.class, (method, args) -> {
			switch (method.getName()) {
				case "getScreenName":
					return screenName;
				case "getUserId":
					return _signedIn ? user.getLong("userId") : 0L;
				case "getLocale":
					return _locale;
			}

			return _unsupported(method);
		});
		_portalURL = data.section("settings").optString("portalURL", "http://localhost:8080");

		_current = this;

		_start();
	}

	/**
	 * Runs one job as the portal would and returns what the portal would show.
	 */
	public String run(String job, Map<String, String> parameters) throws Exception {
		_output.setLength(0);
		_output.append("== ").append(job).append(' ').append(parameters).append('\n');
		httpServletResponse = new MockHttpServletResponse();
		included = null;

		if (job.equals("view") || job.equals("reupload-form")) {
			MockRenderRequest renderRequest = new MockRenderRequest(_portalContext, _portletContext);

			if (job.equals("reupload-form")) {
				renderRequest.setParameter("mvcRenderCommandName", "reuploadRender");
			}

			_prepare(renderRequest, parameters);
			_portlet.render(renderRequest, new MockRenderResponse(_portalContext, renderRequest));
		}
		else if (job.equals("search")) {
			MockResourceRequest resourceRequest = new MockResourceRequest(_portalContext, _portletContext);
			MockResourceResponse resourceResponse = new MockResourceResponse();

			resourceRequest.setResourceID("/searchSubmission");
			_prepare(resourceRequest, parameters);

			Set<Thread> threads = Thread.getAllStackTraces().keySet();

			_portlet.serveResource(resourceRequest, resourceResponse);

			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!threads.contains(thread) && !thread.isDaemon()) {
					thread.join(10000);
				}
			}

			body = resourceResponse.getContentAsString();
			_output.append("resource ").append(resourceRequest.getResourceID()).append(": ").append(body).append('\n');
		}
		else if (job.equals("reupload")) {
			MockMultipartActionRequest actionRequest = new MockMultipartActionRequest();
			MockActionResponse actionResponse = new MockActionResponse(_portalContext);

			actionRequest.setParameter(ActionRequest.ACTION_NAME, "reuploadAction");
			_prepare(actionRequest, parameters);
			_portlet.processAction(actionRequest, actionResponse);
			_output.append("action response redirect: ").append(actionResponse.getRedirectedUrl()).append('\n');
		}
		else {
			throw new IllegalArgumentException("Unknown job " + job);
		}

		_output.append("HTTP redirect: ").append(httpServletResponse.getRedirectedUrl()).append('\n');

		_print("SessionErrors", SessionErrors.keySet(request), key -> SessionErrors.get(request, key));
		_print("SessionMessages", SessionMessages.keySet(request), key -> SessionMessages.get(request, key));

		SessionErrors.clear(request);
		SessionMessages.clear(request);

		return _output.toString();
	}

	public String body;
	public MockHttpServletResponse httpServletResponse;
	public String included;
	public PortletRequest request;

	private static Object _describe(Object value) {
		if (value instanceof Collection) {
			return ((Collection<?>)value).stream().map(Host::_describe).collect(Collectors.toList());
		}

		if (value instanceof Object[]) {
			return _describe(Arrays.asList((Object[])value));
		}

		if ((value == null) || (value instanceof Enum) || !value.getClass().getName().startsWith("web.amfscp")) {
			return value;
		}

		Map<String, Object> properties = new LinkedHashMap<>();

		for (Method method : value.getClass().getMethods()) {
			if (method.getName().startsWith("get") && (method.getParameterCount() == 0) &&
				(method.getDeclaringClass() != Object.class)) {

				try {
					properties.put(method.getName().substring(3), method.invoke(value));
				}
				catch (ReflectiveOperationException reflectiveOperationException) {
					properties.put(method.getName().substring(3), reflectiveOperationException);
				}
			}
		}

		return value.getClass().getSimpleName() + properties;
	}

	private static <T> T _delegate(Class<T> type, Object target, Map<String, Object> answers) {
		return (T)Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (answers.containsKey(method.getName())) {
				return answers.get(method.getName());
			}

			try {
				return method.invoke(target, args);
			}
			catch (InvocationTargetException invocationTargetException) {
				throw invocationTargetException.getCause();
			}
		});
	}

	private static <T> T _proxy(Class<T> type, Answer answer) {
		return (T)Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return type.getSimpleName() + " stand-in";
			}

			return answer.answer(method, args);
		});
	}

	private static Object _unsupported(Method method) {
		throw new UnsupportedOperationException("Not part of the host stand-in: " + method);
	}

	private void _print(String label, Set<String> keys, Function<String, Object> values) {
		for (String key : new TreeSet<>(keys)) {
			_output.append(label).append(": ").append(key).append(" = ").append(values.apply(key)).append('\n');
		}
	}

	private void _prepare(MockPortletRequest portletRequest, Map<String, String> parameters) throws Exception {
		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(_COMPANY);
		themeDisplay.setUser(_user);
		themeDisplay.setSignedIn(_signedIn);
		themeDisplay.setLocale(_locale);
		themeDisplay.setLanguageId(_locale.toString());
		themeDisplay.setTimeZone(TimeZone.getDefault());
		themeDisplay.setPortalURL(_portalURL);
		themeDisplay.setPathFriendlyURLPrivateGroup("/group");
		themeDisplay.setPathFriendlyURLPublic("/web");
		themeDisplay.getPortletDisplay().setId(PORTLET_ID);

		MockHttpServletRequest httpServletRequest = new MockHttpServletRequest();

		httpServletRequest.setSession(_httpSession);
		httpServletRequest.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);

		portletRequest.setSession(_portletSession);
		portletRequest.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
		portletRequest.setAttribute(JavaConstants.JAVAX_PORTLET_CONFIG, _portletConfig);
		portletRequest.setAttribute(_HTTP_SERVLET_REQUEST, httpServletRequest);

		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			if (parameter.getValue().startsWith("@")) {
				Path path = Paths.get(parameter.getValue().substring(1));

				((MockMultipartActionRequest)portletRequest).addFile(
					new MockMultipartFile(
						parameter.getKey(), path.getFileName().toString(), Files.probeContentType(path),
						Files.readAllBytes(path)));
			}
			else {
				portletRequest.setParameter(parameter.getKey(), parameter.getValue());
			}
		}

		httpServletRequest.setParameters(portletRequest.getParameterMap());

		_hostAttributes = new HashSet<>(Collections.list(portletRequest.getAttributeNames()));
		request = portletRequest;
	}

	private Object _portal(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "getHttpServletRequest":
				return ((PortletRequest)args[0]).getAttribute(_HTTP_SERVLET_REQUEST);
			case "getHttpServletResponse":
				return httpServletResponse;
			// Every redirect comes back unchanged here, while Liferay's Portal can give null for a
			// redirect to a host it does not allow.
			case "escapeRedirect":
			case "getOriginalServletRequest":
				return args[0];
			case "getPortletId":
				return PORTLET_ID;
			case "getLiferayPortletRequest":
				// The wrapped request always reports this portlet's id as its name and 0 as its
				// plid, whatever page the real request would be on.
				return _delegate(LiferayPortletRequest.class, args[0], Map.of("getPortletName", PORTLET_ID, "getPlid", 0L));
			case "getUploadPortletRequest":
				MultipartFile[] files = {null};

				return _proxy(UploadPortletRequest.class, (m, a) -> {
					files[0] = ((MockMultipartActionRequest)args[0]).getFile((String)a[0]);

					if (files[0] == null) {
						return null;
					}

					if (m.getName().equals("getFileName")) {
						return files[0].getOriginalFilename();
					}

					if (m.getName().equals("getFile")) {
						File file = File.createTempFile("upload", null);

						files[0].transferTo(file);

						return file;
					}

					return _unsupported(m);
				});
			// Copies nothing, while in Liferay this call carries the action request's parameters
			// over to the response's render parameters.
			case "copyRequestParameters":
				return null;
			case "getPathFriendlyURLPrivateGroup":
				return "/group";
			case "getPathFriendlyURLPrivateUser":
				return "/user";
			case "getPathFriendlyURLPublic":
				return "/web";
			case "getPathMain":
				return "/c";
			case "getPortalURL":
				return _portalURL;
			// Every layout URL and current URL is the same fixed page, whatever layout or request
			// is passed, while Liferay builds these from their arguments.
			case "getLayoutFullURL":
			case "getLayoutURL":
			case "getCurrentURL":
				return _portalURL + _PAGE_PATH;
			case "getExpandoBridgeAttributes":
				return new java.util.HashMap<>();
		}

		return _unsupported(method);
	}

	private static void _register(BundleContext bundleContext, URL descriptor) throws Exception {
		Document document;

		try (InputStream inputStream = descriptor.openStream()) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		}

		Element implementation = (Element)document.getElementsByTagName("implementation").item(0);
		Object component = Class.forName(implementation.getAttribute("class")).getDeclaredConstructor().newInstance();

		Dictionary<String, Object> properties = new Hashtable<>();
		NodeList nodes = document.getElementsByTagName("property");

		for (int i = 0; i < nodes.getLength(); i++) {
			Element property = (Element)nodes.item(i);

			properties.put(
				property.getAttribute("name"),
				property.hasAttribute("value") ? property.getAttribute("value") : property.getTextContent().trim());
		}

		String service = ((Element)document.getElementsByTagName("provide").item(0)).getAttribute("interface");

		bundleContext.registerService(service, component, properties);

		System.out.println("registered " + implementation.getAttribute("class") + " as " + service + " " + properties);

		if (component instanceof GenericPortlet) {
			_portlet = (GenericPortlet)component;
			_portletProperties = properties;
		}
	}

	private static void _start() throws Exception {
		if (_started) {
			return;
		}

		LogFactoryUtil.setLogFactory(new Jdk14LogFactoryImpl());

		// The portal's logging.properties on the class path has no console handler

		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
		LogManager.getLogManager().reset();
		Logger.getLogger("").addHandler(new ConsoleHandler());

		// Every property read gives null, while Liferay's PropsUtil.get gives the portal
		// property's configured value.
		PropsUtil.setProps(_proxy(Props.class, (method, args) -> method.getName().equals("get") ? null : _unsupported(method)));
		new PortalUtil().setPortal(_proxy(Portal.class, (method, args) -> _current._portal(method, args)));
		new JSONFactoryUtil().setJSONFactory(
			_proxy(JSONFactory.class, (method, args) -> {
				switch (method.getName()) {
					case "createJSONObject":
						return (args == null) ? new JSONObjectImpl() : new JSONObjectImpl((String)args[0]);
					case "createJSONArray":
						return (args == null) ? new JSONArrayImpl() : new JSONArrayImpl((String)args[0]);
				}

				return _unsupported(method);
			}));
		new HttpUtil().setHttp(
			_proxy(Http.class, (method, args) -> {
				if (method.getName().equals("getDomain")) {
					return URI.create((String)args[0]).getHost();
				}

				return _unsupported(method);
			}));
		new PortletURLFactoryUtil().setPortletURLFactory(
			_proxy(PortletURLFactory.class, (method, args) -> {
				// Only render-phase URLs can be made here. Their text holds the portlet id,
				// lifecycle 0, the mode and the sorted render parameters, but not the window state
				// that Liferay adds.
				if (method.getName().equals("create") && PortletRequest.RENDER_PHASE.equals(args[2])) {
					return _delegate(LiferayPortletURL.class, new MockRenderURL(_portalContext, MimeResponse.Copy.NONE) {

						@Override
						public String toString() {
							StringBuilder sb = new StringBuilder(_current._portalURL + _PAGE_PATH + "?p_p_id=" + args[1]);

							sb.append("&p_p_lifecycle=0&p_p_mode=").append(getPortletMode());

							for (String name : new TreeSet<>(getRenderParameters().getNames())) {
								sb.append("&_").append(args[1]).append('_').append(name).append('=').append(
									URLEncoder.encode(getRenderParameters().getValue(name), StandardCharsets.UTF_8));
							}

							return sb.toString();
						}

					}, Map.of());
				}

				return _unsupported(method);
			}));
		new ResourceActionsUtil().setResourceActions(
			_proxy(ResourceActions.class, (method, args) -> method.getName().startsWith("getModelResource") ? Collections.emptyList() : _unsupported(method)));
		new DynamicQueryFactoryUtil().setDynamicQueryFactory((DynamicQueryFactory)Criteria.FACTORY);
		new RestrictionsFactoryUtil().setRestrictionsFactory((RestrictionsFactory)Criteria.FACTORY);
		new OrderFactoryUtil().setOrderFactory((OrderFactory)Criteria.FACTORY);

		// Every portlet app claims to be a WAR file, and PortletLocalService answers nothing but
		// getPortletApp.
		PortletApp portletApp = _proxy(PortletApp.class, (method, args) -> method.getName().equals("isWARFile") ? true : _unsupported(method));
		Field field = PortletLocalServiceUtil.class.getDeclaredField("_service");

		field.setAccessible(true);
		field.set(
			null,
			_proxy(PortletLocalService.class, (method, args) -> method.getName().equals("getPortletApp") ? portletApp : _unsupported(method)));

		BundleContext bundleContext = SystemBundleUtil.getBundleContext();
		URL osgiInf = Host.class.getClassLoader().getResource("OSGI-INF");

		for (File descriptor : new TreeSet<>(Arrays.asList(new File(osgiInf.toURI()).listFiles()))) {
			_register(bundleContext, descriptor.toURI().toURL());
		}

		_portletContext = _proxy(PortletContext.class, (method, args) -> _current._portletContextAnswer(method, args));
		_portletConfig = _proxy(LiferayPortletConfig.class, (method, args) -> {
			switch (method.getName()) {
				case "getPortletName":
				case "getPortletId":
					return _portletProperties.get("javax.portlet.name");
				case "getPortletContext":
					return _portletContext;
				case "getInitParameter":
					return _portletProperties.get("javax.portlet.init-param." + args[0]);
				case "getResourceBundle":
					return ResourceBundle.getBundle("content.Language", (Locale)args[0]);
				case "getContainerRuntimeOptions":
					return Collections.emptyMap();
				case "getPublicRenderParameterNames":
					return Collections.emptyEnumeration();
			}

			return _unsupported(method);
		});

		_portlet.init(_portletConfig);

		_started = true;
	}

	private Object _portletContextAnswer(Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "getPortletContextName":
				return "amfscp-pos-transaction-web";
			// Context attributes and init parameters are always null here, while a real portlet
			// context returns those that the web application sets.
			case "getAttribute":
			case "getInitParameter":
				return null;
			case "getResourcePaths":
				URL url = Host.class.getClassLoader().getResource(_RESOURCES + args[0]);

				if (url == null) {
					return null;
				}

				return Arrays.stream(new File(url.toURI()).listFiles()).map(
					file -> args[0] + file.getName() + (file.isDirectory() ? StringPool.SLASH : StringPool.BLANK)).collect(
						Collectors.toSet());
			case "getRequestDispatcher":
				String path = (String)args[0];

				if (Host.class.getClassLoader().getResource(_RESOURCES + path) == null) {
					return null;
				}

				return _proxy(PortletRequestDispatcher.class, (m, a) -> {
					PortletRequest portletRequest = (PortletRequest)a[0];

					included = path;
					_output.append("include ").append(path).append('\n');

					for (String name : new TreeSet<>(Collections.list(portletRequest.getAttributeNames()))) {
						if (!_hostAttributes.contains(name)) {
							_output.append("  ").append(name).append(" = ").append(_describe(portletRequest.getAttribute(name))).append('\n');
						}
					}

					return null;
				});
		}

		return _unsupported(method);
	}

	/**
	 * The company id and the group id are the same fixed value, and any other Company method
	 * throws.
	 */
	private static final Company _COMPANY = _proxy(
		Company.class, (method, args) -> method.getName().equals("getCompanyId") || method.getName().equals("getGroupId") ? 20100L : _unsupported(method));

	private static final String _HTTP_SERVLET_REQUEST = "host.httpServletRequest";

	private static final String _PAGE_PATH = "/group/customer/pos-transaction";

	private static final String _RESOURCES = "META-INF/resources";

	private static Host _current;
	private static final MockPortalContext _portalContext = new MockPortalContext();
	private static LiferayPortletConfig _portletConfig;
	private static PortletContext _portletContext;
	private static GenericPortlet _portlet;
	private static Dictionary<String, Object> _portletProperties;
	private static boolean _started;

	private Set<String> _hostAttributes;
	private final MockHttpSession _httpSession = new MockHttpSession();
	private final Locale _locale;
	private final StringBuilder _output = new StringBuilder();
	private final String _portalURL;
	private final PortletSession _portletSession = new MockPortletSession();
	private final boolean _signedIn;
	private final User _user;

	private interface Answer {

		public Object answer(Method method, Object[] args) throws Exception;

	}

}
