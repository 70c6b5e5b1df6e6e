/*
 * Turns the upload records saved for a top-up or switching transaction into a common FileDto list
 * for re-upload screens. Each public method loads the type-specific records for a primary key and
 * group code, fills in each record's parameter name in the user's locale, then copies the fields
 * into FileDto objects. The localizing step changes the loaded records in place, so it has to run
 * before the mapping for the localized names to appear in the result.
 */
package web.amfscp.pos.transaction.util;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;

import web.amfscp.pos.switching.dto.SwitchingFileDto;
import web.amfscp.pos.switching.util.SwitchingFormUtil;
import web.amfscp.pos.topuplumpsum.dto.TopupFileDto;
import web.amfscp.pos.topuplumpsum.util.TopupFormUtil;
import web.amfscp.pos.transaction.dto.FileDto;

public class TransactionReuploadUtil {

	private static Log log = LogFactoryUtil.getLog(TransactionReuploadUtil.class);

	/**
	 * Returns an empty, modifiable list when no top-up files are found; otherwise one FileDto per
	 * file, in load order, with the top-up file id as the first field.
	 */
	public static List<FileDto> mappedFileTopup(long primaryKey, String group, ThemeDisplay themeDisplay) {
		List<FileDto> list = new ArrayList<>();
		List<TopupFileDto> listFile = TopupFormUtil.loadTopupFiles(primaryKey, group);
		if (!ListUtil.isEmpty(listFile)) {
			loadParamNameLocale(listFile, group, themeDisplay);
			list = listFile.stream()
					.map(x -> new FileDto(x.getTopupFileId(), x.getFileEntryId(), x.getParamId(), x.getCode(),
							x.getParamName(), x.getFile(), x.getFileName()))
					.collect(Collectors.toList());
		}
		return list;
	}

	/**
	 * Same flow as the top-up variant, but the first FileDto field is the switching file id.
	 */
	public static List<FileDto> mappedFileSwitching(long primaryKey, String group, ThemeDisplay themeDisplay) {
		List<FileDto> list = new ArrayList<>();
		List<SwitchingFileDto> listFile = SwitchingFormUtil.loadSwitchingFiles(primaryKey, group);
		if (!ListUtil.isEmpty(listFile)) {
			loadParamNameLocaleSwitching(listFile, group, themeDisplay);
			list = listFile.stream()
					.map(x -> new FileDto(x.getswitchingFileId(), x.getFileEntryId(), x.getParamId(), x.getCode(),
							x.getParamName(), x.getFile(), x.getFileName()))
					.collect(Collectors.toList());
		}
		return list;
	}
	
	/**
	 * Looks up the parameter group by the group code once, then looks up each file's parameter by
	 * the file's own code within that group, and replaces the file's parameter name with the
	 * localized one. Files with no matching parameter keep the name they already had.
	 */
	private static List<TopupFileDto> loadParamNameLocale(List<TopupFileDto> files, String group, ThemeDisplay themeDisplay) {
		try {
			if (ListUtil.isNotEmpty(files)) {				
				ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(group);
				for (int i=0; i<files.size(); i++) {
					ParameterMaintenance p = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), files.get(i).getCode());
					if (p!=null) {
						files.get(i).setParamName(p.getParamName(themeDisplay.getLocale()));
					}
				}
			}
		}catch (Exception e) {
			// Any failure, such as a group lookup that yields nothing usable, is only logged by
			// message and ends the loop. Files handled before it keep the localized name, and the
			// rest keep what they had.
			log.error(e.getMessage());
		}

		return files;
	}

	/**
	 * Does the same for switching records: one group lookup, one lookup per file, and the same
	 * handling of missing parameters and failures.
	 */
	private static List<SwitchingFileDto> loadParamNameLocaleSwitching(List<SwitchingFileDto> files, String group, ThemeDisplay themeDisplay) {
		try {
			if (ListUtil.isNotEmpty(files)) {				
				ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(group);
				for (int i=0; i<files.size(); i++) {
					ParameterMaintenance p = ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), files.get(i).getCode());
					if (p!=null) {
						files.get(i).setParamName(p.getParamName(themeDisplay.getLocale()));
					}
				}
			}
		}catch (Exception e) {
			log.error(e.getMessage());
		}

		return files;
	}

}
