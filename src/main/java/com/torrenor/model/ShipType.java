package com.torrenor.model;

/**
 * 好友关系类型
 * 
 */
public enum ShipType {
	
	
	Friend("1", "好友"), 
	ATTENTION("2",  "关注"), 
	 
	FANS("3",  "粉丝"),
	UNKOWN("unkown", "陌生人");

	/**
	 * 状态
	 * 
	 */
	private String ship;

	/**
	 * 名称
	 * 
	 */
	private String name;

	/**
	 * 构造函数
	 * 
	 * @param ship
	 * @param name
	 */
	private ShipType(String ship, String name) {
		this.ship = ship;
		this.name = name;
	}

	 /**
	  * Matches on the relationship code (the first constructor argument, what getName() returns)
	  * and returns its label. Returns null when nothing matches or when index is null.
	  */
	 public static String getName(String index) {
	        for (ShipType c : ShipType.values()) {
	            if (c.ship.equals(index)) {
	                return c.name;
	            }
	        }
	        return null;
	    }
	/**
	 * 获取状态位
	 * 
	 * @return
	 */
	public String getName() {
		return ship;
	}

	/**
	 * 设置状态位
	 * 
	 * @param ship
	 */
	public void setName(String ship) {
		// Enum constants are single shared instances, so this setter and setIndex change the value
		// for every caller in the JVM.
		this.ship = ship;
	}

	/**
	 * 获取名称
	 * 
	 * @return
	 */
	public String getIndex() {
		return name;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 */
	public void setIndex(String name) {
		this.name = name;
	}

}
