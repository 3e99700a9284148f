// Stand-in for xUtils (not served): the work queue of the app's image thread pool. The app queues plain runnables,
// which all have the same priority, so they run first in, first out.
package com.lidroid.xutils.task;

import java.util.concurrent.LinkedBlockingQueue;

public class PriorityObjectBlockingQueue<E> extends LinkedBlockingQueue<E> {

	private static final long serialVersionUID = 1L;
}
