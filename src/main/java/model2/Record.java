/*
 * Holds event attributes with plain getters and setters and no checks. Each getter returns what
 * its paired setter stored, though the backing fields are named differently: getType and setType
 * use device, getLabel and setLabel use type, getValues and setValues use labels, getDevice and
 * setDevice use values.
 */
package model2;

import messages.EventKeys;

public class Record {
  private EventKeys values;
  private String type;
  private String code;
  private String value;
  private String device;
  private String[] labels;
  private String name;

  public String[] getValues() {
    return this.labels;
  }

  public String getType() {
    return this.device;
  }

  public EventKeys getDevice() {
    return this.values;
  }

  public String getName() {
    return this.name;
  }

  public String getCode() {
    return this.code;
  }

  public String getValue() {
    return this.value;
  }

  public String getLabel() {
    return this.type;
  }

  public void setValues(String[] labels) {
    this.labels = labels;
  }

  public void setType(String device) {
    this.device = device;
  }

  public void setDevice(EventKeys values) {
    this.values = values;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setLabel(String type) {
    this.type = type;
  }
}
