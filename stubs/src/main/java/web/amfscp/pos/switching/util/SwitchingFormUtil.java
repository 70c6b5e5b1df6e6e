package web.amfscp.pos.switching.util;

import host.Data;

import java.util.List;
import java.util.stream.Collectors;

import web.amfscp.pos.switching.dto.SwitchingFileDto;

/**
 * Stand-in for the switching portlet's form helper: a draft's stored documents of one group.
 */
public class SwitchingFormUtil {

	public static List<SwitchingFileDto> loadSwitchingFiles(long switchingId, String group) {
		return Data.get().files("switching", switchingId, group).stream().map(
			x -> new SwitchingFileDto(x, Data.get().param(group, x.getString("code")))).collect(Collectors.toList());
	}
}
