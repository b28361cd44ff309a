/*
 * Delegates id bookkeeping to the tree model by calling its public putID, getNode and getNodeID
 * methods through reflection. On first use each operation resolves its Method via invokeMethod and
 * copies the result into its own cache field. Later calls invoke the cached Method directly.
 * Exceptions from the invoked methods are swallowed, so lookups then return null.
 */
package com.taltarix.st.io.treeids;

import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveNodeIdMap implements NodeIdMap {

	TreeDataModel model = null;
	
	public ReflectiveNodeIdMap(TreeDataModel model) {
		this.model = model;
	}
	
	public void put(String id, TreeDataNode n) {
		if (putMethod != null) {
			try {
				putMethod.invoke(this.model, n, id);
			} catch (InvocationTargetException ite) {
				// intentionally empty
			} catch (IllegalAccessException iae) {
				// intentionally empty
			}
		} else {
			invokeMethod("putID", new Object[] {n, id}, 
							new Class[] {
								TreeDataNode.class, 
								String.class});
			// Read straight after invokeMethod; stays null when the model lacks putID, so the
			// lookup is repeated on every put.
			putMethod = lastMethod;
		}
	}

	public TreeDataNode getNode(String id) {
		TreeDataNode n = null;
		if (getNodeMethod != null) {
			try {
				n = (TreeDataNode)getNodeMethod.invoke(this.model, id);
			} catch (InvocationTargetException ite) {
				// empty
			} catch (IllegalAccessException iae) {
				// empty
			}
		} else {
			n = (TreeDataNode)invokeMethod("getNode", new Object[] {id}, 
							new Class[] {
								String.class});
			getNodeMethod = lastMethod;
		}
		return n;
	}
	
	public String getId(TreeDataNode n) {
		String id = null;
		if (getIdMethod != null) {
			try {
				id = (String)getIdMethod.invoke(this.model, n);
			} catch (InvocationTargetException ite) {
				// intentionally empty
			} catch (IllegalAccessException iae) {
				// intentionally empty
			}
		} else {
			id = (String)invokeMethod("getNodeID", new Object[] {n}, 
							new Class[] {
								TreeDataNode.class
							});
			getIdMethod = lastMethod;
		}
		return id;
	}
	
	public boolean contains(TreeDataNode n) {
		// An exception inside getNodeID also yields null here, so it reports false.
		String id = getId(n);
		if (id == null) {
			return false;
		} else {
			return true;
		}
	}
	
	
	
	/**
	 * Scratch result of invokeMethod that callers must copy immediately, before another lookup
	 * overwrites it.
	 */
	Method lastMethod = null;
	// Looks the method up on the model by name, remembers it in lastMethod (null when the model
	// lacks it) and invokes it.
	private Object invokeMethod(String methodName, Object[] paramValues, Class[] argTypes) {
		Object o = null;
		try {
			lastMethod = this.model.getClass().getMethod(methodName, argTypes);
			o = lastMethod.invoke(this.model, paramValues);
		} catch (NoSuchMethodException nsme) {
			lastMethod = null;
		} catch (InvocationTargetException ite) {
			// empty by design
		} catch (IllegalAccessException iae) {
			// empty by design
		}
		return o;
	}

	/**
	 * Per-operation caches, null until the model's class is found to have the method.
	 */
	Method putMethod = null;
	Method getNodeMethod = null;
	Method getIdMethod = null;

	
}
