package host;

import api.common.amfscp.exception.CommonException;

import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.PortalUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.portlet.PortletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfscp.pos.switching.model.Switching;
import svc.amfscp.pos.topuplumpsum.model.TopupLumpsum;

import web.amfscp.pos.topuplumpsum.util.TopupUtil;

/**
 * Part of the stand-ins in stubs/: the records of the portal's other modules and remote APIs,
 * loaded from a JSON data file and kept in memory while the example or a test runs. Uploaded
 * documents are stored in the folder named by the file's "storage" (default: a new temporary
 * folder).
 */
public class Data {

	public static final Locale DEFAULT_LOCALE = LocaleUtil.US;

	public static Data load(Path path) throws IOException {
		_current = new Data(new JSONObject(Files.readString(path)));

		return _current;
	}

	public static Data get() {
		return _current;
	}

	public static Date date(String text) {
		return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
	}

	public static <T> List<T> find(List<T> items, Predicate<T> match, int start, int end, Order order) {
		List<T> list = items.stream().filter(match).collect(Collectors.toList());

		if (order != null) {
			list = Criteria.of(order).apply(list);
		}

		return (start == -1) ? list : list.subList(Math.min(start, list.size()), Math.min(end, list.size()));
	}

	public final List<String> auditTrail = new ArrayList<>();
	public final List<ParameterMaintenanceGroup> groups = new ArrayList<>();
	public final List<ParameterMaintenance> parameters = new ArrayList<>();
	public final List<Switching> switchings = new ArrayList<>();
	public final List<TopupLumpsum> topups = new ArrayList<>();

	public JSONObject section(String name) {
		return _root.optJSONObject(name, new JSONObject());
	}

	public JSONArray list(String name) {
		return _root.optJSONArray(name, new JSONArray());
	}

	public JSONObject record(String listName, String key, Object value) {
		List<JSONObject> records = records(listName, key, value);

		return records.isEmpty() ? null : records.get(0);
	}

	public List<JSONObject> records(String listName, String key, Object value) {
		List<JSONObject> records = new ArrayList<>();

		for (Object record : list(listName)) {
			if (value.equals(((JSONObject)record).opt(key))) {
				records.add((JSONObject)record);
			}
		}

		return records;
	}

	public JSONObject policy(String policyNumber) {
		return record("policies", "policyNumber", policyNumber);
	}

	public ParameterMaintenance param(String groupCode, String code) {
		ParameterMaintenanceGroup group = ParameterMaintenanceGroupLocalServiceUtil.findByCode(groupCode);

		return group == null ? null : ParameterMaintenanceLocalServiceUtil.findByCode(
			group.getParameterMaintenanceGroupId(), group.getGroupId(), code);
	}

	/**
	 * The stored documents ("files") of a top-up or switching draft, of one group or, for a null
	 * group, all.
	 */
	public List<JSONObject> files(String draftType, long draftId, String group) {
		List<JSONObject> files = new ArrayList<>();

		for (Object x : list("files")) {
			JSONObject file = (JSONObject)x;

			if (draftType.equals(file.getString("draftType")) && (file.getLong("draftId") == draftId) &&
				((group == null) || group.equals(file.getString("group")))) {

				files.add(file);
			}
		}

		return files;
	}

	public File storedFile(JSONObject file) {
		return new File(_storage, file.getLong("fileEntryId") + "-" + file.getString("fileName"));
	}

	/**
	 * Stores each document that the multipart request sends under a draft document's code in
	 * place of that document, with a new file entry id, and refuses one larger than the POS
	 * setting FILE_SIZE_LIMIT. Throws when none is sent; answers whether all that were sent are
	 * stored.
	 */
	public boolean storeUploads(PortletRequest request, String draftType, long draftId) throws Exception {
		UploadPortletRequest uploadPortletRequest = PortalUtil.getUploadPortletRequest(request);
		long limit = TopupUtil.getPosSettingsParamLongValue("FILE_SIZE_LIMIT");
		int sent = 0;
		int stored = 0;

		for (JSONObject file : files(draftType, draftId, null)) {
			File upload = uploadPortletRequest.getFile(file.getString("code"));

			if (upload == null) {
				continue;
			}

			sent++;

			if (upload.length() <= limit) {
				file.put("fileEntryId", ++_lastFileEntryId);
				file.put("fileName", uploadPortletRequest.getFileName(file.getString("code")));
				Files.copy(upload.toPath(), storedFile(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
				stored++;

				_log.info("stored " + draftType + " " + draftId + " document " + file + " as " + storedFile(file));
			}
		}

		if (sent == 0) {
			throw new CommonException("error-no-file-uploaded");
		}

		return stored == sent;
	}

	private Data(JSONObject root) throws IOException {
		_root = root;

		_storage = root.has("storage") ? new File(root.getString("storage")) :
			Files.createTempDirectory("amfscp-documents").toFile();

		_storage.mkdirs();

		for (Object x : list("topups")) {
			topups.add(new TopupLumpsum((JSONObject)x));
		}

		for (Object x : list("switchings")) {
			switchings.add(new Switching((JSONObject)x));
		}

		for (Object x : list("parameterGroups")) {
			JSONObject record = (JSONObject)x;
			ParameterMaintenanceGroup group = new ParameterMaintenanceGroup(
				groups.size() + 1, record.getLong("groupId"), record.getString("code"));

			groups.add(group);

			for (Object param : record.getJSONArray("params")) {
				parameters.add(new ParameterMaintenance(parameters.size() + 1, group, (JSONObject)param));
			}
		}

		for (Object x : list("files")) {
			_lastFileEntryId = Math.max(_lastFileEntryId, ((JSONObject)x).getLong("fileEntryId"));
		}
	}

	private static final Log _log = LogFactoryUtil.getLog(Data.class);

	private static Data _current;

	private long _lastFileEntryId;
	private final JSONObject _root;
	private final File _storage;

}
