// Stand-in for the Sina Weibo share SDK (not served): the common type of the objects a Weibo message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
