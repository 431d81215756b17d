package com.drameria.ad;

import java.io.Serializable;
import java.util.Map;

/**
 * The download service's tasks by app name, sent as the "task" extra of its broadcast.
 */
public class WanghaoAdMyMapEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public Map<String, AdAppEntity> map;

	public WanghaoAdMyMapEntity(Map<String, AdAppEntity> map) {
		this.map = map;
	}
}
