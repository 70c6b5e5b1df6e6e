/*
 * Base for the job tests: each test first calls host, which loads a temporary copy of
 * stubs/sample-data.json (edited first if asked) for one screen name. Then run executes jobs by
 * name, and the readers give the last run's body, redirect, included page and request attributes.
 * All of them go through the one stored host, so host must come before run or any reader.
 */
package web.amfscp.pos.transaction;

import host.Data;
import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Runs the jobs through the example host on the sample data of stubs/, edited by a test.
 */
public abstract class JobTestSupport {

	protected Host host(String screenName) throws Exception {
		return host(screenName, data -> {
		});
	}

	/**
	 * Only the temporary copy is edited and loaded, so one test's edit never reaches the sample
	 * file or another test.
	 */
	protected Host host(String screenName, Consumer<JSONObject> edit) throws Exception {
		JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/sample-data.json")));

		edit.accept(data);

		Path file = Files.createTempFile("data", ".json");

		Files.writeString(file, data.toString());

		_host = new Host(screenName, file);

		return _host;
	}

	/**
	 * Parameters come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
	 * the last name, and a repeated name keeps its last value.
	 */
	protected String run(String job, String... parameters) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();

		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}

		return _host.run(job, map);
	}

	protected JSONObject body() {
		return new JSONObject(_host.body);
	}

	protected String redirect() {
		return _host.httpServletResponse.getRedirectedUrl();
	}

	protected String included() {
		return _host.included;
	}

	protected Object attribute(String name) {
		return _host.request.getAttribute(name);
	}

	protected static JSONObject record(String list, String key, Object value) {
		return Data.get().record(list, key, value);
	}

	private Host _host;

}
