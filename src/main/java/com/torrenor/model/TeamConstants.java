package com.torrenor.model;

import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

/**
 * 战队常量
 */
public class TeamConstants implements Serializable {
	private static final long serialVersionUID = 8910455594010791192L;
	/**
	 * 常量id
	 */
	private String constId;
	/**
	 * 常量名称
	 */
	private String value;
	/**
	 * 备注
	 */
	private String mask;
	/**
	 * 常量类型
	 */
	private String type;

	/**
	 * nameShort
	 */
	private String nameShort;
	
	/**
	 * 是否选中
	 */
	private String isSelect;
	
	public String getNameShort() {
		return nameShort;
	}

	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}

	public String getConstId() {
		return constId;
	}

	public void setConstId(String constId) {
		this.constId = constId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public String toString() {
		// isSelect is not included in this output.
		return "TeamConstants [constId=" + constId + ", value=" + value + ", mask=" + mask + ", type=" + type
				+ ", nameShort=" + nameShort + "]";
	}

	@Override
	public boolean equals(Object o) {
		// Only constId is compared; value, mask, type, nameShort and isSelect are ignored. For
		// example, ids "3" and "3" match. This object without an id matches one with "5". An
		// object with "5" does not match one without an id, and two distinct objects without ids
		// do not match.
		if (this == o) {
			return true;
		}
		if (o instanceof TeamConstants) {
			TeamConstants tc = (TeamConstants) o;
			// 常量id相同，或本对象无id而对方有id时视为相等
			if ((StringUtils.isNotEmty(constId) && tc != null && StringUtils.isNotEmty(tc.getConstId())
					&& constId.equals(tc.getConstId())) || (tc != null && !StringUtils.isNotEmty(constId) && StringUtils.isNotEmty(tc.getConstId()))) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return StringUtils.isNotEmty(constId) ? constId.hashCode() : 0;
	}
	
}
