/*
 * Adds nothing to Entity beyond declaring its own serialVersionUID.
 */
package com.torrenor.model;

/**
 * 荣誉击杀排行.
 */
public class TotalHonorableKillsBean extends Entity {

	private static final long serialVersionUID = 1L;

	

}
