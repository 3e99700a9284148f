package com.torrenor.model;

import java.io.Serializable;

/**
 * The filter of a team (TeamBean.filter). No member of it is read yet.
 */
public class Filter implements Serializable {
}
