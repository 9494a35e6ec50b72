/*
 * An empty Serializable class with no fields or methods.
 */
package com.dalmera.project.model.bean;

import java.io.Serializable;

public class SelectTypeBean implements Serializable {
}
