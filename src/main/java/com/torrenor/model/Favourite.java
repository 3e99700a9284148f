package com.torrenor.model;

import java.io.Serializable;

/**
 * A liked entry of the world channel (WorldChannelBean.favouriteList). No member of it is read yet.
 */
public class Favourite implements Serializable {
}
