/*
 * Single callback that delivers a SameServiceListBean to the implementer.
 */
package com.torrenor.listener;

import com.torrenor.model.SameServiceListBean;

public interface SameServiceInfoListener {
    void onUpdateSameService(SameServiceListBean sameServiceListBean);
}
