package com.torrenor.model;

import java.io.Serializable;

/**
 * 应用程序Entity基类：用于实现类的序列化；
 * 
 */
public class Entity implements Serializable {

    /** serialVersionUID 序列化版本id */
    private static final long serialVersionUID = 1L;

}
