// Stand-in for Cling's model details (org.teleal.cling.model.meta): the device's model name.
package org.teleal.cling.model.meta;

public class ModelDetails {

	private final String modelName;

	public ModelDetails(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}
}
