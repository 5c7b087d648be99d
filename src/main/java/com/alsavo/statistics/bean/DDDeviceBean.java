/*
 * Describes the device that is sent with the statistics as a serializable bean of six string
 * fields, each with a plain getter and setter and no checks. Screen and density are kept as
 * strings too, so whoever fills the bean formats the numbers.
 */
package com.alsavo.statistics.bean;

import java.io.Serializable;

/**
 * The device sent along with the statistics: id, type ("1" for Android), system, screen, density
 * and network.
 */
public class DDDeviceBean implements Serializable {

	private String identifier;
	private String device_type;
	private String system;
	private String screen;
	private String density;
	private String network;

	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getDevice_type() { return device_type; }
	public void setDevice_type(String device_type) { this.device_type = device_type; }
	public String getSystem() { return system; }
	public void setSystem(String system) { this.system = system; }
	public String getScreen() { return screen; }
	public void setScreen(String screen) { this.screen = screen; }
	public String getDensity() { return density; }
	public void setDensity(String density) { this.density = density; }
	public String getNetwork() { return network; }
	public void setNetwork(String network) { this.network = network; }
}
