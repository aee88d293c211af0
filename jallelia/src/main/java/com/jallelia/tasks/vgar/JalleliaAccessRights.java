/*
 * Looks up one metadata object through the request's server session and writes its access-granted
 * value as text inside a Results/ACL markup tag. The object ID comes from the "Object ID"
 * parameter or, when that is empty, from the "objectID" parameter. The type comes from its own
 * parameter, which defaults to 55. If one of the three caught exceptions is thrown, its stack
 * trace is printed and no markup is written.
 */
package com.jallelia.tasks.vgar;

import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.RequestKeys;
import com.microstrategy.web.objects.WebIServerSession;
import com.microstrategy.web.objects.WebObjectInfo;
import com.microstrategy.web.objects.WebObjectSource;
import com.microstrategy.web.objects.WebObjectsException;
import com.microstrategy.web.objects.WebObjectsFactory;
import com.microstrategy.web.tags.Tag;
import com.microstrategy.web.tags.TagsFactory;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.TaskException;
import com.microstrategy.web.tasks.TaskParameterMetadata;
import com.microstrategy.web.tasks.TaskRequestContext;

public class JalleliaAccessRights extends AbstractBaseTask {

	/**
	 * Empty by default, and an empty value is what makes the code below fall back to the
	 * "objectID" parameter.
	 */
	private TaskParameterMetadata paramID = addParameterMetadata("Object ID", "current OID in session is taken if not specified", false, "");
	private TaskParameterMetadata paramType = addParameterMetadata("Object Type", "DSSXML object types", false, 55);
	private TaskParameterMetadata paramObjectID = addParameterMetadata("objectID", "taken if Object ID is empty", false, "");
	
	public JalleliaAccessRights() {
		super("gets access rights for the given object ID");
	}

	public void processRequest(TaskRequestContext ctx, MarkupOutput out) {
		try {
			// get OID
			RequestKeys requestKeys = ctx.getRequestKeys();

			String objID = paramID.getValue(requestKeys);
			if (objID.isEmpty()) {
				// The fallback is looked up by its name "objectID" from the task metadata rather
				// than through the paramObjectID field.
				objID = this.getMetadata().getParameterMetadata("objectID").getValue(requestKeys);
			}

			// Get Object Type
			int objType = Integer.valueOf(paramType.getValue(requestKeys));	
			
			WebObjectsFactory objFactory = WebObjectsFactory.getInstance();
			
			// The session is resolved from the request under these two key names. The object
			// source then comes from that session's factory, replacing the global factory obtained
			// just above.
			WebIServerSession objSession = ctx.getWebIServerSession("sessionState", "mstrSessionID");
			objFactory = objSession.getFactory();
			WebObjectSource objSource = objFactory.getObjectSource();			
			WebObjectInfo objInfo = objSource.getObject(objID, objType, true);

			Tag aclTag = TagsFactory.getInstance().newTag("Results");
			// The access-granted value is turned into text with String.valueOf and becomes the
			// only child of the Results tag.
			aclTag.addChild("ACL").addTextChild(String.valueOf(objInfo.getAccessGranted()));
			aclTag.render(out);
		} 
		catch (TaskException e) {
			e.printStackTrace();
		} catch (WebObjectsException e) {
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) {
			// A non-numeric Object Type makes Integer.valueOf throw NumberFormatException, a
			// subclass of IllegalArgumentException, so it is handled here.
			e.printStackTrace();
		} 
		
	}

}
