package web.amfscp.pos.topuplumpsum.util;

import host.Data;

import java.util.List;
import java.util.stream.Collectors;

import web.amfscp.pos.topuplumpsum.dto.TopupFileDto;

/**
 * Stand-in for the top-up portlet's form helper: a draft's stored documents of one group.
 */
public class TopupFormUtil {

	public static List<TopupFileDto> loadTopupFiles(long topupId, String group) {
		return Data.get().files("topup", topupId, group).stream().map(
			x -> new TopupFileDto(x, Data.get().param(group, x.getString("code")))).collect(Collectors.toList());
	}
}
