/*
 * Starts the licence verification from a web task: points the shared scheduler at the web
 * application's root, signals it, and answers with an empty Results tag.
 */
package com.jallelia.tasks.vlh;

import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.tags.TagsFactory;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.TaskRequestContext;

public class JalleliaVLH extends AbstractBaseTask {

	public JalleliaVLH() {
		super("starts the daily license verification");
	}

	@Override
	public void processRequest(TaskRequestContext ctx, MarkupOutput out) {
		LicenseVScheduler scheduler = LicenseVScheduler.getInstance();
		// getRealPath("/") yields the root directory itself.
		scheduler.setAppRoot(ctx.getContainerServices().getRealPath("/"));
		scheduler.taskInitiated();
		TagsFactory.getInstance().newTag("Results").render(out);
	}
}
