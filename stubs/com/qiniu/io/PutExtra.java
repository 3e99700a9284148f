// Stand-in for the old Qiniu Android SDK's PutExtra (not served): the optional settings of an upload; the
// app sets none.
package com.qiniu.io;

public class PutExtra {
}
