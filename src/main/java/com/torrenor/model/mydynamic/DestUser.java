package com.torrenor.model.mydynamic;

import java.io.Serializable;

/**
 * The user a dynamic is addressed to (MyDynamicInfoListBean.destUser), which DbHelper keeps per user. No member of it is read yet.
 */
public class DestUser implements Serializable {
}
