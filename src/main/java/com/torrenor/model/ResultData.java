package com.torrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * A whole answer of the players lists ({"errorcode":..., "entity":{"users":[...]}}), as the
 * nearby and same-server screens parse their first page.
 */
public class ResultData implements Serializable {
	private UserList entity;
	public UserList getEntity() {
		return entity;
	}
	public void setEntity(UserList entity) {
		this.entity = entity;
	}

	/** The entity of the answer: the users of the page. */
	public static class UserList implements Serializable {
		private List<User> users;
		public List<User> getUsers() {
			return users;
		}
		public void setUsers(List<User> users) {
			this.users = users;
		}
	}
}
