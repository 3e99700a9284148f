package com.torrenor.model;

import java.io.Serializable;

/**
 * The class of a game role (RoleInfoBean.classObj). No member of it is read yet.
 */
public class ClassObjBean implements Serializable {
}
