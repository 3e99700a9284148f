package com.torrenor.model.mydynamic;

import java.io.Serializable;

/**
 * The object a user's comment is about (MyDynamicInfoListBean.commentObj). No member of it is read yet.
 */
public class CommentObjBean implements Serializable {
}
