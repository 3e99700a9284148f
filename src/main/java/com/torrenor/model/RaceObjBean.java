package com.torrenor.model;

import java.io.Serializable;

/**
 * The race of a game role (RoleInfoBean.raceObj). No member of it is read yet.
 */
public class RaceObjBean implements Serializable {
}
