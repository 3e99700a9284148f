package com.torrenor.model;

import java.io.Serializable;

/**
 * A category of the world channel (WorldChannelBean.catalogList). No member of it is read yet.
 */
public class CatalogListBean implements Serializable {
}
