package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * The parameters a game asks for, in four lists: the common ones, those for binding a character,
 * for searching characters and for searching organizations.
 */
public class GameParamsBean implements Serializable {
	private List<GameRequestParams> commonParams;
	private List<GameRequestParams> bindCharacterParams;
	private List<GameRequestParams> searchCharacterParams;
	private List<GameRequestParams> searchOrganizationParams;
	public List<GameRequestParams> getCommonParams() {
		return commonParams;
	}
	public void setCommonParams(List<GameRequestParams> commonParams) {
		this.commonParams = commonParams;
	}
	public List<GameRequestParams> getBindCharacterParams() {
		return bindCharacterParams;
	}
	public void setBindCharacterParams(List<GameRequestParams> bindCharacterParams) {
		this.bindCharacterParams = bindCharacterParams;
	}
	public List<GameRequestParams> getSearchCharacterParams() {
		return searchCharacterParams;
	}
	public void setSearchCharacterParams(List<GameRequestParams> searchCharacterParams) {
		this.searchCharacterParams = searchCharacterParams;
	}
	public List<GameRequestParams> getSearchOrganizationParams() {
		return searchOrganizationParams;
	}
	public void setSearchOrganizationParams(List<GameRequestParams> searchOrganizationParams) {
		this.searchOrganizationParams = searchOrganizationParams;
	}

	/**
	 * One parameter: its request key (param), label (name), hint (tip) and input kind (type,
	 * "list" or "input").
	 */
	public static class GameRequestParams implements Serializable {
		private String name;
		private String param;
		private String tip;
		private String type;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getParam() {
			return param;
		}
		public void setParam(String param) {
			this.param = param;
		}
		public String getTip() {
			return tip;
		}
		public void setTip(String tip) {
			this.tip = tip;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
}
