/*
 * Loads all field sets from the database service once: it asks through a new proxy, blocks for the
 * reply, and puts each named FieldSet into the shared FieldSet registry.
 */
package org.velrerio.demo.worldsrv;

import java.util.Map;

import org.velrerio.core.db.FieldSet;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Param;

public class InitFieldSet {
	private boolean completed = false;

	public boolean isCompleted() {
		return completed;
	}
	
	@SuppressWarnings("unchecked")
	public void init() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findFieldSet();
		Param result = prx.waitForResult();
        Map<String, FieldSet> results = (Map<String, FieldSet>) result.get();
        for(Map.Entry<String, FieldSet> e : results.entrySet()) {
        	FieldSet.put(e.getKey(), e.getValue());
        }
        // Set only after every entry is registered, so isCompleted never reports a partial load.
        completed = true;
	}
}
